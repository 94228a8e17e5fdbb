/*
 * Event validation result; status is false until set to true, with a message for the failing case.
 */
package kd.fi.ai.event.validator;

/**
 * 事件校验结果：是否通过，未通过时的提示信息
 */
public class ValidatorResultData {
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
