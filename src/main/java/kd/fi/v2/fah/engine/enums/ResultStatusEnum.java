/*
 * Maps each result status to a fixed integer code.
 */
package kd.fi.v2.fah.engine.enums;

/** 结果状态(0-成功;1-成功但有错误;-1-失败;-2-取消) */
public enum ResultStatusEnum {

    SUCCESS(0),             // 正常/成功
    SUCCESS_With_Error(1),  // 成功，但有错误
    FAILURE(-1),            // 失败
    CANCELLED(-2);          // 取消

    private int code;

    ResultStatusEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the code as decimal text, so FAILURE gives "-1".
     */
    public String getStringValue() {
        return String.valueOf(code);
    }
}
