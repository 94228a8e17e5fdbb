/*
 * Classifies accounting dimension fields by source and type, pairing each constant with a byte
 * code and the Java class its values take. getEnum and getDataType share one code table, in which
 * several extra codes fold into the base-data and text constants. getAsstActTypeDataType reads a
 * separate numbering for dimension types.
 */
package kd.fi.v2.fah.constant.enums.event;

import java.math.BigDecimal;

import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;

/**
 *
 * 字段数据类型，主要用来区分不同来源和类型的核算维度字段
 *
 */
public enum DataFieldEnum {
    /**
     * 日期
     */
    Date((byte)0, java.util.Date.class),

    /**
     * 基础资料字段
     */
    BaseProp((byte)1, BasedataProp.class),

    /**
     * 辅助资料字段
     */
    AssistProp((byte)2, AssistantProp.class),

    /**
     * 金额（数字）
     */
    BigDecimal((byte)3, BigDecimal.class),


    /**
     * 整型数
     */
    Int((byte)4, Integer.class),

    /**
     * 布尔型
     */
    Bool((byte)5, Boolean.class),

    /**
     * 文本字段
     */
    String((byte)6, String.class);


    /**
     * Set only by the constructor; the lookups below switch on literal values rather than reading
     * this field, so a changed code must also be changed in their cases.
     */
    private byte code;

    private Class<?> dataTypeClass;


    DataFieldEnum(byte code, Class<?> dataTypeClass) {
        this.code = code;
        this.dataTypeClass = dataTypeClass;
    }


    /**
     * Returns null for a null or unlisted code. Codes 1, 20, 21, 22 and 25 all give BaseProp, and
     * 6 and 23 both give String, so the original code cannot be recovered from the result.
     */
    public static DataFieldEnum getEnum(Byte code){
        if (code == null) return null;
        switch (code){
            //日期
            case  0: return Date;

            case  1: //基础资料字段的过滤、映射表达式字段
            case  20: //基础资料字段的分组、汇总、排重字段
            case  21: //辅助资料字段的过滤、映射、匹配表达式字段
            case  22: //辅助资料字段的分组、汇总、排重字段
            case  25: return BaseProp;

            //辅助资料
            case  2: return AssistProp;

            //金额
            case  3: return BigDecimal;

            //整型数
            case  4: return Int;

            //布尔型
            case  5: return Bool;

            //文本字段
            case  6:  //汇总业务的聚合字段类型（固定为字符串，用来放切分得到的值）)
            case  23: //文本/数值字段的分组、汇总、排重字段
                return String;
            default: return null;
        }
    }

    /**
     * Follows getEnum case for case but returns the constant's class, so 21 yields
     * BasedataProp.class and 23 yields String.class; adding a code to one switch without the other
     * makes the two lookups disagree.
     */
    public static Class<?> getDataType(Byte code){
        if (code == null) return null;
        switch (code){
            //日期
            case  0: return Date.dataTypeClass;

            case  1: //基础资料字段的过滤、映射表达式字段
            case  20: //基础资料字段的分组、汇总、排重字段
            case  21: //辅助资料字段的过滤、映射、匹配表达式字段
            case  22: //辅助资料字段的分组、汇总、排重字段
            case  25: return BaseProp.dataTypeClass;

            //辅助资料
            case  2: return AssistProp.dataTypeClass;

            //金额
            case  3: return BigDecimal.dataTypeClass;

            //整型数
            case  4: return Int.dataTypeClass;

            //布尔型
            case  5: return Bool.dataTypeClass;

            //文本字段
            case  6:
            case  23: return String.dataTypeClass;
            default: return null;
        }
    }

    /***
     * 核算维度类型转换成数据类型
     */
    public static Class<?> getAsstActTypeDataType(Byte code){
        // This numbering is not the enum's own: here 3 maps to String and 5 to BigDecimal, whereas
        // getEnum maps 3 to BigDecimal and 5 to Bool; null or unlisted codes give null.
        if (code == null) return null;
        switch (code){
            // 基础资料
            case  1: return BaseProp.dataTypeClass;
            // 辅助资料
            case  2: return AssistProp.dataTypeClass;
            // 自定义字符
            case  3: return String.dataTypeClass;
            // 是否
            case  4: return Bool.dataTypeClass;
            // 数字
            case  5: return BigDecimal.dataTypeClass;
            // 日期
            case  6: return Date.dataTypeClass;
            default: return null;
        }
    }

}
