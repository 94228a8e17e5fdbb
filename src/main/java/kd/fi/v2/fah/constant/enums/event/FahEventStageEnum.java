/*
 * Maps the event creation stage codes "0" to "3" onto constants, in the order head, line, detail
 * ledger, general ledger, with getEventStageEnum decoding a stored code.
 */
package kd.fi.v2.fah.constant.enums.event;

import kd.fi.v2.fah.utils.StringUtils;

/**
 * 事件创建阶段枚举
 */
public enum FahEventStageEnum {
    CREATING_EVENT_HEAD("0"), // 创建事件头
    CREATING_EVENT_LINE("1"), // 创建事件行
    CREATING_SL("2"), // 创建明细账
    CREATING_GL("3"); // 创建总账

    private final String stage;

    FahEventStageEnum(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }

    /**
     * Empty or unmatched codes fall back to CREATING_EVENT_HEAD, so "2" returns CREATING_SL but
     * "7" returns the first stage.
     */
    public static FahEventStageEnum getEventStageEnum(String stage) {
        if (StringUtils.isEmpty(stage)) {
            return CREATING_EVENT_HEAD;
        }
        for (FahEventStageEnum fahEventStageEnum : FahEventStageEnum.values()) {
            if (fahEventStageEnum.getStage().equals(stage)) {
                return fahEventStageEnum;
            }
        }
        return CREATING_EVENT_HEAD;
    }
}
