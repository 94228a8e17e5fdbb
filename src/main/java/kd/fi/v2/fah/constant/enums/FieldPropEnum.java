/*
 * Maps field-attribute keys such as "maxLength" or "dateFormat" to localized labels.
 * getEnumByNumber turns a key back into its constant.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

public enum FieldPropEnum {
    MAXLENGTH("maxLength", new MultiLangEnumBridge("字段长度", "FieldPropEnum_0", "fi-ai-common")),
    SCALE("scale", new MultiLangEnumBridge("字段精度", "FieldPropEnum_1", "fi-ai-common")),
    DEFVALUE("defValue", new MultiLangEnumBridge("默认值", "FieldPropEnum_2", "fi-ai-common")),
    /**
     * Reuses resource key FieldPropEnum_2, so it shows the same "default value" label as DEFVALUE.
     * Only the key "defValueDesign" distinguishes the two.
     */
    DEFVALUEDESIGN("defValueDesign", new MultiLangEnumBridge("默认值", "FieldPropEnum_2", "fi-ai-common")),
    DATEFORMAT("dateFormat", new MultiLangEnumBridge("日期格式", "FieldPropEnum_3", "fi-ai-common")),
    DISPLAY("displayProp", new MultiLangEnumBridge("显示属性", "FieldPropEnum_4", "fi-ai-common")),
    FIELDDESCRIPTION("fieldDescription", new MultiLangEnumBridge("字段描述", "FieldPropEnum_5", "fi-ai-common"));

    private final String number;
    private final MultiLangEnumBridge bridge;

    FieldPropEnum(String number, MultiLangEnumBridge bridge) {
        this.bridge = bridge;
        this.number = number;
    }

    public String getNumber(){
        return number;
    }
    public String getName(){
        return bridge.loadKDString();
    }

    /**
     * The keys are camel-case and matched exactly, so "maxlength" gives null. A null key throws
     * NullPointerException from the String switch.
     */
    public static FieldPropEnum getEnumByNumber(String number){
        switch (number){
            case "maxLength":return MAXLENGTH;
            case "scale":return SCALE;
            case "dateFormat":return DATEFORMAT;
            case "displayProp":return DISPLAY;
            case "defValue":return DEFVALUE;
            case "defValueDesign":return DEFVALUEDESIGN;
            case "fieldDescription":return FIELDDESCRIPTION;
            default:return null;
        }
    }
}
