/*
 * Serializable context of one background task: its id, type, status, error messages and a
 * statistics object. The time and point accessors delegate to that statistics object. Equality and
 * hashing use all five fields, so two contexts with the same id but different counters or messages
 * are not equal.
 */
package kd.fi.v2.fah.task.context;

import java.util.List;
import java.util.Objects;

import kd.fi.v2.fah.constant.enums.NotNull;
import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.statistics.BaseTaskStatisticInfo;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;
import kd.fi.v2.fah.task.status.TaskStatusEnum;
import kd.fi.v2.fah.task.status.TaskTimeTypeEnum;

public class BaseBackgroundTaskContext<TASK_ID> implements IBackgroundTaskContext<TASK_ID> {
    protected TASK_ID taskId;
    protected BackgroundTaskTypeEnum backgroundTaskType;
    /**
     * Created eagerly so that the time and point accessors work without setup; if setTaskStatistic
     * passes null, those accessors throw.
     */
    protected BaseTaskStatisticInfo taskStatistic = new BaseTaskStatisticInfo();
    protected TaskStatusEnum taskStatus;
    protected List<String> errorMsg;

    public BaseBackgroundTaskContext() {
    }

    public BaseBackgroundTaskContext(TASK_ID taskId, BackgroundTaskTypeEnum backgroundTaskType) {
        this();
        this.taskId = taskId;
        this.backgroundTaskType = backgroundTaskType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaseBackgroundTaskContext)) {
            return false;
        }
        BaseBackgroundTaskContext<?> that = (BaseBackgroundTaskContext<?>) o;
        // Statistics and the error list are compared by value, so changing them changes equality
        // and hashCode; don't change a context while it is a key in a hash map or set.
        return Objects.equals(taskId, that.taskId) &&
                backgroundTaskType == that.backgroundTaskType &&
                Objects.equals(taskStatistic, that.taskStatistic) &&
                taskStatus == that.taskStatus &&
                Objects.equals(errorMsg, that.errorMsg);
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskId, backgroundTaskType, taskStatistic, taskStatus, errorMsg);
    }

    @Override
    public BackgroundTaskTypeEnum getBackgroundTaskType() {
        return backgroundTaskType;
    }

    @Override
    public TASK_ID getItemKey() {
        return taskId;
    }

    @Override
    public TASK_ID getTaskId() {
        return this.taskId;
    }

    public void setTaskId(TASK_ID taskId) {
        this.taskId = taskId;
    }

    public void setBackgroundTaskType(BackgroundTaskTypeEnum backgroundTaskType) {
        this.backgroundTaskType = backgroundTaskType;
    }

    public long getTaskTime(TaskTimeTypeEnum timeType) {
        return taskStatistic.getTaskTime(timeType);
    }

    public void setTaskTime(long[] taskTime) {
        taskStatistic.setTaskTime(taskTime);
    }

    public void setTaskTime(TaskTimeTypeEnum timeType, long newValue) {
        taskStatistic.setTaskTime(timeType, newValue);
    }

    public int getTaskPoints(@NotNull ResultCountTypeEnum countType) {
        // The count type's numeric code selects the slot in the statistics, so countType must not
        // be null.
        return taskStatistic.getStatisticPoint(countType.getCode());
    }

    public void setTaskPoints(@NotNull ResultCountTypeEnum countType, int taskPoint) {
        taskStatistic.setStatisticPoint(countType.getCode(), taskPoint);
    }

    public TaskStatusEnum getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(TaskStatusEnum taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * Replaces all statistic points at once with the given array.
     */
    public void setTaskStastic(int[] taskStastic) {
        taskStatistic.setStatisticPoints(taskStastic);
    }

    public BaseTaskStatisticInfo getTaskStatistic() {
        return taskStatistic;
    }

    public void setTaskStatistic(BaseTaskStatisticInfo taskStatistic) {
        this.taskStatistic = taskStatistic;
    }

    public List<String> getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(List<String> errorMsg) {
        this.errorMsg = errorMsg;
    }
}
