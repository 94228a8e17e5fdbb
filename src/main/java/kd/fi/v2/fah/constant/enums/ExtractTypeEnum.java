/*
 * Lists the ways a value is taken, each with an integer code and a localized description, decodes
 * the code from text, and converts an ExtractModeEnum into the matching type. Codes 6 and 7 are
 * not used, so the set is 0 to 5 and 8 to 10.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * @desc: 取值方式
 */
public enum ExtractTypeEnum {

    /**
     * 固定值
     */
    CONSTANT_VALUE(0, new MultiLangEnumBridge("固定值", "ExtractTypeEnum_0", "fi-ai-common")),

    /**
     * 单据字段
     */
    SOURCE_FIELD(1, new MultiLangEnumBridge("单据字段", "ExtractTypeEnum_1", "fi-ai-common")),

    /**
     * 表达式
     */
    EXPRESSION(2, new MultiLangEnumBridge("表达式", "ExtractTypeEnum_2", "fi-ai-common")),

    /**
     * 映射关系
     */
    MAPPING(3, new MultiLangEnumBridge("映射关系", "ExtractTypeEnum_3", "fi-ai-common")),

    /**
     * 预计算字段
     */
    PRESET_FILED(4, new MultiLangEnumBridge("预计算字段", "ExtractTypeEnum_4", "fi-ai-common")),

    /**
     * 函数
     */
    FUNCTION(5, new MultiLangEnumBridge("函数", "ExtractTypeEnum_5", "fi-ai-common")),


    /**
     * 关联关系携带
     */
    RELATION(8, new MultiLangEnumBridge("关联关系携带", "ExtractTypeEnum_8", "fi-ai-common")),

    /**
     * 参考字段
     */
    REFERENCE_FIELD(9, new MultiLangEnumBridge("参考字段", "ExtractTypeEnum_9", "fi-ai-common")),

    /**
     * 取预设字段
     */
    PRESET_SYS_FIELD(10, new MultiLangEnumBridge("取预设字段", "ExtractTypeEnum_10", "fi-ai-common")),

    ;
    /**
     * Package-private, like desc, so code in the same package can read it directly as well as
     * through getCode.
     */
    final int code;

    final MultiLangEnumBridge desc;

    ExtractTypeEnum(int code, MultiLangEnumBridge _desc) {
        this.code = code;
        this.desc = _desc;
    }

    public int getCode() {
        return code;
    }

    public MultiLangEnumBridge getDesc() {
        return desc;
    }


    public static ExtractTypeEnum getEnumByCode(String code) {
        if (null == code) {
            return null;
        }
        // Only the exact text matches: "8" gives RELATION, while "6", "08" or " 8" give null.
        return switch (code) {
            case "0" -> CONSTANT_VALUE;
            case "1" -> SOURCE_FIELD;
            case "2" -> EXPRESSION;
            case "3" -> MAPPING;
            case "4" -> PRESET_FILED;
            case "5" -> FUNCTION;
            case "8" -> RELATION;
            case "9" -> REFERENCE_FIELD;
            case "10" -> PRESET_SYS_FIELD;
            default -> null;
        };
    }

    public static ExtractTypeEnum getEnumByExtractModeEnum(ExtractModeEnum extractMode) {
        if (null == extractMode) {
            return null;
        }
        // Maps by constant, so the numbers change: BILL_FIELD (2) becomes SOURCE_FIELD (1) and
        // MAPPING (6) becomes MAPPING (3). FILTER_CONDITION, FUNCTION and CUST_RULE reach the
        // default and give null.
        return switch (extractMode) {
            case CONSTANT -> CONSTANT_VALUE;
            case BILL_FIELD -> SOURCE_FIELD;
            case EXPRESSION -> EXPRESSION;
            case MAPPING -> MAPPING;
            case PRECAL_FIELD -> PRESET_FILED;
            case RELATION -> RELATION;
            case REFERENCE_FIELD -> REFERENCE_FIELD;
            case PRESET_SYS_FIELD -> PRESET_SYS_FIELD;
            default -> null;
        };
    }
}
