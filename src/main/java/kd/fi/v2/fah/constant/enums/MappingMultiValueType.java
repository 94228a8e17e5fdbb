/*
 * Gives the two multi-value maintenance modes string codes: "0" for single and "1" for multi.
 */
package kd.fi.v2.fah.constant.enums;

/**
 * 多值分录维护类型
 */
public enum MappingMultiValueType {
    SINGLE("0"),
    MULTI("1");

    private final String value;

    MappingMultiValueType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
