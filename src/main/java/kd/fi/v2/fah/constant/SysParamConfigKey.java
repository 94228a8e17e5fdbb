/*
 * Four configuration key strings; ERROR_MSG_MAX_COUNT_KEY is a dotted name, the rest are single
 * tokens, and ORG_UNIT_QUERY_BY_BOS is not final.
 */
package kd.fi.v2.fah.constant;

public class SysParamConfigKey {

    public static final String ERROR_MSG_MAX_COUNT_KEY = "fi.fah.extdata.error.msg.max.count";

    public static final String ASSISTANT_ORG_CTRL = "assistantOrgCtrl";


    // 基础资料类型黑名单
    public static final String BASEDATA_TYPE_BLACK_LIST = "basedataTypeBlackList";

    // 使用bos底座获取业务组织
    public static String ORG_UNIT_QUERY_BY_BOS = "org_unit_query_by_bos";

}
