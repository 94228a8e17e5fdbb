/*
 * Records background task logs as a header in fah_bgtask_log with detail entry rows. saveTaskLog
 * builds a new header, keyed by the context's task id when a context is given. saveInfoLog and
 * saveErrorLog reload that header by the same id and append one row each. appendDetails
 * batch-inserts detail rows by SQL, and updateTaskToEnd writes the final status and completion
 * time. Every write runs under TX.notSupported(). Message text is cut to 255 characters in msg or
 * fmsg, while msg_tag or fmsg_tag keeps the whole text.
 */
package kd.fi.v2.fah.dao.log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.instance.Instance;
import kd.bos.orm.sequence.SequenceReader;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.log.LogLevelEnum;
import kd.fi.v2.fah.migration.enums.MigrationProcessStageEnum;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.task.context.BaseBackgroundTaskContext;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

/**
 * 后台任務日志 -- 相關數據庫操作方法
 */
public class BgTaskLogDao {


    /**
     * Seven positional parameters in column order. appendDetails sets index 0 (fid), 1 (fentryid)
     * and 5 (fmsg) itself; callers supply indexes 2 to 4 and the full message at index 6.
     */
    private static final String INSERT_DETAIL = "insert into t_fah_bgtask_log_detail (fid,fentryid,fseq,floglevel,ftaskstepstatus,fmsg,fmsg_tag) VALUES (?,?,?,?,?,?,?)";

    /**
     * Parameters are status, completion time, modify time and id, in that order.
     */
    private static final String UPDATE_TASK = "update t_fah_bgtask_log set ftaskstatus = ?, fcomptime = ?, fmodifytime = ? where fid = ?";

    /**
     * 保存某後台線程任務日志
     * @param taskType -- 任務類型
     * @param taskStatus -- 根任務累積狀態
     * @param detailInfoList -- 明細信息
     */
    public static void saveTaskLog(BackgroundTaskTypeEnum taskType, TaskStatusEnum taskStatus, List<Object[]> detailInfoList) {
        // Without a context the header gets no preset id and no work points, and its task name is
        // the plain type name.
        saveTaskLog(taskType, taskStatus, detailInfoList, null);
    }


    /**
     * 保存某後台線程任務日志
     *
     * @param taskType -- 任務類型
     * @param taskStatus -- 根任務累積狀態
     * @param detailInfoList -- 明細信息
     * @param taskContext -- 後台任務上下文實例
     */
    public static void saveTaskLog(BackgroundTaskTypeEnum taskType, TaskStatusEnum taskStatus, List<Object[]> detailInfoList,
                            BaseBackgroundTaskContext<Object> taskContext) {
        DynamicObject taskLog = BusinessDataServiceHelper.newDynamicObject("fah_bgtask_log");

        if(null != taskContext) {
            // Presetting the id to the context's task id is what lets saveInfoLog and saveErrorLog
            // later find this header with loadSingle.
            taskLog.set("id", taskContext.getTaskId());
        }
        taskLog.set("tasktype", taskType.getStringValue());
        taskLog.set("taskname", getFahRequestTaskNo(taskType, taskContext));
        String instanceId = Instance.getInstanceId();
        if (null != instanceId) {
            // Ids longer than 50 characters become their first 47 characters plus "...", exactly
            // 50; for example, a 60-character id keeps 47 characters.
            taskLog.set("instanceid", instanceId.length() > 50 ? (instanceId.substring(0, 47) + "...") : instanceId);
        }
        taskLog.set("creatorid", Long.valueOf(RequestContext.get().getCurrUserId()));
        if(null != taskContext) {
            taskLog.set("cmpworkpoint", taskContext.getTaskPoints(ResultCountTypeEnum.Success_Cnt));
            taskLog.set("totalworkpoint", taskContext.getTaskPoints(ResultCountTypeEnum.Total_Expect_Cnt));
        }
        Date current = new Date();
        taskLog.set("createtime", current);
        taskLog.set("taskstatus", taskStatus.getStringValue());
        // Only status codes above 2 also stamp comptime, using the same instant as createtime.
        if (taskStatus.getCode() > 2) {
            taskLog.set("taskstatus", taskStatus.getStringValue());
            taskLog.set("comptime", current);
        }
        if (null != detailInfoList && !detailInfoList.isEmpty()) {
            DynamicObjectCollection entryEntity = taskLog.getDynamicObjectCollection("entryentity");
            // Each Object[] must hold a LogLevelEnum at 0, a TaskStatusEnum at 1 and a String at
            // 2, or the casts throw. seq is the zero-based list index.
            for (int i = 0; i < detailInfoList.size(); i++) {
                DynamicObject row = entryEntity.addNew();
                Object[] detailInfo = detailInfoList.get(i);
                row.set("seq", i);
                row.set("loglevel", ((LogLevelEnum)detailInfo[0]).getStringValue());
                row.set("taskstepstatus", ((TaskStatusEnum)detailInfo[1]).getStringValue());
                String msg = (String)detailInfo[2];
                // A null message leaves both msg and msg_tag unset on that row.
                if (null != msg) {
                    // A 300-character message stores its first 255 characters in msg and all 300
                    // in msg_tag.
                    row.set("msg", msg.length() > 255 ? msg.substring(0, 255) : msg);
                    row.set("msg_tag", msg);
                }
            }
        }
        try (TXHandle h = TX.notSupported()) {
            // 避免因為日志相關處理而導致主事務處理中斷
            SaveServiceHelper.save(new DynamicObject[] { taskLog });
        }
    }

    /**
     * For Common_Create_Event with a context, the name becomes "<type name>[<task no>]"; for
     * example, task no T01 gives "name[T01]". Every other case uses the type name alone.
     */
    private static Object getFahRequestTaskNo(BackgroundTaskTypeEnum taskType, BaseBackgroundTaskContext<Object> taskContext) {
        if(null != taskContext && taskType == BackgroundTaskTypeEnum.Common_Create_Event) {
            // 如果是創建會計事件 -- 則需要從請求任務--取出任務編碼
            String taskNo = queryRequestTaskNo(taskContext.getTaskId());
            return String.format("%s[%s]", taskType.getName(), taskNo);
        }
        return taskType.getName();
    }

    private static String queryRequestTaskNo(Object taskId) {
        // Only the first matching row is read; a missing row yields an empty task number. The
        // dataset is closed in finally on both paths.
        DataSet dataset = DB.queryDataSet("queryRequestTaskNo", FAHCommonConstant.AI,
                "select ftaskno from t_fah_request_task where fid = ?", new Object[] { taskId });
        try {
            if (!dataset.hasNext()) {
                return "";
            }
            return dataset.next().getString("ftaskno");
        } finally {
            if (dataset != null) {
                dataset.close();
            }
        }
    }

    /**
     *
     * @param taskContext -- 後台任務上下文實例
     * @param  srcModel -- 數據模型
     * @param logLevel -- 消息類型
     * @param migrationProcessStageEnum -- 外部模型遷移處理階段
     * @return boolean
     */
    public static boolean saveInfoLog(LogLevelEnum logLevel, MigrationProcessStageEnum migrationProcessStageEnum,
                                   Object srcModel, BaseBackgroundTaskContext<Object> taskContext) {
        // Returns false when the context is null or no header exists for its task id, so the
        // header must already have been saved, for example by saveTaskLog with the same context.
        if (null != taskContext) {
            DynamicObject taskLog = BusinessDataServiceHelper.loadSingle(taskContext.getTaskId(), "fah_bgtask_log");
            if (null != taskLog) {
                DynamicObjectCollection entryEntity = taskLog.getDynamicObjectCollection("entryentity");
                // Header progress, status and comptime are refreshed on every successful load,
                // even when srcModel is null and no row is added.
                taskLog.set("cmpworkpoint", taskContext.getTaskPoints(ResultCountTypeEnum.Success_Cnt));
                if (null != taskContext.getTaskStatus()) {
                    taskLog.set("taskstatus", taskContext.getTaskStatus().getStringValue());
                }
                taskLog.set("comptime", new Date());
                // srcModel is cast to DataModelCfg, so any other non-null type throws
                // ClassCastException.
                if (null != srcModel) {
                    DynamicObject newRow = entryEntity.addNew();
                    // seq is the entry count after addNew; with 3 existing rows the new row gets
                    // seq 4.
                    newRow.set("seq", entryEntity.size());
                    newRow.set("loglevel", logLevel.getStringValue());
                    newRow.set("taskstepstatus", TaskStatusEnum.COMPLETED.getStringValue());
                    // The single placeholder is filled with the model's number.
                    String msg = String.format(ResManager.loadKDString("外部数据模型“%1$s”迁入成功。","BgTaskLogDao_0", "fi-ai-common",
                            new Object[0]), ((DataModelCfg)srcModel).getNumber());
                    if (null != msg) {
                        newRow.set("msg", msg.length() > 255 ? msg.substring(0, 255) : msg);
                        newRow.set("msg_tag", msg);
                    }
                }
                try (TXHandle h = TX.notSupported()) {
                    // 避免因為日志相關處理而導致主事務處理中斷
                    SaveServiceHelper.save(new DynamicObject[] { taskLog });
                }
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @param taskContext -- 後台任務上下文實例
     * @param srcModel -- 數據模型
     * @param logLevel -- 消息類型
     * @param migrationProcessStageEnum -- 外部模型遷移處理階段
     * @return boolean
     */
    public static boolean saveErrorLog(LogLevelEnum logLevel, MigrationProcessStageEnum migrationProcessStageEnum,
                                       Object srcModel, Collection<String> errorMsg, Throwable throwable, BaseBackgroundTaskContext<Object> taskContext) {
        // Returns true whenever a context is given, even if no header was found and nothing was
        // saved; it returns false only for a null context.
        if (null != taskContext) {
            DynamicObject taskLog = BusinessDataServiceHelper.loadSingle(taskContext.getTaskId(), "fah_bgtask_log");
            if (null != taskLog) {
                DynamicObjectCollection entryEntity = taskLog.getDynamicObjectCollection("entryentity");
                // Unlike saveInfoLog, a null context status falls back to FAILURE here.
                if (null != taskContext.getTaskStatus()) {
                    taskLog.set("taskstatus", taskContext.getTaskStatus().getStringValue());
                } else {
                    taskLog.set("taskstatus", TaskStatusEnum.FAILURE.getStringValue());
                }
                taskLog.set("comptime", new Date());
                // With a null errorMsg only the header status and comptime are saved, and no row
                // is added.
                if (null != errorMsg) {
                    DynamicObject newRow = entryEntity.addNew();
                    newRow.set("seq", entryEntity.size());
                    newRow.set("loglevel", logLevel.getStringValue());
                    String msg;
                    // Warning marks the step WAIN and uses the "imported, publish failed"
                    // template. Every other level marks it FAILURE with the "import failed"
                    // template.
                    if (logLevel == LogLevelEnum.Warning) {
                        newRow.set("taskstepstatus", TaskStatusEnum.WAIN.getStringValue());
                        msg = ResManager.loadKDString("外部数据模型“%1$s”迁入成功，发布失败：“%2$s”。", "BgTaskLogDao_1", "fi-ai-common",
                                new Object[0]);
                    } else {
                        newRow.set("taskstepstatus", TaskStatusEnum.FAILURE.getStringValue());
                        msg = ResManager.loadKDString("外部数据模型“%1$s”迁入失败：“%2$s”。", "BgTaskLogDao_2", "fi-ai-common",
                                new Object[0]);

                    }
                    // The first placeholder gets the model number, or an empty string when
                    // srcModel is null. The second joins the errors with commas; for example,
                    // errors a and b give "a,b".
                    String msgInfo = String.format(msg, null != srcModel ? ((DataModelCfg)srcModel).getNumber() : "", StringUtils.join(errorMsg.toArray(), ","));
                    if (null != msgInfo) {
                        newRow.set("msg", msgInfo.length() > 255 ? msgInfo.substring(0, 255) : msgInfo);
                        newRow.set("msg_tag", msgInfo);
                    }
                }
                try (TXHandle h = TX.notSupported()) {
                    // 避免因為日志相關處理而導致主事務處理中斷
                    SaveServiceHelper.save(new DynamicObject[] { taskLog });
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Each array needs at least 7 slots and is filled in place. Entry ids are handed out in
     * iteration order. The caller's collection is cleared after the insert, so it must be mutable.
     */
    public static void appendDetails(long taskId, Collection<Object[]> params) {
        if (CollectionUtils.isEmpty(params)) {
            return;
        }
        Long[] entryIds = __genEntryIds(params.size());
        int i = 0;
        for (Object[] param : params) {
            param[0] = Long.valueOf(taskId);
            param[1] = entryIds[i++];
            // A null full message stores a single space in both fmsg and fmsg_tag.
            if (param[6] == null) {
                param[5] = " ";
                param[6] = " ";
            } else {
                // fmsg gets the first 255 characters of the message's string form when it is
                // longer, otherwise the original object. fmsg_tag keeps the original object
                // unchanged.
                param[5] = param[6].toString().length() > 255 ? param[6].toString().substring(0, 255) : param[6];
            }
        }
        try (TXHandle h = TX.notSupported()) {
            DB.executeBatch(FAHCommonConstant.AI, INSERT_DETAIL, new ArrayList<>(params));
        }
        params.clear();
    }

    /** 生成entryid */
    public static Long[] __genEntryIds(int cnt) {
        // Draws cnt ids from the sequence for t_fah_bgtask_log_detail, one per detail row.
        SequenceReader sReader = new SequenceReader(FAHCommonConstant.AI);
        return sReader.getSequences(new Long[1], "t_fah_bgtask_log_detail", cnt);
    }

    /**
     * 結束任務
     */
    public static void updateTaskToEnd(long taskId, TaskStatusEnum taskStatusEnum) {
        try (TXHandle h = TX.notSupported()) {
            // One timestamp fills both fcomptime and fmodifytime. A taskId with no matching row
            // updates nothing and raises no error here.
            Date now = new Date();
            DB.execute(FAHCommonConstant.AI, UPDATE_TASK, new Object[]{taskStatusEnum.getStringValue(), now, now, Long.valueOf(taskId)});
        }
    }
}
