/*
 * Describes a set of columns by count and index-based field metadata; the default methods read a
 * column's data type and compare two metas column by column through IBaseFieldMeta.isSameMeta.
 */
package kd.fi.v2.fah.models.valueset;

import java.util.Iterator;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;

public interface ISimpleBaseValueSetMeta {
    /**
     * 返回集合元数据对象共有多少个字段配置数据
     * @return
     */
    int columnCnt();

    /**
     * 根据列下标获取列元数据配置
     * @param index
     * @return
     */
    IBaseFieldMeta getColumn(int index);

    /**
     * 获取列迭代器
     * @param <T>
     * @return
     */
    <T extends IBaseFieldMeta> Iterator<T> getColumnIterator();

    /**
     * 根据列下标获取数据类型
     * @param index
     * @return
     */
    default DataValueTypeEnum getColumnDataType(int index) {
        IBaseFieldMeta fieldMeta;
        // An index with no column config yields a null type rather than an error.
        return (fieldMeta = getColumn(index)) != null ? fieldMeta.getDataType() : null;
    }

    /**
     * 判断另外一个集合元数据对象，与这个数据是否一致
     * @param cmpTarget
     * @return
     */
    default boolean isSameMeta(ISimpleBaseValueSetMeta cmpTarget) {
        if (cmpTarget == null || columnCnt() != cmpTarget.columnCnt()) {
            return false;
        }
        IBaseFieldMeta fieldBuf;
        for (int i = 0; i < cmpTarget.columnCnt(); i++) {
            // A column missing on this side matches only a missing column on the other side;
            // otherwise the field's own isSameMeta decides.
            if ((fieldBuf = getColumn(i)) == null ? cmpTarget.getColumn(i) != null : !fieldBuf.isSameMeta(cmpTarget.getColumn(i))) {
                return false;
            }
        }
        return true;
    }
}
