/*
 * Describes one table column by adding a database field name to the base field metadata, then
 * derives defaults from it. The alias falls back to that field name, read and write positions both
 * fall back to the sequence, and the column group defaults to a data column. Implementers may
 * override any of these defaults. isSameMeta replaces the base comparison with a six-attribute
 * check, and that check only accepts other column metas.
 */
package kd.fi.v2.fah.models.table.meta;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.models.valueset.IBaseFieldMeta;
import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;

/**
 * Meta元素列
 */
public interface ISimpleTableColumnMeta extends IBaseFieldMeta {

    default IAddSqlColumn.ColumnGrpType getColumnGrpType() {
        return IAddSqlColumn.ColumnGrpType.DataColumn;
    }

    //数据库中字段名
    String getDbFieldNum();
    void setDbFieldNum(String dbFiledNum);

    //数据在访问的时候指定的字段别名，一般即为数据库中字段
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    default String getAlias() {
        // Because the alias is the database field name, the inherited getQueryFieldNum yields that
        // name when it is set, and the number when it is null.
        return getDbFieldNum();
    }

    /**
     * 当前字段在读取数据的时候指定的位置
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    default int getReadPos(){
        // getSeq returns an Integer that is unboxed here, so a column whose seq is null cannot use
        // this default.
        return getSeq();
    }

    /**
     * 当前字段在写入数据行数据的时候指定的位置
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    default int getWritePos(){
        return getSeq();
    }

    @Override
    default <T extends IBaseFieldMeta> boolean isSameMeta(T cmpTarget) {
        if (cmpTarget == null){
            return false;
        }
        if (cmpTarget instanceof ISimpleTableColumnMeta){
            ISimpleTableColumnMeta target = (ISimpleTableColumnMeta)cmpTarget;
            // A target that is only an IBaseFieldMeta, and not a column meta, returns false even
            // when id and number match.
            return ICommonDataValueUtil.isEquals(getId(), target.getId())
                    && ICommonDataValueUtil.isEquals(getNumber(), target.getNumber())
                    && ICommonDataValueUtil.isEquals(getDbFieldNum(), target.getDbFieldNum())
                    && ICommonDataValueUtil.isEquals(getAlias(), target.getAlias())
                    && ICommonDataValueUtil.isEquals(getDataType(), target.getDataType())
                    && ICommonDataValueUtil.isEquals(getRefEntity(), target.getRefEntity());
        }
        return false;
    }

}
