/*
 * Defines the preset system fields whose values come from the current request: operator, operator
 * department and current date-time. parseByCode resolves a code string to its constant.
 * getPresetSysFieldVal computes that constant's value at call time.
 */
package kd.fi.v2.fah.constant.enums;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * 预置字段
 */
public enum PresetSysFieldEnum {
    LOCAL_SYS_OPERATOR("local_sys_operator", new MultiLangEnumBridge("取当前操作人", "PresetSysFieldEnum_0", "fi-ai-common")),
    LOCAL_SYS_OPERATOR_DEPT("local_sys_operator_dept", new MultiLangEnumBridge("取当前操作人部门", "PresetSysFieldEnum_1", "fi-ai-common")),
    LOCAL_SYS_DATETIME("local_sys_datetime", new MultiLangEnumBridge("取当前系统日期时间", "PresetSysFieldEnum_2", "fi-ai-common"));
    private final String code;

    private final MultiLangEnumBridge desc;

    PresetSysFieldEnum(String code, MultiLangEnumBridge desc){
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc.loadKDString();
    }

    /**
     * The match is exact; an unknown code gives null, and a null code throws NullPointerException
     * from the String switch.
     */
    public static PresetSysFieldEnum parseByCode(String code){
        switch (code){
            case "local_sys_operator": return LOCAL_SYS_OPERATOR;
            case "local_sys_operator_dept":return LOCAL_SYS_OPERATOR_DEPT;
            case "local_sys_datetime":return LOCAL_SYS_DATETIME;
            default:return null;
        }
    }

    /**
     * Values are read fresh on each call, so two calls for LOCAL_SYS_DATETIME return different
     * Date objects. A null argument throws NullPointerException from the enum switch. The default
     * branch is reached by no current constant.
     */
    public static Object getPresetSysFieldVal(PresetSysFieldEnum fieldEnum) {
        switch (fieldEnum) {
            case LOCAL_SYS_OPERATOR:
                // 取当前操作人
                return RequestContext.get().getCurrUserId();
            // Returns the request context's org id as the department value.
            case LOCAL_SYS_OPERATOR_DEPT:
                // 取当前操作人部门
                return RequestContext.get().getOrgId();
            case LOCAL_SYS_DATETIME:
                // 取当前系统日期时间
                return new Date();
            default:
                return null;
        }
    }

}
