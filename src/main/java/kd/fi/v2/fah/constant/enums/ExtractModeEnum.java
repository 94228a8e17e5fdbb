/*
 * Lists the value extraction modes a setting may allow, each with an integer code and a localized
 * description, and decodes a code through ObjectConverterFactory. The codes differ from those of
 * ExtractTypeEnum for the same idea, e.g. CONSTANT is 1 here and CONSTANT_VALUE is 0 there, so
 * conversion goes by constant through ExtractTypeEnum.getEnumByExtractModeEnum, not by number.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;

public enum ExtractModeEnum {
    /**
     * 过滤条件
     */
    FILTER_CONDITION(0, new MultiLangEnumBridge("可使用适用条件(过滤条件)", "ExtractModeEnum_0", "fi-ai-common")),
    /**
     * 固定值
     */
    CONSTANT(1, new MultiLangEnumBridge("可输入固定值", "ExtractModeEnum_1", "fi-ai-common")),
    /**
     * 单据字段
     */
    BILL_FIELD(2, new MultiLangEnumBridge("可选择单据字段", "ExtractModeEnum_2", "fi-ai-common")),
    /**
     * 预计算字段
     */
    PRECAL_FIELD(3, new MultiLangEnumBridge("可选择记录单据(不是源单)上的预计算字段：例如事件记录上的预计算字段", "ExtractModeEnum_3", "fi-ai-common")),
    /**
     * 表达式
     */
    EXPRESSION(4, new MultiLangEnumBridge("可使用表达式", "ExtractModeEnum_4", "fi-ai-common")),
    /**
     * 函数
     */
    FUNCTION(5, new MultiLangEnumBridge("可使用函数", "ExtractModeEnum_5", "fi-ai-common")),
    /**
     * 数据映射
     */
    MAPPING(6, new MultiLangEnumBridge("可使用数据映射转换", "ExtractModeEnum_6", "fi-ai-common")),
    /**
     * 预设取值逻辑
     */
    CUST_RULE(7, new MultiLangEnumBridge("预设取值逻辑", "ExtractModeEnum_7", "fi-ai-common")),


    /**
     * 关联关系携带
     */
    RELATION(8, new MultiLangEnumBridge("关联关系携带", "ExtractModeEnum_8", "fi-ai-common")),

    /**
     * 参考字段
     */
    REFERENCE_FIELD(9, new MultiLangEnumBridge("参考字段", "ExtractModeEnum_9", "fi-ai-common")),

    /**
     * 取预设字段
     */
    PRESET_SYS_FIELD(10, new MultiLangEnumBridge("取预设字段", "ExtractModeEnum_10", "fi-ai-common")),

    ;

    ExtractModeEnum(int code, MultiLangEnumBridge name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Codes run from 0 to 10 without gaps, one per constant, matching the cases in getEnumByCode.
     */
    private final int code;
    /**
     * getName returns the bridge itself, so callers load the text themselves.
     */
    private final MultiLangEnumBridge name;

    public int getCode() {
        return code;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }


    public static ExtractModeEnum getEnumByCode(Object codeobj) {
        // The converter's result is unboxed into an int, so the call needs a non-null Integer from
        // it; a value converting to 3 gives PRECAL_FIELD, and anything outside 0 to 10 gives null.
        int code = ObjectConverterFactory.getInteger(codeobj);
        switch (code) {
            case 0:
                return FILTER_CONDITION;
            case 1:
                return CONSTANT;
            case 2:
                return BILL_FIELD;
            case 3:
                return PRECAL_FIELD;
            case 4:
                return EXPRESSION;
            case 5:
                return FUNCTION;
            case 6:
                return MAPPING;
            case 7:
                return CUST_RULE;
            case 8:
                return RELATION;
            case 9:
                return REFERENCE_FIELD;
            case 10:
                return PRESET_SYS_FIELD;
            default:
                return null;
        }
    }
}
