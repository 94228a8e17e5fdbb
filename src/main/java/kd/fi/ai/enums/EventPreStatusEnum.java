/*
 * Blocking condition on a predecessor event: "1" for event data, "2" for a generated voucher.
 */
package kd.fi.ai.enums;

/**
 * 前置事件的阻塞状态：前置事件需已产生外部数据，或需已生成凭证
 */
public enum EventPreStatusEnum {
    EVENT("1"), VOUCHER("2");

    private final String value;

    EventPreStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
