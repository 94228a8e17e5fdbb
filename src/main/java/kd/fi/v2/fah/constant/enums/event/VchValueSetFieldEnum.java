/*
 * Describes the voucher head fields that can be preset, each with its field code, value type,
 * localized label and a fixed index 0 to 3 matching declaration order. getEnum decodes a code, and
 * getDataValueType tells callers which kind of value the field takes.
 */
package kd.fi.v2.fah.constant.enums.event;

import kd.fi.ai.enums.MultiLangEnumBridge;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;

/**
 * <p>凭证头预设字段枚举</p>
 */
public enum VchValueSetFieldEnum {
    CREATOR("creator",
            DataValueTypeEnum.BaseProp,
            new MultiLangEnumBridge("制单人", "VchValueSetFieldEnum_0", "fi-ai-common"), 0),
    ATTACHMENT("attachment",
            DataValueTypeEnum.Int,
            new MultiLangEnumBridge("附件数", "VchValueSetFieldEnum_1", "fi-ai-common"), 1),
    BOOKDATE("bookdate",
            DataValueTypeEnum.Date,
            new MultiLangEnumBridge("记账日期", "VchValueSetFieldEnum_2", "fi-ai-common"), 2),
    BIZDATE("bizdate",
            DataValueTypeEnum.Date,
            new MultiLangEnumBridge("业务日期", "VchValueSetFieldEnum_3", "fi-ai-common"), 3);
    ;
    String code;
    DataValueTypeEnum dataValueType;
    MultiLangEnumBridge desc;
    /**
     * Set explicitly rather than taken from ordinal(), though each value currently equals its
     * constant's ordinal.
     */
    int index;

    VchValueSetFieldEnum(String code, DataValueTypeEnum dataValueType, MultiLangEnumBridge desc, int index) {
        this.code = code;
        this.dataValueType = dataValueType;
        this.desc = desc;
        this.index = index;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return desc.loadKDString();
    }

    public int getIndex() {
        return index;
    }

    /**
     * Replaces the label on the shared constant, so every later getName call for that constant in
     * the same JVM sees the new text.
     */
    public void setDesc(MultiLangEnumBridge desc) {
        this.desc = desc;
    }

    public DataValueTypeEnum getDataValueType() {
        return dataValueType;
    }

    /**
     * Null or unknown codes return null; null cannot match because each constant's code is a
     * non-null literal.
     */
    public static VchValueSetFieldEnum getEnum(String code) {
        for (VchValueSetFieldEnum fieldEnum : VchValueSetFieldEnum.values()) {
            if (fieldEnum.code.equals(code)) {
                return fieldEnum;
            }
        }
        return null;
    }

}
