/*
 * Lists the header properties of a value set (code, name, extension-structure code and
 * description), each with an external key, a localized label, a position tag and a flag. NUMBER is
 * the only constant whose flag is true.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

public enum FahDataValsetPropEnum {
    NUMBER("number", new MultiLangEnumBridge("编码", "FahDataValsetPropEnum_0", "fi-ai-common"), "before", true),                    // 编码
    NAME("name", new MultiLangEnumBridge("名称", "FahDataValsetPropEnum_1", "fi-ai-common"), "before", false),                            // 名称
    /**
     * The key is a dotted path, "struc.number", that reaches the code of the linked structure
     * rather than a plain column.
     */
    STRUCID("struc.number", new MultiLangEnumBridge("值集扩展字段.编码", "FahDataValsetPropEnum_2", "fi-ai-common"), "before", false),        // 值集扩展字段编码
    DESCRIPTION("description", new MultiLangEnumBridge("描述", "FahDataValsetPropEnum_3", "fi-ai-common"), "before", false);             // 描述


    private final String number;
    private final MultiLangEnumBridge name;
    private final String position;
    private final Boolean flag;

    /**
     * The argument order is number, name, position, flag, while the fields are declared with
     * position after name.
     */
    FahDataValsetPropEnum(String number, MultiLangEnumBridge name, String position, Boolean flag) {
        this.number = number;
        this.flag = flag;
        this.position = position;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getPosition() {
        return position;
    }

    public Boolean getFlag() {
        return flag;
    }

    /**
     * Loads the localized text on each call, so the result follows the current language.
     */
    public String getName() {
        return name.loadKDString();
    }
}
