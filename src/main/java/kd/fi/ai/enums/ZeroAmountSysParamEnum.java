/*
 * Settings for zero-amount ledger voucher entries; each constant carries its parameter code "1" to
 * "3".
 */
package kd.fi.ai.enums;

/**
 * 总账凭证零金额分录生成参数
 */
public enum ZeroAmountSysParamEnum {
    ALWAYS_NOT_GENERATE("1"), ZERO_AMOUNT_NON_ZERO_QUANTITY("2"), ALWAYS_GENERATE("3");

    private final String value;

    ZeroAmountSysParamEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
