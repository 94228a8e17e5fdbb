/*
 * Carries one task's batch-level result on top of the inherited count points and time slots. It
 * adds a request id, a link to the owning work task, a batch counter that several threads can
 * bump, and the class of the cached batch entities. Because the owner task is transient, Java
 * serialization drops it, and getTaskId then yields null.
 */
package kd.fi.v2.fah.task.result;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.statistics.BaseTaskStatisticInfo;

/**
 * 简化的任务状态统计
 */
public class FahSimpleTaskResult extends BaseTaskStatisticInfo {

    protected Long requestId;
    /**
     * Transient, so this is null after Java deserialization until setOwnerTask is called again.
     */
    protected transient IFahDataWorkTask ownerTask;
    /**
     * AtomicInteger, so concurrent incrementTotalBatchCnt calls each get a distinct new value and
     * no count is lost.
     */
    protected AtomicInteger totalBatchCnt = new AtomicInteger(0);
    /**
     * 生成的当前batch的缓存实体数据类型
     */
    protected Class<?> targetCacheClassType;

    public FahSimpleTaskResult() {
    }

    public FahSimpleTaskResult(Long requestId, IFahDataWorkTask ownerTask) {
        this();
        this.requestId = requestId;
        this.ownerTask = ownerTask;
    }

    @Override
    public String toString() {
        return "FahSimpleTaskResult{" +
                "requestId=" + requestId +
                ", ownerTask=" + ownerTask +
                ", totalBatchCnt=" + totalBatchCnt +
                ", targetCacheClassType=" + targetCacheClassType +
                ", taskTime=" + Arrays.toString(taskTime) +
                ", statisticPoints=" + Arrays.toString(statisticPoints) +
                '}';
    }

    public Object getTaskId() {
        // Delegates to the owner task, or returns null when no owner is set.
        return ownerTask != null ? ownerTask.getTaskId() : null;
    }

    public IFahDataWorkTask getOwnerTask() {
        return ownerTask;
    }

    public void setOwnerTask(IFahDataWorkTask ownerTask) {
        this.ownerTask = ownerTask;
    }

    public int getTotalBatchCnt() {
        return totalBatchCnt.get();
    }

    public void setTotalBatchCnt(int totalBatchCnt) {
        this.totalBatchCnt.set(totalBatchCnt);
    }

    public int incrementTotalBatchCnt() {
        // Returns the value after the increment; the first call on a fresh instance returns 1.
        return this.totalBatchCnt.incrementAndGet();
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Class<?> getTargetCacheClassType() {
        return targetCacheClassType;
    }

    public void setTargetCacheClassType(Class<?> targetCacheClassType) {
        this.targetCacheClassType = targetCacheClassType;
    }
}
