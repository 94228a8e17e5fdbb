/*
 * Names the three ways a voucher value set takes its value, constant, custom or common, by the
 * codes "0" to "2" with localized labels.
 */
package kd.fi.v2.fah.constant.enums.event;

import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * <p>凭证值集</p>
 */
public enum VchValueSetTypeEnum {
    CONSTANT("0",
            new MultiLangEnumBridge("固定值", "VchValueSetTypeEnum_0", "fi-ai-common")),
    CUSTOM("1",
            new MultiLangEnumBridge("自定义取值", "VchValueSetTypeEnum_1", "fi-ai-common")),
    COMMON("2",
            new MultiLangEnumBridge("通用取值", "VchValueSetTypeEnum_2", "fi-ai-common"))
    ;
    String code;
    MultiLangEnumBridge desc;

    VchValueSetTypeEnum(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return desc.loadKDString();
    }

    /**
     * Null returns early because a switch on a null String throws NullPointerException; any code
     * outside "0" to "2" also returns null. Each case must match a constant's code, so adding a
     * constant means adding a case.
     */
    public static VchValueSetTypeEnum getEnum(String code) {
        if (null == code) {
            return null;
        }
        switch (code) {
            case "0":
                return CONSTANT;
            case "1":
                return CUSTOM;
            case "2":
                return COMMON;
            default:
                return null;
        }
    }
}
