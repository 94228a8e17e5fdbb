/*
 * Describes the fixed system fields of an external data model: for each, a key, a localized name,
 * a value type, a dynumber, whether input is required, a required-input formula and whether the
 * field is shown. getNameByNumber looks up the localized name by key.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * 外部数据模型 固定字段
 */
public enum ExtDataModelSystemFieldEnum {


    /**
     * 外部数据编号
     */
    NUMBER("number", new MultiLangEnumBridge("外部数据编号","ExtDataModelSystemFieldEnum_0", "fi-ai-common"), DataValueTypeEnum.BillNo, null, true, null, true),
    /**
     * 组织
     */
    ORG("org", new MultiLangEnumBridge("组织","ExtDataModelSystemFieldEnum_1", "fi-ai-common"), DataValueTypeEnum.BaseProp, "bos_org", true, null, true),
    /**
     * 来源系统
     */
    SOURCE_SYSTEM("sourcesys", new MultiLangEnumBridge("来源系统","ExtDataModelSystemFieldEnum_2", "fi-ai-common"), DataValueTypeEnum.String, null, false, null, true),
    /**
     * 描述
     */
    DESCRIPTION("description", new MultiLangEnumBridge("描述","ExtDataModelSystemFieldEnum_3", "fi-ai-common"), DataValueTypeEnum.String, null, false, null, true),

    /**
     * 是否分页
     */
    PAGING("paging", new MultiLangEnumBridge("是否分页","ExtDataModelSystemFieldEnum_4", "fi-ai-common"), DataValueTypeEnum.Bool, null, true, null, false),

    /**
     * 是否保存校验失败的数据
     */
    SAVE_DEFAULT("savedefault", new MultiLangEnumBridge("保存校验失败数据","ExtDataModelSystemFieldEnum_5", "fi-ai-common"), DataValueTypeEnum.Bool, null, true, null, true),
    ;


    /**
     * Key of the field, unique across constants; getNameByNumber matches on it.
     */
    private final String number;
    private final MultiLangEnumBridge bridge;
    /**
     * NUMBER uses the BillNo type, ORG BaseProp, the two text fields String and the two flags
     * Bool.
     */
    private final DataValueTypeEnum type;
    /**
     * Only ORG sets this, to bos_org; every other field passes null.
     */
    private final String dynumber;
    /**
     * True for NUMBER, ORG, PAGING and SAVE_DEFAULT, false for SOURCE_SYSTEM and DESCRIPTION.
     */
    private final boolean ismustinput;
    /**
     * Null for every constant shown here.
     */
    private final String mustinputformula;
    /**
     * PAGING is the only field with this set to false.
     */
    private final boolean isshow;

    ExtDataModelSystemFieldEnum(String number, MultiLangEnumBridge bridge, DataValueTypeEnum type, String dynumber, boolean ismustinput, String mustinputformula, boolean isshow) {
        this.number = number;
        this.bridge = bridge;
        this.type = type;
        this.dynumber = dynumber;
        this.ismustinput = ismustinput;
        this.mustinputformula = mustinputformula;
        this.isshow = isshow;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public DataValueTypeEnum getType() {
        return type;
    }

    public String getDynumber() {
        return dynumber;
    }

    public boolean isMustinput() {
        return ismustinput;
    }

    public String getMustinputformula() {
        return mustinputformula;
    }

    public boolean isShow() {
        return isshow;
    }

    public static String getNameByNumber(String number) {
        ExtDataModelSystemFieldEnum[] enums = ExtDataModelSystemFieldEnum.values();
        for (ExtDataModelSystemFieldEnum fieldEnum : enums) {
            // The stored key is the receiver of equals, so a null number matches nothing and the
            // method returns null, just as it does for an unknown key.
            if (fieldEnum.getNumber().equals(number)) {
                return fieldEnum.bridge.loadKDString();
            }
        }
        return null;
    }


}
