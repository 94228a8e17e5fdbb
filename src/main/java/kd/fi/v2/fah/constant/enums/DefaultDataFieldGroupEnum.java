/*
 * Defines the default groups a data field can belong to, each with a string key, a one-character
 * code and an optional localized label, and resolves a key or a code back to a group. Both lookups
 * send any unrecognized input to CUSTOM, and getEnumByNumber does the same for null, so neither
 * returns null.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * @desc: 数据字段的默认分组
 */
public enum DefaultDataFieldGroupEnum {
    SYSTEM("$SYSTEM", new MultiLangEnumBridge("系统字段", "DefaultDataFieldGroupEnum_0", "fi-ai-common"), '0'),
    HEAD("$HEAD", new MultiLangEnumBridge("数据头分组", "DefaultDataFieldGroupEnum_1", "fi-ai-common"), '1'),
    ENTRY("$ENTRY", new MultiLangEnumBridge("数据分录分组", "DefaultDataFieldGroupEnum_2", "fi-ai-common"), '2'),
    /**
     * CUSTOM has no bridge, so its getValue and getLocalValue return null.
     */
    CUSTOM("$CUSTOM", null, '3');
    private final String key;
    private final MultiLangEnumBridge bridge;
    private final char code;

    DefaultDataFieldGroupEnum(String key, MultiLangEnumBridge bridge, char code) {
        this.key = key;
        this.bridge = bridge;
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return bridge == null ? null : bridge.loadKDString();
    }

    /**
     * Reads the bridge's description rather than the loaded string that getValue returns.
     */
    public String getLocalValue() {
        return bridge == null ? null : bridge.getDescription();
    }

    public char getCode() {
        return code;
    }

    /**
     * 根据key 获得对应的分组
     *
     * @param key
     */
    public static DefaultDataFieldGroupEnum getEnumByNumber(String key) {
        if (key == null) return DefaultDataFieldGroupEnum.CUSTOM;
        // Keys match exactly, case included; "$head" is not HEAD and lands in CUSTOM.
        switch (key) {
            case "$HEAD":
                return DefaultDataFieldGroupEnum.HEAD;
            case "$ENTRY":
                return DefaultDataFieldGroupEnum.ENTRY;
            case "$SYSTEM":
                return DefaultDataFieldGroupEnum.SYSTEM;
            default:
                return DefaultDataFieldGroupEnum.CUSTOM;
        }
    }

    public static DefaultDataFieldGroupEnum getEnumByCode(char code) {
        switch (code) {
            case '0':
                return DefaultDataFieldGroupEnum.SYSTEM;
            case '1':
                return DefaultDataFieldGroupEnum.HEAD;
            case '2':
                return DefaultDataFieldGroupEnum.ENTRY;
            // '3' and every other character both yield CUSTOM.
            case '3':
            default:
                return DefaultDataFieldGroupEnum.CUSTOM;
        }
    }
}
