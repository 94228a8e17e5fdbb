/*
 * Describes three columns of a value-mapping entry row: applicable organization, start date and
 * end date. Each constant has an external key, a localized label, a position tag, a flag (false
 * for all three), a column name and an optional hint; only the date columns have a hint, and they
 * share one resource key. getEnumByNumber returns the column name for a key, not the constant.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

public enum FahValMapEntryPropEnum {
    // 适用组织
    OWNORG("ownorg", new MultiLangEnumBridge("适用组织", "FahValMapEntryPropEnum_0", "fi-ai-common"), "before", false, "fownorgid", null),
    // 开始日期
    EFFECTDATE("effectdate", new MultiLangEnumBridge("开始日期", "FahValMapEntryPropEnum_1", "fi-ai-common"), "before", false, "feffectdate",
            new MultiLangEnumBridge("日期格式：yyyy-MM-dd", "FahValMapEntryPropEnum_2", "fi-ai-common")),
    // 结束日期
    EFFICACYDATE("expiredate", new MultiLangEnumBridge("结束日期", "FahValMapEntryPropEnum_3", "fi-ai-common"), "before", false, "fexpiredate",
            new MultiLangEnumBridge("日期格式：yyyy-MM-dd", "FahValMapEntryPropEnum_2", "fi-ai-common"));

    private final String number;
    private final MultiLangEnumBridge name;
    private final String position;
    private final String field;
    private final Boolean flag;
    private final MultiLangEnumBridge comment;

    /**
     * Takes flag before field, while field is declared first; keep that order when adding
     * constants.
     */
    FahValMapEntryPropEnum(String number, MultiLangEnumBridge name, String position, Boolean flag, String field, MultiLangEnumBridge comment) {
        this.number = number;
        this.flag = flag;
        this.position = position;
        this.name = name;
        this.field = field;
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
    /**
     * Null for OWNORG, which was given no comment.
     */
    public String getComment() {
        return null == this.comment ? null : this.comment.loadKDString();
    }
    /**
     * Returns the column name, so "expiredate" gives "fexpiredate" and "ownorg" gives "fownorgid".
     * An unknown key gives null, and a null key throws NullPointerException from the String
     * switch.
     */
    public static String getEnumByNumber(String number){
        switch (number){
            case "effectdate":return EFFECTDATE.getField();
            case "expiredate":return EFFICACYDATE.getField();
            case "ownorg":return OWNORG.getField();
            default:return null;
        }
    }
}
