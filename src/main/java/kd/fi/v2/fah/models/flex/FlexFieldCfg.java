/*
 * Describes one flex field column, extending the table field metadata with a reference type id, a
 * referenced field number, a usage type and a numeric index taken from the database column name.
 * Setting the column name through setDbFieldNum keeps that index in step, so both constructors
 * that take a column name pass it through that method. A transient back-reference links the field
 * to the group that owns it; the group sets it and serializers skip it.
 */
package kd.fi.v2.fah.models.flex;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.serializer.LongJsonDeserializer;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * Description 辅助项字段配置类
 */
public class FlexFieldCfg extends SimpleTableFieldMeta implements IFlexFieldMeta {

    /**
     * Transient, and its accessors are excluded from fastjson and Jackson output, so serializing a
     * group does not follow each field back to that same group.
     */
    protected transient FlexFieldGrpCfg __parent;

    /**
     * fastjson reads this property with LongJsonDeserializer instead of its default Long handling.
     */
    @JSONField(deserializeUsing = LongJsonDeserializer.class)
    protected Long refTypeId;
    protected String refFieldNum;
    protected int dbFieldIndex;
    /**
     * Defaults to 0 when a constructor does not supply a usage type.
     */
    protected int fieldUsageType = 0;

    public FlexFieldCfg() {
    }

    public FlexFieldCfg(Long id, String number, String name) {
        super(id, number, name);
    }

    public FlexFieldCfg(Long id, String number, String name, int seq, String description, String dbFieldNum) {
        super(id, number, name);
        this.seq = seq;
        this.description = description;
        setDbFieldNum(dbFieldNum);
    }

    /**
     * The superclass also receives dbFieldNum, but setDbFieldNum is called again here so that
     * dbFieldIndex is derived from it.
     */
    public FlexFieldCfg(Long id, String number, DataValueTypeEnum dataType, String dbFieldNum, int[] accessPosIdx, Long refTypeId,
        String refFieldNum, int fieldUsageType) {
        super(id, number, dataType, dbFieldNum, accessPosIdx);
        setDbFieldNum(dbFieldNum);
        this.refTypeId = refTypeId;
        this.refFieldNum = refFieldNum;
        this.fieldUsageType = fieldUsageType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FlexFieldCfg{");
        sb.append("seq=").append(seq);

        sb.append(", description='").append(description).append('\'');

        sb.append(", dbFieldNum='").append(dbFieldNum).append('\'');
        sb.append(", dbFieldIndex=").append(dbFieldIndex);
        sb.append(", dataType=").append(dataType);
        sb.append(", id=").append(id);
        sb.append(", number='").append(number).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Long getRefTypeId() {
        return refTypeId;
    }

    public void setRefTypeId(Long refTypeId) {
        this.refTypeId = refTypeId;
    }

    @Override
    public void setDbFieldNum(String dbFieldNum) {
        // Splits the value the superclass stored and takes the first Integer element as the index.
        // If the split yields no Integer, the previous index is kept, which is 0 on a new
        // instance. A null name sets the index to -1.
        super.setDbFieldNum(dbFieldNum);
        if (dbFieldNum != null) {
            Object[] buf = StringUtils.splitTextAndNumber(this.dbFieldNum);
            for (int i = 0; i < buf.length; i++) {
                if (buf[i] instanceof Integer) {
                    dbFieldIndex = (Integer)buf[i];
                    break;
                }
            }
        } else {
            dbFieldIndex = -1;
        }
    }

    @Override
    public int getDbFieldIndex() {
        return dbFieldIndex;
    }

    @Override
    public String getRefFieldNum() {
        return refFieldNum;
    }

    public void setRefFieldNum(String refFieldNum) {
        this.refFieldNum = refFieldNum;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public FlexFieldGrpCfg get__parent() {
        return __parent;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void set__parent(FlexFieldGrpCfg __parent) {
        this.__parent = __parent;
    }

    @Override
    public int getFieldUsageType() {
        return fieldUsageType;
    }

    public void setFieldUsageType(int fieldUsageType) {
        this.fieldUsageType = fieldUsageType;
    }

}
