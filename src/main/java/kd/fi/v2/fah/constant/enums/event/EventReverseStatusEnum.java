/*
 * Marks an accounting event's reversal state as default, reversed, or itself a reversal event,
 * using the string codes "0" to "2".
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 会计事件 冲销状态： 初始值、已冲销、冲销事件
 */
public enum EventReverseStatusEnum {
    /**
     * 初始值 0
     */
    DEFAULT("0"),

    /**
     * 已冲销 1
     */
    REVERSED("1"),

    /**
     *冲销事件 2
     */
    REVERSE_EVENT("2");

    String code;

    EventReverseStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
