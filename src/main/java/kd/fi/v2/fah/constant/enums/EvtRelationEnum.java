/*
 * Lists the ways an event relation gets its data, each with a string code, and finds a constant by
 * that code.
 */
package kd.fi.v2.fah.constant.enums;

public enum EvtRelationEnum {

    /**
     * 通过单据直接转换
     */
    BOTP("1"),
    /**
     * 获取单据字段值
     */
    BILL_FIELD("2"),
    /**
     * 插件赋值
     */
    PLUGIN("3");
    private final String code;

    EvtRelationEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static EvtRelationEnum getEnum(String code) {
        EvtRelationEnum[] values = values();
        for (EvtRelationEnum value : values) {
            // The stored code is the receiver of equals, so a null argument matches nothing and
            // the method returns null.
            if (value.getCode().equals(code)) {
                return value;
            }
        }
        return null;
    }


}
