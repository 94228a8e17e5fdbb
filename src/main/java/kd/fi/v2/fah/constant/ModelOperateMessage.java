/*
 * Turns an operation key into a localised message, loaded through ResManager from the FI_AI_COMMON
 * project, telling the user the old model does not support that operation.
 */
package kd.fi.v2.fah.constant;

import static kd.fi.v2.fah.constant.ResManagerConstant.FI_AI_COMMON;

import kd.bos.dataentity.resource.ResManager;

public class ModelOperateMessage {
    public static String getMessage(String operateName) {
        // Keys outside the seven cases fall through to default and return this empty string.
        String message = "";
        // A switch on a String throws NullPointerException when operateName is null, and matching
        // is case-sensitive, so "Publish" gets no message.
        switch (operateName) {
            case "enabledonothing":
                message = ResManager.loadKDString("老模型不支持【启用】操作。", "ModelOperateMessage_0", FI_AI_COMMON);
                break;
            case "disenable":
                message = ResManager.loadKDString("老模型不支持【禁用】操作。", "ModelOperateMessage_1", FI_AI_COMMON);
                break;
            case "jsonexample":
                message = ResManager.loadKDString("老模型不支持【json示例】操作。", "ModelOperateMessage_2", FI_AI_COMMON);
                break;
            case "versionrecord":
                message = ResManager.loadKDString("老模型不支持【版本记录】操作。", "ModelOperateMessage_3", FI_AI_COMMON);
                break;
            case "viewtablename":
                message = ResManager.loadKDString("老模型不支持【查看表名】操作。", "ModelOperateMessage_4", FI_AI_COMMON);
                break;
            case "publish":
                message = ResManager.loadKDString("老模型不支持【发布】操作。", "ModelOperateMessage_5", FI_AI_COMMON);
                break;
            case "export":
                message = ResManager.loadKDString("老模型不支持【迁出】操作。", "ModelOperateMessage_6", FI_AI_COMMON);
                break;
            default:
                break;
        }
        return message;
    }

}
