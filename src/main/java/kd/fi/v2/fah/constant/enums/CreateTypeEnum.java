/*
 * Names the two ways a record is created, each with a fixed number used as its key and a localized
 * display name that the bridge loads on every getName call.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * @desc: 创建方式
 */
public enum CreateTypeEnum {

    /**
     *系统预置
     */
    SYSTEM("SYSTEM", new MultiLangEnumBridge("系统预置", "CreateTypeEnum_0", "fi-ai-common")),

    /**
     *自定义添加
     */
    CUSTOM("CUSTOM", new MultiLangEnumBridge("自定义添加", "CreateTypeEnum_1", "fi-ai-common"));

    private final String number;

    private MultiLangEnumBridge bridge;

    CreateTypeEnum(String number, MultiLangEnumBridge bridge) {
        this.number = number;
        this.bridge = bridge;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return bridge.loadKDString();
    }
}
