/*
 * One input parameter of a dynamic extract field: its entry id, position, source type and expected
 * data type. It also holds its source, either a constant value or a business field id. It is a
 * Serializable holder whose fields are all object types, so each one is null until set.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;

public class DynamicExtractFieldParameter implements Serializable {
    /**
     * 编号
     */
    Long entryId;
    /**
     * 顺序
     */
    Integer seq;
    /**
     * 源类型
     */
    ExtractTypeEnum sourceType;
    /**
     * 输入参数数据类型
     */
    DataValueTypeEnum dataType;
    /**
     * 输入的常量值
     */
    ConstantValue constantValue;

    /**
     * 业务字段id
     */
    String sourceField;

    /**
     * A Boolean wrapper, so code that tests it directly must guard against null before unboxing.
     */
    Boolean enable;


    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long entryId) {
        this.entryId = entryId;
    }

    /**
     * seq is an Integer, so ordering parameters by it must treat a missing value explicitly.
     */
    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public ExtractTypeEnum getSourceType() {
        return sourceType;
    }

    public void setSourceType(ExtractTypeEnum sourceType) {
        this.sourceType = sourceType;
    }

    public DataValueTypeEnum getDataType() {
        return dataType;
    }

    public void setDataType(DataValueTypeEnum dataType) {
        this.dataType = dataType;
    }

    /**
     * ConstantValue is Serializable too, so the parameter and its constant serialize together.
     */
    public ConstantValue getConstantValue() {
        return constantValue;
    }

    public void setConstantValue(ConstantValue constantValue) {
        this.constantValue = constantValue;
    }

    public String getSourceField() {
        return sourceField;
    }

    public void setSourceField(String sourceField) {
        this.sourceField = sourceField;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
