/*
 * Runs a minimal task subclass on a single-thread pool and checks its final status, its statistics
 * and the background-task log rows. The listener creates the log header before the task starts,
 * adds a detail row on each exception and ends the header after completion. A second test checks
 * that TaskBatchStatusStatistics skips batches registered with the error flag.
 */
package kd.fi.v2.fah.task.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.threads.ThreadPools;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.log.FahBgTaskLogger;
import kd.fi.v2.fah.task.statistics.TaskBatchStatusStatistics;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

class AbstractFahBaseDataWorkTaskTest {

    /**
     * Each run adds one success point and then returns whatever its job returns.
     */
    static class Task extends AbstractFahBaseDataWorkTask<String, String, String, Integer, BaseTaskMetaInfo<String, String, String>> {
        final Callable<Integer> job;

        Task(String id, Callable<Integer> job, ITaskStatusChangeListener listener) {
            // Each task gets its own FahTaskGroupCondition, so the counts of the ok and failing
            // tasks stay apart.
            super(new BaseTaskMetaInfo<>("grp", id, "test"), listener, new FahTaskGroupCondition());
            this.job = job;
            setTaskExceptionListener((t, type, msg, data, e) -> true);
        }

        @Override
        protected Integer doTaskJob() throws Exception {
            // Counted before the job runs; for the ok task the total is then expected to be 1.
            taskGroupCondition.updateGroupStatisticPoint(ResultCountTypeEnum.Success_Cnt.getCode(), 1);
            return job.call();
        }
    }

    static class Listener implements ITaskStatusChangeListener {
        /**
         * One logger per listener; the test reads rows back by this logger's task id.
         */
        final FahBgTaskLogger log = FahBgTaskLogger.create(BackgroundTaskTypeEnum.Bill_To_Event_Task);

        public void beforeTaskStart(IFahDataWorkTask task) {
            log.createNewTask();
        }

        /**
         * The message becomes a detail row, which the failing case expects at level 1 and ending
         * in ":bad row".
         */
        public boolean onException(IFahDataWorkTask task, int type, String msg, Object data, Throwable e) {
            log.addDetailEntryErr(msg);
            return true;
        }

        public boolean onBatchCompleted(IFahDataWorkTask task, int batchNo, Object result, boolean mayCheckError) {
            return true;
        }

        public boolean onPartitionGrpCompleted(IFahDataWorkTask task) {
            return true;
        }

        public void afterTaskCompleted(IFahDataWorkTask task, Object result, boolean exited) {
            log.updateTaskToEnd();
        }
    }

    private static List<String> logLines(long taskId) {
        // Returns one "level tag" string per detail row of the task, in fseq order.
        return DB.query(FAHCommonConstant.AI, "select floglevel, fmsg_tag from t_fah_bgtask_log_detail where fid = ? order by fseq", new Object[] {taskId}, rs -> {
            List<String> lines = new java.util.ArrayList<>();
            while (rs.next()) {
                lines.add(rs.getString(1) + " " + rs.getString(2));
            }
            return lines;
        });
    }

    /** The host's metadata of the task log header: fah_bgtask_log in t_fah_bgtask_log, each field on its column. */
    private static void registerHeaderType() {
        MainEntityType head = new MainEntityType("fah_bgtask_log");
        head.setAlias("t_fah_bgtask_log");
        // Columns follow "f" plus the field name, so taskstatus and comptime are read by
        // storedHeader as ftaskstatus and fcomptime.
        for (String field : "id,tasktype,taskname,instanceid,creatorid,cmpworkpoint,totalworkpoint,createtime,taskstatus,comptime,modifytime".split(",")) {
            DynamicProperty prop = field.equals("id") ? new LongProp() : new TextProp();
            prop.setName(field);
            prop.setAlias("f" + field);
            head.addProperty(prop);
        }
        MemoryEntityStore.registerEntityType(head);
    }

    private static String storedHeader(long taskId) {
        // Gives "<status> ended" when fcomptime is set, "<status> not ended" when it is null, and
        // "no header" when the task has no row.
        return DB.query(FAHCommonConstant.AI, "select ftaskstatus, fcomptime from t_fah_bgtask_log where fid = ?", new Object[] {taskId},
                rs -> rs.next() ? rs.getString(1) + (rs.getTimestamp(2) != null ? " ended" : " not ended") : "no header");
    }

    @Test
    void taskOnThreadPoolCompletesOrEndsFailedWithItsErrorLogged() throws Exception {
        registerHeaderType();
        Listener okLog = new Listener();
        Task ok = new Task("ok", () -> 3, okLog);
        // get() blocks until the task finishes, so the status and log checks that follow see the
        // final state.
        assertEquals(3, ThreadPools.newCachedThreadPool("test", 1, 1).submit(ok).get());
        assertEquals(TaskStatusEnum.COMPLETED, ok.getTaskGroupCondition().getTaskStatus());
        assertEquals(1, ok.getTaskStatistic().reCalculateTotalStatisticsCnt());
        // A successful run is expected to write no detail rows.
        assertTrue(logLines(okLog.log.getTaskId()).isEmpty());
        assertEquals(TaskStatusEnum.COMPLETED.getStringValue() + " ended", storedHeader(okLog.log.getTaskId()));

        Listener failLog = new Listener();
        Task failing = new Task("bad", () -> { throw new IllegalStateException("bad row"); }, failLog);
        // The job's exception is not expected to reach get(); the result is null and the status is
        // FAILURE.
        assertNull(ThreadPools.newCachedThreadPool("test", 1, 1).submit(failing).get());
        assertEquals(TaskStatusEnum.FAILURE, failing.getTaskGroupCondition().getTaskStatus());
        assertTrue(failing.hasError());
        List<String> lines = logLines(failLog.log.getTaskId());
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).startsWith("1 ") && lines.get(0).endsWith(":bad row"), lines.get(0));
        assertEquals(TaskStatusEnum.FAILURE.getStringValue() + " ended", storedHeader(failLog.log.getTaskId()));
    }

    @Test
    void batchStatisticsPassOverTheBatchesRegisteredInError() {
        // Batches 2 and 4 are registered with true, and walking the statistics is expected to
        // yield only 1 and 3.
        TaskBatchStatusStatistics batches = new TaskBatchStatusStatistics("batch");
        batches.registerBatch(1);
        batches.registerBatch(2, true);
        batches.registerBatch(3);
        batches.registerBatch(4, true);
        List<Integer> walked = new ArrayList<>();
        batches.forEachRemaining(walked::add);
        assertEquals(Arrays.asList(1, 3), walked);
    }
}
