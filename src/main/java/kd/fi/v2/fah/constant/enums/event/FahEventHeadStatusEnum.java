/*
 * Maps the event head status codes "0" to "5" onto constants and back, with getEventHeadStatusEnum
 * turning a stored code into its constant.
 */
package kd.fi.v2.fah.constant.enums.event;

import kd.fi.v2.fah.utils.StringUtils;

/**
 * 事件头表状态枚举
 */
public enum FahEventHeadStatusEnum {
    NOT_START("0"), // 未开始
    PROCESSING("1"), // 事件创建中
    SUCCESS("2"), // 生成成功
    FAIL("3"), // 生成失败
    TEMPORARY_STORAGE("4"), // 重跑暂存
    PROGRAM_EXCEPTION("5"); // 程序异常

    private final String status;

    FahEventHeadStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * An empty or unmatched code yields NOT_START instead of null, so "3" returns FAIL but "9"
     * returns NOT_START.
     */
    public static FahEventHeadStatusEnum getEventHeadStatusEnum(String status) {
        if (StringUtils.isEmpty(status)) {
            return NOT_START;
        }
        for (FahEventHeadStatusEnum fahEventHeadStatusEnum : FahEventHeadStatusEnum.values()) {
            if (fahEventHeadStatusEnum.getStatus().equals(status)) {
                return fahEventHeadStatusEnum;
            }
        }
        return NOT_START;
    }
}
