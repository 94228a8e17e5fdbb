/*
 * Gives the two publish states, draft (code "A") and published (code "C"), with localized labels;
 * no code lookup is defined here.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

public enum StatusEnum {
    UNPUBLISHED("A", new MultiLangEnumBridge("暂存态", "StatusEnum_0", "fi-ai-common")),                  //暂存态
    PUBLISHED("C", new MultiLangEnumBridge("发布态", "StatusEnum_1", "fi-ai-common"));                //发布态

    private final String code;
    private final MultiLangEnumBridge bridge;

    StatusEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }
    public String getCode(){
        return code;
    }
    public String getName(){
        return bridge.loadKDString();
    }

}
