/*
 * Maps the voucher handling modes "1" to "5" to constants; getEnum scans the values in declaration
 * order.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * <p>凭证处理方式 </p>
 */
public enum VchSummaryTypeEnum {
    //1对1
    ONE_FOR_ONE("1"),
    //汇总凭证+全部汇总
    SINGLE_ALL_SUMMARY("2"),
    //汇总凭证+分录匹配汇总
    SINGLE_MATCH_SUMMARY("3"),
    //多个凭证模板
    MULTI_ALL_SUMMARY("4"),
    //多个凭证模板+分录匹配汇总
    MULTI_MATCH_SUMMARY("5");
    String code;

    VchSummaryTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns null when no code matches; a null argument also returns null, since each constant's
     * code is a non-null literal and equals(null) is false.
     */
    public static VchSummaryTypeEnum getEnum(String code) {
        for (VchSummaryTypeEnum fieldEnum : VchSummaryTypeEnum.values()) {
            if (fieldEnum.code.equals(code)) {
                return fieldEnum;
            }
        }
        return null;
    }
}
