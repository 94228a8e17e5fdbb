/*
 * Maps dimension boolean values to long codes, 1 for true and -1 for false, and returns the
 * localized yes or no text for a code.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

public enum DimValBooleanEnum {
    //真
    TRUE(1L, new MultiLangEnumBridge("是","DimValBooleanEnum_0", "fi-ai-common")),
    //假
    FALSE(-1L, new MultiLangEnumBridge("否","DimValBooleanEnum_1", "fi-ai-common"));

    private final Long code;

    private final MultiLangEnumBridge desc;

    DimValBooleanEnum(Long code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }
    public static String getDescByCode(Long code){
        for (DimValBooleanEnum value : values()) {
            // Long.equals is false for null or any other number, so a code of 0 or null yields
            // null.
            if(value.code.equals(code)){
                return value.desc.loadKDString();
            }
        }
        return null;
    }
}
