/*
 * Event field types, each with a numeric string code from "1" to "8" that getValue returns.
 */
package kd.fi.ai.enums;

/**
 * 业务事件字段类型
 */
public enum AiFiledTypeEnum {
    AI_TXT("1"), AI_NUMBER("2"), AI_DATE("3"), AI_BASEDATA("4"), AI_ASSISTANT("5"), AI_BOOLEAN("6"), AI_EVENT("7"), AI_ENTRY("8");

    private final String value;

    AiFiledTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
