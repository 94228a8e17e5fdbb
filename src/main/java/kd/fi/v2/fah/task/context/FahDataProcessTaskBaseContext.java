/*
 * Context for a root task that processes bill-type data, keyed by a Long request id. It adds four
 * links to the base context: the owning work task, a group condition, a per-task process data
 * cache and a reference data cache pool. getTaskProcessDataCacheStorage looks up class-specific
 * storage in the process cache. The owning task is left out of serialization, equality, hashing
 * and toString.
 */
package kd.fi.v2.fah.task.context;

import java.util.Objects;

import kd.fi.v2.fah.cache.common.IFahRefDataCachePoolMgr;
import kd.fi.v2.fah.cache.common.IFahTaskProcessDataCacheContext;
import kd.fi.v2.fah.cache.common.impl.FahTaskProcessDataCacheStorage;
import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.IFahDataWorkTask;

public class FahDataProcessTaskBaseContext extends BaseBackgroundTaskContext<Long> implements IFahDataProcessTaskBaseContext {
    /**
     * Being transient, the owner task is skipped by Java serialization; after deserialization it
     * is null until setOwnerTask is called again.
     */
    protected transient IFahDataWorkTask ownerTask;
    protected FahTaskGroupCondition taskGroupCondition;
    protected IFahTaskProcessDataCacheContext processDataCacheContext;
    protected IFahRefDataCachePoolMgr refDataCachePool;

    public FahDataProcessTaskBaseContext() {
        this.backgroundTaskType = BackgroundTaskTypeEnum.Process_BillTypeData_RootTask;
        // Only this constructor creates a group condition; with the three-argument constructor,
        // taskGroupCondition stays null until setTaskGroupCondition is called.
        taskGroupCondition = new FahTaskGroupCondition();

    }

    public FahDataProcessTaskBaseContext(Long requestId, IFahTaskProcessDataCacheContext processDataCacheContext, IFahRefDataCachePoolMgr refDataCachePool) {
        // Both constructors fix the task type to Process_BillTypeData_RootTask, and the request id
        // becomes the task id.
        super(requestId, BackgroundTaskTypeEnum.Process_BillTypeData_RootTask);
        this.processDataCacheContext = processDataCacheContext;
        this.refDataCachePool = refDataCachePool;
    }

    @Override
    public String toString() {
        return "FahDataProcessTaskBaseContext{" +
                "processDataCacheContext=" + processDataCacheContext +
                ", refDataCachePool=" + refDataCachePool +
                ", taskGroupCondition=" + taskGroupCondition +
                ", taskId=" + taskId +
                ", backgroundTaskType=" + backgroundTaskType +
                ", taskStatistic=" + taskStatistic +
                ", taskStatus=" + taskStatus +
                ", errorMsg=" + errorMsg +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FahDataProcessTaskBaseContext)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        FahDataProcessTaskBaseContext that = (FahDataProcessTaskBaseContext) o;
        // hashCode leaves out taskGroupCondition; contexts that are equal here still hash alike,
        // so the equals/hashCode contract holds.
        return Objects.equals(processDataCacheContext, that.processDataCacheContext) &&
                Objects.equals(refDataCachePool, that.refDataCachePool) &&
                Objects.equals(taskGroupCondition, that.taskGroupCondition);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), processDataCacheContext, refDataCachePool);
    }

    @SuppressWarnings({"rawtypes"})
    public FahTaskProcessDataCacheStorage getTaskProcessDataCacheStorage(Class dataClassType) {
        // Returns null when no process data cache context is set; otherwise the lookup by class
        // goes to that context.
        return processDataCacheContext != null ? processDataCacheContext.getByClassType(dataClassType) : null;
    }

    public IFahTaskProcessDataCacheContext getProcessDataCacheContext() {
        return processDataCacheContext;
    }

    public void setProcessDataCacheContext(IFahTaskProcessDataCacheContext processDataCacheContext) {
        this.processDataCacheContext = processDataCacheContext;
    }

    public IFahRefDataCachePoolMgr getRefDataCachePool() {
        return refDataCachePool;
    }

    public void setRefDataCachePool(IFahRefDataCachePoolMgr refDataCachePool) {
        this.refDataCachePool = refDataCachePool;
    }

    public FahTaskGroupCondition getTaskGroupCondition() {
        return taskGroupCondition;
    }

    public void setTaskGroupCondition(FahTaskGroupCondition taskGroupCondition) {
        this.taskGroupCondition = taskGroupCondition;
    }

    public IFahDataWorkTask getOwnerTask() {
        return ownerTask;
    }

    public void setOwnerTask(IFahDataWorkTask ownerTask) {
        this.ownerTask = ownerTask;
    }
}
