/*
 * Lists preset pipe kinds. Each kind carries an index, a default thread count and a default queue
 * size per thread. getDefaultPipeTypeByTaskGrpType maps a task group to the pipe kind it should
 * use, and several groups share one kind: the three bill groups map to Create_Event and the four
 * reverse groups map to Reverse_Data_Process. Any group without a case falls back to Custom_Temp.
 */
package kd.fi.v2.fah.utils.pipe;

import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * <h1> 这里是 已注册可复用异步管道 配置参数预设值 枚举类 </h1>
 * <p>
 * <h1> Registered Reusable Asynchronous streaming Pipe Enum </h1>
 */
public enum FahRegisteredAsyncPipeTypeEnum {

    /* 自定义-临时使用的管道 */
    Custom_Temp(-1, 5, 100),

    /* 背景任务 自定义业务管道 */
    FahBgTaskLog(0, 5, 100),
    /**
     * The constructor arguments are index, default thread count and default queue size per thread.
     * Multiplied the way FahPipeCfgInfo.getMaxQueueSize multiplies them, 5 threads × 100 gives
     * 500.
     */
    FahRequestTask_FailBills(1, 5, 100),

    /* 会计事件服务 使用的 单据源管道 */
    Create_Event(2, 10, 100),

    /* 生成分录服务 管道 */
    Create_XLA(3, 10, 100),

    Create_GLVoucher(4, 10, 100),

    WriteBack_GLVoucher_Info(5, 10, 100),

    Create_BizDim(6, 10, 100),

    Create_BizDim_Index(7, 10, 100),

    Reverse_Data_Process(8, 10, 100),

    Data_Clean_Process(9, 10, 100);

    /**
     * index starts at -1 for Custom_Temp and runs from 0 to 9 in declaration order. It is not
     * ordinal(), which gives 0 for Custom_Temp.
     */
    int index;
    int defaultMaxThreadCnt;
    int defaultMaxQueuePreThread;

    FahRegisteredAsyncPipeTypeEnum(int index, int defaultMaxThreadCnt, int defaultMaxQueuePreThread) {
        this.index = index;
        this.defaultMaxThreadCnt = defaultMaxThreadCnt;
        this.defaultMaxQueuePreThread = defaultMaxQueuePreThread;
    }

    public int getIndex() {
        return index;
    }

    public int getDefaultMaxThreadCnt() {
        return defaultMaxThreadCnt;
    }

    public int getDefaultMaxQueuePreThread() {
        return defaultMaxQueuePreThread;
    }

    /**
     * <h2>按预设分组选择默认管道类型</h2>
     *
     * @param taskGrpType - {@link FahTaskGrpTypeEnum}
     * @return {FahRegisteredAsyncPipeTypeEnum}
     */
    public static FahRegisteredAsyncPipeTypeEnum getDefaultPipeTypeByTaskGrpType(FahTaskGrpTypeEnum taskGrpType) {
        // A null group returns null, not Custom_Temp, so callers must check for null.
        if (taskGrpType == null) {
            return null;
        }
        switch (taskGrpType) {
            /* 会计事件服务 - 生成事件   单据源管道 */
            case Found_Bill_DispatchRule_TaskGrp:
            case Bill_Dispatch_TaskGrp:
            case Bill_To_Event_TaskGrp:
                return Create_Event;
            /* 生成分录:会计事件Xla */
            case Event_To_XLA_TaskGrp:
                return Create_XLA;
            /* 生成分录:分录中间表转凭证 */
            case XLA_To_InterfaceVoucher_TaskGrp:
            case InterfaceVoucher_Validate_TaskGrp:
            case InterfaceVoucher_PushTo_GL_TaskGrp:
            case GLVoucher_Validate_And_Sumbit_TaskGrp:
                return Create_GLVoucher;
            /* 生成分录:凭证状态回写 */
            case GLVoucher_Writeback_TaskGrp:
                return WriteBack_GLVoucher_Info;
            /* 生成分录:核算维度 */
            case Create_BizDimGrp_TaskGrp:
                return Create_BizDim;
            /* 生成分录:核算维度索引 */
            case Create_BizDimGrp_Index_TaskGrp:
                return Create_BizDim_Index;
            /* 反冲正 */
            case Reverse_GL_Voucher_TaskGrp:
            case Reverse_XLA_TaskGrp:
            case Reverse_Event_TaskGrp:
            case Reverse_Update_Evt_Xla_Tracker_TaskGrp:
                return Reverse_Data_Process;
            /* 数据清理 */
            case Clean_Data_TaskGrp:
                return Data_Clean_Process;
            // Any group without a case above gets the temporary custom pipe kind.
            default:
                return Custom_Temp;
        }
    }

}
