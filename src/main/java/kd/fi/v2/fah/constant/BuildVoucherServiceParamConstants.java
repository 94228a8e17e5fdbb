/*
 * Defines the keys under which parameters chosen on the submit pop-up window travel with a
 * voucher-building request, plus four task-group layouts. Each layout is a nested int array in
 * which every inner array is one group of task numbers, and each is turned into a JSON string
 * once, while the class initializes, for passing as a parameter value.
 */
package kd.fi.v2.fah.constant;

import kd.fi.v2.fah.utils.FahSerializeHelper;

/**
 * 此类存放用户界面带入的自定义参数的key
 */
public class BuildVoucherServiceParamConstants {

    /**
     *  返回值
     */
    public static final String SubmitPopWin_ReturnValue = "SubmitPopWinValue";
    /**
     * 用户医界面选择的参数
     * 单据编号
     */
    public static final String SubmitPopWin_PageId = "pageId";
    /**
     * 用户医界面选择的参数
     * 会计主体
     */
    public static final String SubmitPopWin_EntityId = "entityId";
    /**
     * 用户医界面选择的参数
     * 操作编号
     */
    public static final String SubmitPopWin_OperateKey = "operateKey";
    /**
     * 用户界面选择的参数
     * 组织column
     */
    public static final String SubmitPopWin_Orgs = "orgs";
    /**
     * 用户界面选择的参数
     * 业务日期
     */
    public static final String SubmitPopWin_StartDate = "startDate";
    /**
     * 用户界面选择的参数
     * 业务日期
     */
    public static final String SubmitPopWin_EndDate = "endDate";
    /**
     * 用户界面选择的参数
     * 单据状态column
     */
    public static final String SubmitPopWin_BillStatus = "billstatus";
    /**
     * 用户界面选择的参数
     * 操作人column
     */
    public static final String SubmitPopWin_OperatorName = "operatorName";
    /**
     * 用户界面选择的参数
     * 预览模式
     */
    public static final String SubmitPopWin_PreviewMode = "isPreview";

    /**
     * 构建模式
     */
    public static final String CREATE_MODE = "create_mode";

    /**
     * 用户界面选择的参数
     * 任务requestId
     */
    public static final String Request_RequestId = "requestId";
    /**
     * 用户界面选择的参数
     * includeTaskGrp
     */
    public static final String SubmitPopWin_IncludeTaskGrp = "includeTaskGrp";

    /** XLA任务组 */
    public static int[][] TaskGrps_Bill_To_XLA_Idx = new int[][]{{22, 12, 13, 14}};
    /**
     * The single group here is the same four numbers as the first group of TaskGrps_Bill_To_GL.
     */
    public static final String TaskGrps_Bill_To_XLA = FahSerializeHelper.toJsonString(TaskGrps_Bill_To_XLA_Idx);

    /** GL任务组 */
    public static int[][] TaskGrps_Bill_To_GL_Idx = new int[][]{{22, 12, 13, 14},{15, 16, 17},{18, 19}};
    /**
     * Three groups of four, three and two numbers. The _Idx arrays are public and not final, but
     * the JSON string is fixed at class initialization, so later edits to the array never reach
     * it.
     */
    public static final String TaskGrps_Bill_To_GL = FahSerializeHelper.toJsonString(TaskGrps_Bill_To_GL_Idx);

    /** XLA反向凭证, 事件查询 任务组 */
    public static int[][] TaskGrps_Reverse_Event_XLA_Idx = new int[][]{{42},{15},{16},{17},{18},{43},{44},{19}};
    /**
     * Eight groups of one number each, so no two numbers share a group.
     */
    public static final String TaskGrps_Reverse_Event_XLA = FahSerializeHelper.toJsonString(TaskGrps_Reverse_Event_XLA_Idx);

    /** XLA反向凭证, 凭证查询 任务组 */
    public static int[][] TaskGrps_Reverse_GL_XLA_Event_Idx = new int[][]{{43},{42},{41},{44},{19}};
    /**
     * Five single-number groups; 42, 43, 44 and 19 also appear in TaskGrps_Reverse_Event_XLA, but
     * in a different order.
     */
    public static final String TaskGrps_Reverse_GL_XLA_Event = FahSerializeHelper.toJsonString(TaskGrps_Reverse_GL_XLA_Event_Idx);

    //请求进度缓存key
    public static final String Request_Progress_Value_Cache_Key = "FahRequestProgressValueCacheKey";


}
