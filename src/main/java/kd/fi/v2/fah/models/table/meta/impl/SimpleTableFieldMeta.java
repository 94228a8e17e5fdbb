/*
 * Holds the concrete metadata for one configured column: its column group, database field name and
 * an array of access positions. The array is indexed by DataAccessIndexType code, so slot 0 is the
 * read position and slot 1 is the write position. Unlike the interface defaults, getReadPos and
 * getWritePos read this array and never seq. Most constructors allocate one slot per enum constant
 * and fill it with -1 to mean "not assigned". getColumnGrpType returns the stored field, so it is
 * null until set, not the interface's DataColumn default.
 */
package kd.fi.v2.fah.models.table.meta.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.modeling.base.BaseModelFieldCfg;
import kd.fi.v2.fah.models.table.meta.ISimpleTableColumnMeta;
import kd.fi.v2.fah.models.valueset.IBaseFieldMeta;
import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn;

/**
 * 配置的表字段Meta基本信息，一般一个字段
 */
public class SimpleTableFieldMeta extends BaseModelFieldCfg implements ISimpleTableColumnMeta {

    /**
     * Left null by every constructor, so callers must set it if they need a group type.
     */
    @JSONField(ordinal = 7)
    protected IAddSqlColumn.ColumnGrpType columnGrpType;

    /**
     * 落库字段编码
     */
    @JSONField(ordinal = 8)
    protected String dbFieldNum;

    /**
     * 多个位置索引：一般情况下，第一位为读取的时候的索引位置，第二位为写入的时候的索引位置
     */
    @JSONField(ordinal = 9)
    protected int[] accessPosIdx;

    public SimpleTableFieldMeta() {
        // The length follows the enum size, so adding an index type automatically adds a slot; -1
        // marks an unassigned position.
        accessPosIdx = new int[IBaseFieldMeta.DataAccessIndexType.values().length];
        Arrays.fill(accessPosIdx, -1);
    }

    public SimpleTableFieldMeta(Long id, String number, String name) {
        super(id, number, name);
        accessPosIdx = new int[IBaseFieldMeta.DataAccessIndexType.values().length];
        Arrays.fill(accessPosIdx, -1);
    }

    /**
     * seq is stored but does not feed getReadPos or getWritePos, which stay -1 until set
     * explicitly.
     */
    public SimpleTableFieldMeta(Long id, String number, String name, DataValueTypeEnum dataType, int seq) {
        this(id, number, name);
        this.dataType = dataType;
        this.seq = seq;
    }

    /**
     * The caller's array is kept as given, so later setReadPos and setWritePos calls write into
     * it; it needs at least two slots for both positions to work.
     */
    public SimpleTableFieldMeta(Long id, String number, DataValueTypeEnum dataType, String dbFieldNum,
                                int[] accessPosIdx) {
        super(id, number, dataType);
        this.dbFieldNum = dbFieldNum;
        this.accessPosIdx = accessPosIdx;
    }


    public SimpleTableFieldMeta(Long id, String number, DataValueTypeEnum dataType) {
        super(id, number, dataType);
        accessPosIdx = new int[IBaseFieldMeta.DataAccessIndexType.values().length];
        Arrays.fill(accessPosIdx, -1);
    }

    /**
     * Uses the number as the name too and leaves the id null.
     */
    public SimpleTableFieldMeta(String number, DataValueTypeEnum dataType) {
        this(null, number, number);
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        return "SimpleTableFieldMeta{" +
            "seq=" + seq +
            ", dataType=" + dataType +
            ", id=" + id +
            ", number='" + number + '\'' +
            ", refBaseProp='" + refBaseProp + '\'' +
            ", accessPosIdx=" + Arrays.toString(accessPosIdx) +
            ", refAssistProp=" + refAssistProp +
            ", dbFieldNum='" + dbFieldNum + '\'' +
            ", refBaseProp='" + refBaseProp + '\'' +
            ", controlFlags=" + controlFlags +
            ", name='" + name + '\'' +
            ", description='" + description + '\'' +
            '}';
    }

    @Override
    public String getDbFieldNum() {
        return dbFieldNum;
    }

    @Override
    public void setDbFieldNum(String dbFieldNum) {
        this.dbFieldNum = dbFieldNum;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int getReadPos() {
        return accessPosIdx[IBaseFieldMeta.DataAccessIndexType.Read_Index.getCode()];
    }

    /**
     * Returns the position so a caller can assign and use it in one expression.
     */
    public int setReadPos(int pos){
        accessPosIdx[IBaseFieldMeta.DataAccessIndexType.Read_Index.getCode()] = pos;
        return pos;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int getWritePos() {
        return accessPosIdx[IBaseFieldMeta.DataAccessIndexType.Write_Index.getCode()];
    }

    public int setWritePos(int pos){
        accessPosIdx[IBaseFieldMeta.DataAccessIndexType.Write_Index.getCode()] = pos;
        return pos;
    }

    public int[] getAccessPosIdx() {
        return accessPosIdx;
    }

    public void setAccessPosIdx(int[] accessPosIdx) {
        this.accessPosIdx = accessPosIdx;
    }

    @Override
    public IAddSqlColumn.ColumnGrpType getColumnGrpType() {
        return columnGrpType;
    }

    public void setColumnGrpType(IAddSqlColumn.ColumnGrpType columnGrpType) {
        this.columnGrpType = columnGrpType;
    }
}
