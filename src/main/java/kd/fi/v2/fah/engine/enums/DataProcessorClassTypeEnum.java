/*
 * Kinds of data processor that configuration models report through getProcessorClassType.
 */
package kd.fi.v2.fah.engine.enums;

/** 数据处理器类型 */
public enum DataProcessorClassTypeEnum {
    Math_Calculation,
    Function_Calculation,
    Mapping_Convert,
    SQL_Query,
    Conditional_Flow,
    Validation_Check,
    Constant_Value,
    Data_Merge,
    Data_Lock
}
