/*
 * Collects detail log lines for one background task and writes them in batches to the task log
 * store through BgTaskLogDao. A logger gets a sequence-generated task id from create.
 * createNewTask writes the task header with status NEW. The addDetailEntry variants queue rows and
 * flush when 100 rows are pending or 2000 ms have passed. updateTaskToEnd flushes the rest and
 * records the final status. Status is merged across entries so that a FAILURE is never downgraded.
 * The static helpers format collections, maps and trace prefixes for log text.
 */
package kd.fi.v2.fah.log;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.instance.Instance;
import kd.bos.orm.sequence.SequenceReader;
import kd.fi.ai.util.DateUtil;
import kd.fi.bd.util.DebugTrace;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.dao.log.BgTaskLogDao;
import kd.fi.v2.fah.optimizor.FahOptimizeControlPanel;
import kd.fi.v2.fah.task.context.BaseBackgroundTaskContext;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

public class FahBgTaskLogger {


    /**
     * Pending-row count that forces a flush in checkAndSave.
     */
    private final static int ENTRY_SIZE_TO_SAVE = 100;

    /**
     * Milliseconds since the last flush that force another flush, whatever the pending count.
     */
    private final static int TIME_INTERVAL_TO_SAVE = 2000;

    /**
     * Bytes per MB; the memory report divides by it with integer division, so values are
     * truncated, e.g. 1,610,612,736 bytes gives 1536.
     */
    private final static int MB = 1024 * 1024;

    private final long taskId;

    private final BackgroundTaskTypeEnum taskTypeEnum;

    /**
     * Merged task status: it starts at NEW, any FAILURE entry fixes it at FAILURE, and COMPLETED
     * applies only while it is not FAILURE.
     */
    private TaskStatusEnum taskStatusEnum;
    /**
     * Per-task row sequence; incrementAndGet makes the first row 1.
     */
    private final AtomicInteger detailSeq;

    /**
     * Bounded at 200 rows, twice the flush threshold; Collection.add on a full ArrayBlockingQueue
     * throws IllegalStateException.
     */
    private final Collection<Object[]> detailEntries;

    /**
     * Read once at construction, so changing the control-panel switch later does not affect an
     * existing logger.
     */
    private final boolean isRecordMemUseInfo;

    /**
     * Starts at 0, so the first checkAndSave before createNewTask flushes at once, because now
     * minus 0 exceeds 2000.
     */
    private long lastSaveTime;

    public FahBgTaskLogger(long taskId, BackgroundTaskTypeEnum taskTypeEnum) {
        this.taskId = taskId;
        this.taskTypeEnum = taskTypeEnum;
        this.detailSeq = new AtomicInteger(0);
        this.taskStatusEnum = TaskStatusEnum.NEW;

        this.detailEntries = new ArrayBlockingQueue<>(ENTRY_SIZE_TO_SAVE * 2);
        this.isRecordMemUseInfo = FahOptimizeControlPanel.isRecordMemUseInfo();
    }

    public static FahBgTaskLogger create(BackgroundTaskTypeEnum taskTypeEnum) {
        return new FahBgTaskLogger(__genTaskId(), taskTypeEnum);
    }

    /**
     * Asks the sequence reader for one id under the table name t_fah_bgtask_log and returns
     * element 0 of the returned array.
     */
    private static long __genTaskId() {
        SequenceReader sReader = new SequenceReader(FAHCommonConstant.AI);
        Long[] seqs = new Long[1];
        return sReader.getSequences(seqs, "t_fah_bgtask_log", 1)[0];
    }

    public long getTaskId() {
        return taskId;
    }

    /**
     * Queues an Info row, then an extra Debug memory-usage row when memory recording was enabled
     * at construction.
     */
    public void addDetailEntry(String msg) {
        // 正常的级别
        addDetailEntry(msg, LogLevelEnum.Info, TaskStatusEnum.COMPLETED);
        if (isRecordMemUseInfo) {
            addDetailEntry(genMemUseInfo(), LogLevelEnum.Debug, TaskStatusEnum.COMPLETED);
        }
    }

    /**
     * The memory row uses COMPLETED, which cannot clear the FAILURE set by the error row just
     * before it.
     */
    public void addDetailEntryErr(String msg) {
        addDetailEntry(msg, LogLevelEnum.Error, TaskStatusEnum.FAILURE);
        if (isRecordMemUseInfo) {
            addDetailEntry(genMemUseInfo(), LogLevelEnum.Debug, TaskStatusEnum.COMPLETED);
        }
    }

    public void addDetailEntryWarning(String msg) {
        addDetailEntry(msg, LogLevelEnum.Warning, TaskStatusEnum.COMPLETED);
        if (isRecordMemUseInfo) {
            addDetailEntry(genMemUseInfo(), LogLevelEnum.Debug, TaskStatusEnum.COMPLETED);
        }
    }

    /**
     * The stored row carries the status passed in, while the task-level field gets the merged
     * status. For example, an Error/FAILURE row followed by an Info/COMPLETED row leaves the task
     * at FAILURE, but the second row still shows COMPLETED.
     */
    public void addDetailEntry(String msg, LogLevelEnum logLevel, TaskStatusEnum taskStatusEnum) {
        if (taskStatusEnum == TaskStatusEnum.FAILURE) {
            // FAILURE 可以强制更新
            this.taskStatusEnum = TaskStatusEnum.FAILURE;
        }
        if (taskStatusEnum == TaskStatusEnum.COMPLETED && this.taskStatusEnum != TaskStatusEnum.FAILURE) {
            //  COMPLETED 不应该覆盖 FAILURE
            this.taskStatusEnum = TaskStatusEnum.COMPLETED;
        }

        String threadTimeMsg = appendMsgPrefix(msg);
        // Row layout: two null slots, sequence, level code, status code, a null slot, then the
        // prefixed message.
        detailEntries.add(new Object[] {
                null,
                null,
                detailSeq.incrementAndGet(),
                logLevel.getStringValue(),
                taskStatusEnum.getStringValue(),
                null,
                threadTimeMsg});

        checkAndSave();
    }

    /**
     * Returns three bracketed parts: runtime total, free and used memory, then heap and non-heap
     * MemoryUsage figures.
     */
    private String genMemUseInfo() {
        Runtime runtime = Runtime.getRuntime();

        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        long usedMemory = totalMemory - freeMemory;
        String memSummary = String.format("[Total: %d MB, Free: %d MB, Used: %d MB]",
                totalMemory / MB, freeMemory / MB, usedMemory / MB);

        // 获取内存信息
        MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();

        MemoryUsage heapMemoryUsage = memoryMXBean.getHeapMemoryUsage();
        MemoryUsage nonHeapMemoryUsage = memoryMXBean.getNonHeapMemoryUsage();

        // 汇总堆内存和非堆内存的使用情况
        String heapMemSummary  = printMemoryUsage( "Heap", heapMemoryUsage);
        String nonHeapMemSummary =printMemoryUsage( "Non-Heap", nonHeapMemoryUsage);
        return String.format("%s, %s, %s",memSummary,heapMemSummary,nonHeapMemSummary);
    }

    // 辅助方法，返回内存使用情况的描述
    private  String printMemoryUsage(String memoryType, MemoryUsage memoryUsage) {
        // 获取内存使用情况
        long init = memoryUsage.getInit();
        long used = memoryUsage.getUsed();
        long committed = memoryUsage.getCommitted();
        // MemoryUsage.getMax is -1 when undefined, which integer division turns into 0 MB.
        long max = memoryUsage.getMax();

        // 将字节转为 MB
        return String.format("[%s, Init: %d MB, Used: %d MB, Committed: %d MB, Max: %d MB]", memoryType,
            init / MB, used / MB, committed / MB, max / MB);
    }

    /**
     * Builds the prefix as millisecond timestamp, then '#', then the thread name and ':' when
     * DebugTrace is on, then the request trace id, ':' and the message.
     */
    private String appendMsgPrefix(String msg) {
        String threadTimeMsg;
        if (DebugTrace.enable()) {
            threadTimeMsg = DateUtil.getMillisFormat().format(new Date()) + "#"
                    + Thread.currentThread().getName()
                    + ":" + RequestContext.get().getTraceId() + ":" + msg;
        } else {
            threadTimeMsg = DateUtil.getMillisFormat().format(new Date()) + "#"
                    + RequestContext.get().getTraceId()
                    + ":" + msg;
        }
        return threadTimeMsg;
    }

    /**
     * Flushes when 100 or more rows are pending or at least 2000 ms have passed. For example,
     * after a save at 10000 a row at 11500 waits, while a row at 12100 triggers a flush.
     */
    private void checkAndSave() {
        long now = System.currentTimeMillis();

        if (detailEntries.size() >= ENTRY_SIZE_TO_SAVE
                || (now - lastSaveTime) >= TIME_INTERVAL_TO_SAVE) {
            lastSaveTime = now;
            BgTaskLogDao.appendDetails(taskId, detailEntries);
        }
    }

    /**
     * Writes the task header with status NEW and both counters at 0, then flushes any rows queued
     * before creation, so those rows are written after the header. It then restarts the flush
     * timer.
     */
    public void createNewTask() {
        BaseBackgroundTaskContext<Object> backgroundTaskContext =
                new BaseBackgroundTaskContext<>(taskId, taskTypeEnum);
        backgroundTaskContext.setTaskPoints(ResultCountTypeEnum.Success_Cnt, 0);
        backgroundTaskContext.setTaskPoints(ResultCountTypeEnum.Total_Expect_Cnt, 0);

        BgTaskLogDao.saveTaskLog(taskTypeEnum, TaskStatusEnum.NEW, null, backgroundTaskContext);
        BgTaskLogDao.appendDetails(taskId, detailEntries);
        lastSaveTime = System.currentTimeMillis();
    }

    /**
     * A status still NEW becomes COMPLETED here; pending rows are flushed before the end status is
     * written.
     */
    public void updateTaskToEnd() {
        if (taskStatusEnum != TaskStatusEnum.FAILURE) {
            taskStatusEnum = TaskStatusEnum.COMPLETED;
        }

        BgTaskLogDao.appendDetails(taskId, detailEntries);
        BgTaskLogDao.updateTaskToEnd(taskId, taskStatusEnum);
    }

    /**
     * Returns "" for null, the full toString when DebugTrace is on, and otherwise only the size,
     * e.g. "3" for three elements.
     */
    public static String logSizeOrDetail(Collection<?> collection) {
        if (null == collection) {
            return "";
        }
        if (DebugTrace.enable()) {
            return collection.toString();
        }
        return String.valueOf(collection.size());
    }

    /**
     * Returns "" for null and the full toString under DebugTrace. A map with more than 20 entries
     * gives only its size. Otherwise each key is listed, with a size for Collection or Map values.
     * For example, {a=[x,y,z], b="s"} gives "[mapSize:2;a:3;b;]", in the map's iteration order.
     */
    public static String logSizeOrDetail2(Map<?, ?> map) {
        if (null == map) {
            return "";
        }
        if (DebugTrace.enable()) {
            return map.toString();
        }
        if (map.size() > 20) {
            return String.valueOf(map.size());
        }
        StringBuilder stringBuilder = new StringBuilder();
        int mapSize = map.size();
        stringBuilder.append("[mapSize:").append(mapSize).append(";");
        Iterator<? extends Map.Entry<?, ?>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<?, ?> entry = iterator.next();
            stringBuilder.append(entry.getKey());
            if (entry.getValue() instanceof Collection) {
                stringBuilder.append(":").append(((Collection<?>) entry.getValue()).size());
            } else if (entry.getValue() instanceof Map) {
                stringBuilder.append(":").append(((Map<?, ?>) entry.getValue()).size());
            }
            stringBuilder.append(";");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Builds four lines: trace id, thread name, instance id, then the message.
     */
    public static String appendPrefixInfo(String msg) {
        return String.format("traceId: %s\nThread: %s\nInstance: %s\n%s",
                RequestContext.get().getTraceId(),
                Thread.currentThread().getName(), Instance.getInstanceId(),
                msg);
    }
}
