/*
 * Describes one column registered on a SQL builder, building on SimpleTableFieldMeta. It reuses
 * inherited fields: dbFieldNum holds the alias, seq holds the overall add order, and columnGrpType
 * holds the group. On top of these it adds the position within the group, the usage type, and an
 * optional value that only constant-value columns use. AbstractBaseSqlBuilder creates these
 * through the six-argument constructor, reads them when emitting names and positions, and changes
 * the usage type through setColumnUsageType.
 */
package kd.fi.v2.fah.sqlbuilder;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn.ColumnGrpType;
import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn.ColumnUsageType;

/**
 * 增加字段信息绑定
 */
public class SQLColumnInfo extends SimpleTableFieldMeta implements Serializable {

    /**
     * 字段在所属分组内的顺序号
     */
    protected int columnGrpSeq;

    /**
     * 字段使用类型
     */
    protected ColumnUsageType columnUsageType;

    /**
     * 字段参数值(该字段供固定值列使用)
     */
    protected Object columnValue;

    /**
     * The alias is stored in the inherited dbFieldNum and addSeq in the inherited seq.
     */
    public SQLColumnInfo(ColumnGrpType columnGrpType, String name, String alias, int addSeq, int columnGrpSeq, ColumnUsageType columnUsageType, Object columnValue) {
        this.columnGrpType = columnGrpType;
        this.name = name;
        this.dbFieldNum = alias;
        this.seq = addSeq;
        this.columnGrpSeq = columnGrpSeq;
        this.columnUsageType = columnUsageType;
        this.columnValue = columnValue;
    }

    /**
     * The usage type stays null and columnGrpSeq stays 0.
     */
    public SQLColumnInfo(ColumnGrpType columnGrpType, String number, DataValueTypeEnum dataType) {
        super(number, dataType);
        this.columnGrpType = columnGrpType;
    }

    public SQLColumnInfo(ColumnGrpType columnGrpType, String name, String alias, int addSeq, int columnGrpSeq, ColumnUsageType columnUsageType) {
        this(columnGrpType, name, alias, addSeq, columnGrpSeq, columnUsageType, null);
    }

    /**
     * The alias is null here, so getAlias and getDbFieldNum return null; the usage type is
     * NormalData.
     */
    public SQLColumnInfo(ColumnGrpType columnGrpType, String name, int addSeq, int columnGrpSeq){
        this(columnGrpType, name, null, addSeq, columnGrpSeq, ColumnUsageType.NormalData);
    }

    @Override
    public String toString() {
        // columnValue is not included in the text.
        return "SQLColumnInfo{" +
                "columnGrpType=" + columnGrpType +
                ", name='" + name + '\'' +
                ", dbFieldNum='" + dbFieldNum + '\'' +
                ", seq=" + seq +
                ", columnGrpSeq=" + columnGrpSeq +
                ", columnUsageType=" + columnUsageType +
                '}';
    }

    /**
     * Excluded from JSON because it returns the same dbFieldNum already serialized through the
     * inherited field.
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String getAlias() {
        return dbFieldNum;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void setAlias(String alias) {
        this.dbFieldNum = alias;
    }

    /**
     * Boxes the inherited seq; the comparator in AbstractBaseSqlBuilder compares these values
     * through intValue.
     */
    public Integer getAddSeq() {
        return seq;
    }

    public int getColumnGrpSeq() {
        return columnGrpSeq;
    }

    public ColumnUsageType getColumnUsageType() {
        return columnUsageType;
    }

    public void setColumnUsageType(ColumnUsageType columnUsageType) {
        this.columnUsageType = columnUsageType;
    }

    public Object getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(Object columnValue) {
        this.columnValue = columnValue;
    }
}
