/*
 * Gives the five shared processing states of business base tables the string codes "0" to "4",
 * read through getCode; no lookup from code back to constant is defined.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 基础表业务统一状态：NOT_START（未开始）、PROCESSING（处理中）、FAIL（失败）、SUCCESS（成功）、NO_NEED（无需处理）
 */
public enum BizDataStatusEnum {
    // 未开始
    NOT_START("0"),
    // 处理中
    PROCESSING("1"),
    // 成功
    SUCCESS("2"),
    // 失败
    FAIL("3"),
    // 无需处理
    NO_NEED("4"),
    ;
    private final String code;

    BizDataStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
