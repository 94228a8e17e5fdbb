/*
 * Tracks event generation progress as not started, running or finished, with string codes "0" to
 * "2" and multilingual names whose resource suffix is the code plus one, so INIT uses _1.
 */
package kd.fi.v2.fah.constant.enums.event;

import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * 事件生成状态
 */
public enum FahEventGenStateEnum {
    /**
     * 未开始
     */
    INIT("0", new MultiLangEnumBridge("未开始", FahEventGenStateEnum.class.getSimpleName() + "_1", "fi-ai-common")),
    /**
     * 进行中
     */
    RUNNING("1", new MultiLangEnumBridge("进行中", FahEventGenStateEnum.class.getSimpleName() + "_2", "fi-ai-common")),
    /**
     * 已完成
     */
    FINISHED("2", new MultiLangEnumBridge("已完成", FahEventGenStateEnum.class.getSimpleName() + "_3", "fi-ai-common")),
    ;

    String code;
    /**
     * Set by the constructor but not exposed by any accessor in this enum.
     */
    MultiLangEnumBridge desc;


    FahEventGenStateEnum(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }


}
