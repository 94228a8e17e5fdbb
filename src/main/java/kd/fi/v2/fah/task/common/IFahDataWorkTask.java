/*
 * A unit of background work that can be run or called and is described by a meta object (group id,
 * task id, type code, status, initialized flag) and a group condition holding statistics. The
 * default getters read through accessTaskMeta or accessTaskGroupCondition, so each one yields null
 * rather than throwing while that object is unset. Status checks compare the numeric codes of
 * TaskStatusEnum values, and cancel() is the non-interrupting form of cancel(boolean).
 */
package kd.fi.v2.fah.task.common;

import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.function.Function;

import kd.bos.context.RequestContext;
import kd.fi.v2.fah.task.statistics.BaseTaskStatisticInfo;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

public interface IFahDataWorkTask<GRP_KEY extends Serializable, TASK_ID extends Serializable, TASK_TYPE extends Serializable, V, META extends BaseTaskMetaInfo<GRP_KEY, TASK_ID, TASK_TYPE>>
        extends Callable<V>, Runnable {

    META getTaskMeta();

    void setTaskMeta(META taskMeta);

    RequestContext getTenantRequestContext();

    void setTaskStatusChangeListener(ITaskStatusChangeListener listener);

    void setTaskGroupCondition(FahTaskGroupCondition taskGroupCondition);

    FahTaskGroupCondition getTaskGroupCondition();

    /**
     * get task result
     *
     * @return task result
     */
    V getResult();

    boolean hasError();

    void cancel(boolean mayInterruptIfRunning);

    default BaseTaskStatisticInfo getTaskStatistic() {
        return accessTaskGroupCondition(grp -> grp.getTaskStatistic());
    }

    default TaskStatusEnum getTaskStatus() {
        return accessTaskMeta(meta -> meta.getTaskStatus());
    }

    default GRP_KEY getGroupId() {
        return accessTaskMeta(meta -> meta.getGroupId());
    }

    default TASK_ID getTaskId() {
        return accessTaskMeta(meta -> meta.getTaskId());
    }

    default TASK_TYPE getTaskTypeCode() {
        return accessTaskMeta(meta -> meta.getTaskTypeCode());
    }

    /**
     * Reads the group id from the meta, so it returns the same value as getGroupId.
     */
    default GRP_KEY getTaskGrpTypeCode() {
        return accessTaskMeta(meta -> meta.getGroupId());
    }

    default boolean isInitialized() {
        // Boolean.TRUE.equals turns a missing meta, which gives null, into false.
        return Boolean.TRUE.equals(accessTaskMeta(meta -> meta.isInitialized()));
    }

    /**
     * Applies func only when a meta is set and otherwise returns null, so callers of the default
     * getters must expect null before setTaskMeta.
     */
    default <T> T accessTaskMeta(Function<META, T> func) {
        META meta = getTaskMeta();
        T rs = null;
        if (meta != null) {
            rs = func.apply(meta);
        }
        return rs;
    }

    default <T> T accessTaskGroupCondition(Function<FahTaskGroupCondition, T> func) {
        FahTaskGroupCondition groupCondition = getTaskGroupCondition();
        T rs = null;
        if (groupCondition != null) {
            rs = func.apply(groupCondition);
        }
        return rs;
    }

    default void cancel() {
        cancel(false);
    }

    /**
     * Needs a meta with a status: with no meta, getTaskStatus returns null and getCode throws a
     * NullPointerException.
     */
    default boolean isCancelled() {
        return this.getTaskStatus().getCode() == TaskStatusEnum.CANCELLED.getCode();
    }

    /**
     * Counts every status whose code is at least COMPLETED's code as completed, so it depends on
     * the order of the enum's codes.
     */
    default boolean isCompleted() {
        return this.getTaskStatus().getCode() >= TaskStatusEnum.COMPLETED.getCode();
    }
}
