/*
 * Describes a processor unit that puts one fixed value into a result row at the write position of
 * its output field. The value is held as a plain Object, so whoever builds the model must keep
 * resultDataType and the value's real class consistent. DataQueryUnitCfgModel uses arrays of these
 * to pre-fill its template rows.
 */
package kd.fi.v2.fah.engine.config.impl;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.engine.config.common.SimpleAbstractProcessorCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;

/**
 * 常量值单位配置模型(给结果行数组的指定位置赋固定值)
 *
 */
public class ConstantValueUnitCfgModel extends SimpleAbstractProcessorCfgModel {


    protected Object constantValue; //字段值(注意值类型与对应字段实际类型一致)
    protected DataValueTypeEnum resultDataType; //数据类型
    /**
     * Holds a single field meta; its write position decides which row slot receives the value.
     */
    protected SimpleTableFieldMeta outputFields; //输出字段

    @Override
    public String toString() {
        return "ConstantValueUnitCfgModel{" +
                "constantValue=" + constantValue +
                ", resultDataType=" + resultDataType +
                ", outputFields=" + outputFields +
                '}';
    }

    public ConstantValueUnitCfgModel() { //无参构造主要用于JSON序列化
    }

    /**
     * Parameter order differs from field order: data type first, then the value, then the output
     * field.
     */
    public ConstantValueUnitCfgModel(DataValueTypeEnum resultDataType, Object constantValue, SimpleTableFieldMeta outputFields) {
        this.constantValue = constantValue;
        this.resultDataType = resultDataType;
        this.outputFields = outputFields;
    }

    @Override
    public DataProcessorClassTypeEnum getProcessorClassType() {
        // Reports Constant_Value as this unit's processor class type.
        return DataProcessorClassTypeEnum.Constant_Value;
    }

    public Object getConstantValue() {
        return constantValue;
    }

    public void setConstantValue(Object constantValue) {
        this.constantValue = constantValue;
    }

    public DataValueTypeEnum getResultDataType() {
        return resultDataType;
    }

    public void setResultDataType(DataValueTypeEnum resultDataType) {
        this.resultDataType = resultDataType;
    }

    public SimpleTableFieldMeta getOutputFields() {
        return outputFields;
    }

    public void setOutputFields(SimpleTableFieldMeta outputFields) {
        this.outputFields = outputFields;
    }
}
