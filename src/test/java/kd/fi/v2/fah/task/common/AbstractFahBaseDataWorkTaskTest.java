package kd.fi.v2.fah.task.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.threads.ThreadPools;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.log.FahBgTaskLogger;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

class AbstractFahBaseDataWorkTaskTest {

    static class Task extends AbstractFahBaseDataWorkTask<String, String, String, Integer, BaseTaskMetaInfo<String, String, String>> {
        final Callable<Integer> job;

        Task(String id, Callable<Integer> job, ITaskStatusChangeListener listener) {
            super(new BaseTaskMetaInfo<>("grp", id, "test"), listener, new FahTaskGroupCondition());
            this.job = job;
            setTaskExceptionListener((t, type, msg, data, e) -> true);
        }

        @Override
        protected Integer doTaskJob() throws Exception {
            taskGroupCondition.updateGroupStatisticPoint(ResultCountTypeEnum.Success_Cnt.getCode(), 1);
            return job.call();
        }
    }

    static class Listener implements ITaskStatusChangeListener {
        final FahBgTaskLogger log = FahBgTaskLogger.create(BackgroundTaskTypeEnum.Bill_To_Event_Task);

        public void beforeTaskStart(IFahDataWorkTask task) {
            log.createNewTask();
        }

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
        return DB.query(FAHCommonConstant.AI, "select floglevel, fmsg_tag from t_fah_bgtask_log_detail where fid = ? order by fseq", new Object[] {taskId}, rs -> {
            List<String> lines = new java.util.ArrayList<>();
            while (rs.next()) {
                lines.add(rs.getString(1) + " " + rs.getString(2));
            }
            return lines;
        });
    }

    @Test
    void taskOnThreadPoolCompletesOrEndsFailedWithItsErrorLogged() throws Exception {
        Listener okLog = new Listener();
        Task ok = new Task("ok", () -> 3, okLog);
        assertEquals(3, ThreadPools.newCachedThreadPool("test", 1, 1).submit(ok).get());
        assertEquals(TaskStatusEnum.COMPLETED, ok.getTaskGroupCondition().getTaskStatus());
        assertEquals(1, ok.getTaskStatistic().reCalculateTotalStatisticsCnt());
        assertTrue(logLines(okLog.log.getTaskId()).isEmpty());

        Listener failLog = new Listener();
        Task failing = new Task("bad", () -> { throw new IllegalStateException("bad row"); }, failLog);
        assertNull(ThreadPools.newCachedThreadPool("test", 1, 1).submit(failing).get());
        assertEquals(TaskStatusEnum.FAILURE, failing.getTaskGroupCondition().getTaskStatus());
        assertTrue(failing.hasError());
        List<String> lines = logLines(failLog.log.getTaskId());
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).startsWith("1 ") && lines.get(0).endsWith(":bad row"), lines.get(0));
    }
}
