/*
 * Lists how a reference is displayed, by name, by number or by both, each keyed by a property list
 * string and carrying a localized label, and resolves a key or a label back to a constant.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

public enum DisPlayPropEnum {

    NAME("name", new MultiLangEnumBridge("显示名称", "DisPlayPropEnum_0", "fi-ai-common")),
    NUMBER("number", new MultiLangEnumBridge("显示编码", "DisPlayPropEnum_1", "fi-ai-common")),
    NUMBERANDNAME("number,name", new MultiLangEnumBridge("显示编码+名称", "DisPlayPropEnum_2", "fi-ai-common"));

    private final String number;
    private final MultiLangEnumBridge bridge;

    public String getNumber() {
        return number;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    DisPlayPropEnum(String number, MultiLangEnumBridge bridge) {
        this.bridge = bridge;
        this.number = number;
    }


    public static DisPlayPropEnum getEnumByNumber(String number){

        // Matching is exact and case-sensitive, unknown keys fall back to NAME, and a null number
        // throws NullPointerException from the string switch.
        switch(number){
            case "name":
                return NAME;
            case "number":
                return NUMBER;
            case "number,name":
                return NUMBERANDNAME;
            default:return NAME;
        }
    }

    public static String getNameByNumber(String number){

        // Uses the same keys and NAME fallback as getEnumByNumber but returns the localized label
        // instead of the constant.
        switch(number){
            case "name":
                return NAME.bridge.loadKDString();
            case "number":
                return NUMBER.bridge.loadKDString();
            case "number,name":
                return NUMBERANDNAME.bridge.loadKDString();
            default:return NAME.bridge.loadKDString();
        }
    }

    public static DisPlayPropEnum getEnumByName(String name) {
        // Compares with the labels getName loads at call time, so the result depends on what the
        // bridge returns then; a name matching none of them gives null.
        if (name.equals(NAME.getName())) {
            return NAME;
        }

        if (name.equals(NUMBER.getName())) {
            return NUMBER;
        }

        if (name.equals(NUMBERANDNAME.getName())) {
            return NUMBERANDNAME;
        }

        return null;
    }
}
