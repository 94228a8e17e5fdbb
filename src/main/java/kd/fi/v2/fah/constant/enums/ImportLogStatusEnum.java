/*
 * Gives the three import-log states (processing, succeeded, failed) with string codes "0", "1" and
 * "2" and localized labels. Nothing here looks a constant up by its code.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

public enum ImportLogStatusEnum {
    PROCESSING("0", new MultiLangEnumBridge("处理中", "ImportLogStatusEnum_0", "fi-ai-common")),                  //处理中
    SUCCEED("1", new MultiLangEnumBridge("成功", "ImportLogStatusEnum_1", "fi-ai-common")),                //成功
    FAILED("2", new MultiLangEnumBridge("失败", "ImportLogStatusEnum_2", "fi-ai-common"));                    //失败

    private final String code;
    private final MultiLangEnumBridge bridge;

    ImportLogStatusEnum(String code, MultiLangEnumBridge bridge) {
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
