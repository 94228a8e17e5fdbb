/*
 * Describes the five importable columns of a value-set entry row: value code, value name,
 * description, start date and end date. Each constant carries its external key, a localized label,
 * a position tag, a flag, its column name and a value type. Only the two date columns carry a
 * format hint. getEnumByNumber maps an external key back to its constant.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

public enum FahDataValsetEntryPropEnum {
    // 编码
    SEGMENT("segment", new MultiLangEnumBridge("值编码", "FahDataValsetEntryPropEnum_0", "fi-ai-common"), "before", true, "fnumber",
            DataValueTypeEnum.String, null),
    // 名称
    SEGMENTNAME("segmentname", new MultiLangEnumBridge("值名称", "FahDataValsetEntryPropEnum_1", "fi-ai-common"), "before", true, "fname",
            DataValueTypeEnum.String, null),
    // 描述
    DESCRIPTION("description", new MultiLangEnumBridge("描述", "FahDataValsetEntryPropEnum_2", "fi-ai-common"), "before", false, "fdescription",
            DataValueTypeEnum.String, null),
    // 开始日期
    EFFECTDATE("effectdate", new MultiLangEnumBridge("开始日期", "FahDataValsetEntryPropEnum_3", "fi-ai-common"), "before", false, "feffectdate",
            DataValueTypeEnum.Date, new MultiLangEnumBridge("日期格式：yyyy-MM-dd", "FahDataValsetEntryPropEnum_5", "fi-ai-common")),
    // 结束日期
    EFFICACYDATE("expiredate", new MultiLangEnumBridge("结束日期", "FahDataValsetEntryPropEnum_4", "fi-ai-common"), "before", false,
            "fexpiredate", DataValueTypeEnum.Date, new MultiLangEnumBridge("日期格式：yyyy-MM-dd", "FahDataValsetEntryPropEnum_5", "fi-ai-common"));

    private final String number;
    private final MultiLangEnumBridge name;
    private final String field;
    private final String position;
    private final Boolean flag;
    /**
     * Set once by the constructor; unlike the other fields it is not final.
     */
    private DataValueTypeEnum dataType;
    private final MultiLangEnumBridge comment;

    /**
     * Arguments arrive as number, name, position, flag, field, dataType, comment, so position and
     * flag come before field even though field is declared first; keep this order when adding
     * constants.
     */
    FahDataValsetEntryPropEnum(String number, MultiLangEnumBridge name, String position, Boolean flag, String field,
                               DataValueTypeEnum dataType, MultiLangEnumBridge comment) {
        this.number = number;
        this.flag = flag;
        this.position = position;
        this.name = name;
        this.field = field;
        this.dataType = dataType;
        this.comment = comment;
    }

    public String getNumber(){
        return number;
    }

    public String getPosition(){
        return position;
    }
    public Boolean getFlag() {
        return flag;
    }
    public String getName(){
        return name.loadKDString();
    }
    public String getField() {
        return field;
    }

    public String getComment() {
        // Returns null for SEGMENT, SEGMENTNAME and DESCRIPTION, which were built with a null
        // comment.
        return null == this.comment ? null : this.comment.loadKDString();
    }
    /**
     * The match is exact and case-sensitive, and an unknown key gives null. A null argument throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static FahDataValsetEntryPropEnum getEnumByNumber(String number){
        switch (number){
            case "segment":return SEGMENT;
            case "segmentname":return SEGMENTNAME;
            case "description":return DESCRIPTION;
            case "effectdate":return EFFECTDATE;
            // The key "expiredate" resolves to the constant named EFFICACYDATE, whose column is
            // "fexpiredate".
            case "expiredate":return EFFICACYDATE;
            default:return null;
        }
    }
}
