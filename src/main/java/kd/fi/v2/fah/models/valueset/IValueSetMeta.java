/*
 * Describes value-set metadata as a typed property model with a type id and columns read by
 * sequence index; ColumnNameType lists the kinds of name a column can be referred to by. Column
 * data types and meta equality are both derived from getColumnBySeq, so two metas are compared
 * position by position.
 */
package kd.fi.v2.fah.models.valueset;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.modeling.IBasePropModel;
import kd.fi.v2.fah.models.table.meta.ISimpleTableColumnMeta;

public interface IValueSetMeta<FIELD extends ISimpleTableColumnMeta> extends IBasePropModel<Long, String, String> {
    /**
     * 分别代表字段名称取值类型
     * Defined_Number：自定义字段编码
     * Alias_Name：字段别名
     * Display_Name：字段显示名
     * DB_Column_Number：数据库字段
     * Description：字段描述
     */
    public static enum ColumnNameType {
        /**
         * 自定义字段编码
         */
        Defined_Number,
        /**
         * 字段别名
         */
        Alias_Name,
        /**
         * 字段显示名
         */
        Display_Name,
        /**
         * 数据库字段
         */
        DB_Column_Number,

        /**
         * 字段描述
         */
        Description;
    }

    /**
     * 返回集合元数据对象共有多少个字段配置数据
     * @return
     */
    int columnCnt();

    /**
     * 获取类型的类型主键
     * @return
     */
    Long getTypeId();

    /**
     * 根据列下标获取列元数据配置
     * @param index
     * @return
     */
    FIELD getColumnBySeq(int index);

    /**
     * 根据列下标获取数据类型
     * @param index
     * @return
     */
    default DataValueTypeEnum getColumnDataType(int index) {
        FIELD fieldMeta;
        // Returns null when no column exists at that index.
        return (fieldMeta = getColumnBySeq(index)) != null ? fieldMeta.getDataType() : null;
    }

    /**
     * 判断另外一个集合元数据对象，与这个数据是否一致
     * @param cmpTarget
     * @return
     */
    default boolean isSameMeta(IValueSetMeta<FIELD> cmpTarget) {
        // Different column counts fail at once; a null target never matches.
        if (cmpTarget == null || columnCnt() != cmpTarget.columnCnt()) {
            return false;
        }
        FIELD field, fieldBuf;
        for (int i = 0; i < cmpTarget.columnCnt(); i++) {
            // When the target has a column at i, that column's isSameMeta receives this meta's
            // column, which may be null, and decides the match.
            if ((field = cmpTarget.getColumnBySeq(i)) != null && !field.isSameMeta(getColumnBySeq(i))) {
                return false;
            }
            // The reverse case, a column here but none in the target, fails; when both sides are
            // null the position counts as equal.
            if ((fieldBuf = getColumnBySeq(i)) != null && field == null) {
                return false;
            }
        }
        return true;
    }
}
