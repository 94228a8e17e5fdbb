/*
 * Serializable row of a dynamic extraction value set. It holds identifiers, an order number, a
 * parameter name with its data type, and an extraction kind. The value is stored in separate slots
 * for text, a referenced id, a date and an expression, plus a bill type. The class has no logic:
 * it only stores and returns values, and nothing here ties the extraction kind to a particular
 * slot.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;
import java.util.Date;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;

/**
 * 动态提取字段代号组表体实体
 *
 */
public class DynamicExtractFieldValueSetEntry implements Serializable {


    /**
     * The fields have package access, so classes in kd.fi.v2.fah.models.event.eventrule can read
     * and write them without the accessors.
     */
    Long id;
    Long entryId;
    Long mappingId;
    Integer seq;
    String param;
    DataValueTypeEnum paramDataType;
    /**
     * Only this enum tells which of the value slots below applies. Nothing in this class clears
     * the slots it does not use.
     */
    ExtractTypeEnum getValueType;
    String textValue;
    Long refPropValue;
    Date dateValue;
    String expressionValue;
    String billType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long entryId) {
        this.entryId = entryId;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public DataValueTypeEnum getParamDataType() {
        return paramDataType;
    }

    public void setParamDataType(DataValueTypeEnum paramDataType) {
        this.paramDataType = paramDataType;
    }

    /**
     * The doubled "Get" comes from the field name getValueType. Under bean naming the property is
     * "getValueType", so renaming the field changes that property name.
     */
    public ExtractTypeEnum getGetValueType() {
        return getValueType;
    }

    public void setGetValueType(ExtractTypeEnum getValueType) {
        this.getValueType = getValueType;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public Long getRefPropValue() {
        return refPropValue;
    }

    public void setRefPropValue(Long refPropValue) {
        this.refPropValue = refPropValue;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }

    public String getExpressionValue() {
        return expressionValue;
    }

    public void setExpressionValue(String expressionValue) {
        this.expressionValue = expressionValue;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public Long getMappingId() {
        return mappingId;
    }

    public void setMappingId(Long mappingId) {
        this.mappingId = mappingId;
    }
}
