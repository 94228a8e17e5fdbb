/*
 * Lists four mapping base types, each with a numeric string code, an entity number and a localized
 * description. getEnumByNumber finds a type by that entity number.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * 映射基类类型枚举
 */
public enum MappingTypeEnum {

    VAL_MAP("1", "fah_valmap_typenew", new MultiLangEnumBridge("业财数据映射", "MappingTypeEnum_0", "fi-ai-common")),
    ACCOUNT_MAP("2", "ai_accountmaptype", new MultiLangEnumBridge("科目影响因素", "MappingTypeEnum_1", "fi-ai-common")),
    BASE_DATA_MAP("3", "ai_basedatamapping", new MultiLangEnumBridge("通用数据映射", "MappingTypeEnum_2", "fi-ai-common")),
    ASST_MAP("4", "ai_asstdimmaptype", new MultiLangEnumBridge("核算维度映射", "MappingTypeEnum_3", "fi-ai-common"));

    final String code;
    final String number;
    final MultiLangEnumBridge desc;

    MappingTypeEnum(String code, String number, MultiLangEnumBridge desc) {
        this.code = code;
        this.number = number;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returns the bridge itself; the caller must call loadKDString to get the localized text.
     */
    public MultiLangEnumBridge getDesc() {
        return desc;
    }

    /**
     * Matches on the entity number, not the code, so "ai_accountmaptype" gives ACCOUNT_MAP while
     * "2" gives null. A null argument gives null without an exception, because equals is called on
     * the constant's own number.
     */
    public static MappingTypeEnum getEnumByNumber(String number) {
        for (MappingTypeEnum value : MappingTypeEnum.values()) {
            if (value.number.equals(number)) {
                return value;
            }
        }
        return null;
    }
}
