/*
 * Tracks the state shared by a group of tasks: one overall stage, a fatal-error flag, an active
 * flag, per-subtask conditions with their error lists, and status counters. Tasks report stage
 * changes through updateGroupCondition, record subtask status and errors keyed by the subtask's
 * metadata object, and bump counters with updateGroupStatisticPoint. cancel and markGroupCompleted
 * set the final stage. isCompleted requires the group to be marked inactive and its stage to be an
 * end state. Mutators are synchronized on this object, and the scalar flags are volatile for
 * unsynchronized readers.
 */
package kd.fi.v2.fah.task.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.fi.v2.fah.models.common.ThreeValueTuple;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.task.statistics.BaseTaskStatisticInfo;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

/**
 * 任务整体分组及组内 子任务的 错误信息管理器
 */
public class FahTaskGroupCondition {

    /**
     * 当前分组的总任务状态， 默认为 新建
     */
    protected volatile TaskStatusEnum taskStatus;

    /**
     * 记录所有 子任务错误
     * key 为 子任务元数据
     */
    protected Map<Object, SubTaskCondition> taskErrorInfos;

    /**
     * 子任务错误总数
     */
    protected volatile int totalErrorCnt;

    /**
     * 任务组是否还存活
     */
    protected volatile boolean active;
    /**
     * 任务组是否发生过 致命错误
     */
    protected volatile boolean withFatalError;

    /**
     * 任务状态统计信息
     */
    protected BaseTaskStatisticInfo taskStatistic;

    protected boolean enableGrpCondition;


    public FahTaskGroupCondition() {
        // Defaults to stage NEW, group conditions disabled and the group active.
        this(TaskStatusEnum.NEW, false, true);
    }

    public FahTaskGroupCondition(TaskStatusEnum initialStage) {
        this(initialStage, false, true);
    }

    public FahTaskGroupCondition(TaskStatusEnum initialStage, boolean enableGrpCondition) {
        this(initialStage, enableGrpCondition, true);
    }

    public FahTaskGroupCondition(TaskStatusEnum initialStage, boolean enableGrpCondition, boolean active) {
        this.active = active;
        this.enableGrpCondition = enableGrpCondition;
        this.withFatalError = false;
        this.taskStatus = initialStage;
        this.totalErrorCnt = 0;
        this.taskErrorInfos = new HashMap<>(4);
        taskStatistic = new BaseTaskStatisticInfo();
    }

    @Override
    public String toString() {
        return "FahTaskGroupCondition{" +
                "taskStatus=" + taskStatus +
                ", taskErrorInfos=" + taskErrorInfos +
                ", totalErrorCnt=" + totalErrorCnt +
                ", active=" + active +
                ", withFatalError=" + withFatalError +
                ", taskStatistic=" + taskStatistic +
                '}';
    }

    public boolean isEnableGrpCondition() {
        return enableGrpCondition;
    }

    public void setEnableGrpCondition(boolean enableGrpCondition) {
        this.enableGrpCondition = enableGrpCondition;
    }

    /**
     * 更新任务状态条件
     *
     * @param newStatus
     */
    protected synchronized void updateGroupCondition(TaskStatusEnum newStatus, boolean withFatalError) {
        // Overwrites both values, so a later call with false clears an earlier fatal error; the
        // last writer wins.
        this.taskStatus = newStatus;
        this.withFatalError = withFatalError;
    }


    /**
     * 添加任务错误
     *
     * @param subTask
     * @param errorCode
     * @param errorMessage
     */
    protected synchronized void addSubTaskError(IFahDataWorkTask subTask, Object errorCode,
                                                String errorMessage) {
        // Subtasks are grouped by their metadata object, so the metadata's equals and hashCode
        // decide which entry is used. The post-increment gives each error a group-wide sequence:
        // the first error gets 0 and leaves the count at 1.
        this.taskErrorInfos.computeIfAbsent(subTask.getTaskMeta(), v -> new SubTaskCondition(subTask))
                .addError(this.totalErrorCnt++, errorCode, errorMessage);
    }

    /**
     * 获取子任务错误信息
     *
     * @param subTaskKey
     * @return 子任务条件
     */
    public SubTaskCondition getSubTaskCondition(Object subTaskKey) {
        // Unsynchronized read; returns null when the subtask has never recorded a status or an
        // error.
        return this.taskErrorInfos.get(subTaskKey);
    }

    /**
     * 更新子任务状态条件
     *
     * @param subTask
     * @param newStatus
     * @param errorCode
     * @param errorMessage
     */
    public synchronized void updateSubTaskStatusCondition(IFahDataWorkTask subTask, TaskStatusEnum newStatus, Object
            errorCode, String errorMessage) {
        SubTaskCondition condition = this.taskErrorInfos.computeIfAbsent(subTask.getTaskMeta(),
                v -> new SubTaskCondition(subTask));
        // A null status leaves the subtask's current status unchanged.
        if (newStatus != null) {
            condition.setTaskStatus(newStatus);
        }
        // An error is stored only when both code and message are non-null; with a code and a null
        // message, only the status changes and the counter stays the same.
        if (errorCode != null && errorMessage != null) {
            condition.addError(this.totalErrorCnt++, errorCode, errorMessage);
        }
    }

    /**
     * 更新子任务状态条件
     *
     * @param subTask
     * @param newStatus
     */
    public void updateSubTaskStatusCondition(IFahDataWorkTask subTask, TaskStatusEnum newStatus) {
        updateSubTaskStatusCondition(subTask, newStatus, null, null);
    }

    /**
     * 更新子任务状态统计数量
     *
     * @param status
     * @param deltaCnt
     */
    public void updateGroupStatisticPoint(TaskStatusEnum status, int deltaCnt) {
        // The enum's code is used as the counter index.
        updateGroupStatisticPoint(status.getCode(), deltaCnt);
    }

    /**
     * 更新子任务状态统计数量
     *
     * @param statusIdx
     * @param deltaCnt
     */
    public synchronized void updateGroupStatisticPoint(int statusIdx, int deltaCnt) {
        this.taskStatistic.updateStatisticPoint(statusIdx, deltaCnt);
    }


    /**
     * 设置当前任务组为活动状态
     *
     * @param active
     */
    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    /**
     * 任务组取消操作
     *
     * @param withError
     */
    public void cancel(boolean withError) {
        // Also sets the fatal-error flag to withError, replacing whatever was recorded before.
        updateGroupCondition(TaskStatusEnum.CANCELLED, withError);
    }

    /**
     * 标记任务组已经完成并 附加错误标识
     *
     * @param withError
     */
    public void markGroupCompleted(boolean withError) {
        updateGroupCondition(TaskStatusEnum.COMPLETED, withError);
    }


    /**
     * 任务组是否正在活动
     *
     * @return 是否活动
     */
    public synchronized boolean isActive() {
        return active;
    }

    /**
     * 任务组是否已取消
     *
     * @return 是否已取消
     */
    public synchronized boolean isCancelled() {
        return this.taskStatus.isCancelled();
    }

    /**
     * 任务是否已经完成
     * 只有任务组已经标注为非活动，
     * 且整体工作条件（taskStatus） 已是结束状态 时，才认为真正的全部工作完成
     *
     * @return 是否已完成
     */
    public synchronized boolean isCompleted() {
        // For example, a group still marked active with stage COMPLETED is not yet completed until
        // setActive(false) is called.
        return !active && this.taskStatus.isTaskEnd();
    }

    /**
     * 任务中是否存在致命错误
     */
    public boolean isWithFatalError() {
        // Not synchronized; the volatile field gives the latest written value.
        return withFatalError;
    }

    /**
     * 子任务状态统计数量, 可根据此结果 进行任务结束后续工作（是否全部完成、是否取消、是否有失败数量等）
     *
     * @param status
     * @return 统计数量
     */
    public int getStatisticCnt(TaskStatusEnum status) {
        return this.taskStatistic.getStatisticPoint(status.getCode());
    }

    public TaskStatusEnum getTaskStatus() {
        return this.taskStatus;
    }

    public int getTotalErrorCnt() {
        return this.totalErrorCnt;
    }

    public BaseTaskStatisticInfo getTaskStatistic() {
        return this.taskStatistic;
    }

    public Map<Object, SubTaskCondition> getTaskErrorInfos() {
        return taskErrorInfos;
    }

    /**
     * SubTaskCondition 子任务错误信息
     */
    public static class SubTaskCondition implements Serializable, IDataItemKey<Object> {
        protected int errorSeqNo;
        protected Object subTaskKey;
        protected IFahDataWorkTask srcSubTask;
        protected TaskStatusEnum taskStatus;

        /**
         * Each tuple holds the group-wide error sequence number, the error code and the message,
         * kept in insertion order.
         */
        protected List<ThreeValueTuple<Integer, Object, String>> errors;

        public SubTaskCondition(IFahDataWorkTask srcSubTask) {
            this.srcSubTask = srcSubTask;
            this.errors = new LinkedList<>();
        }

        public void addError(int errorSeqNo, Object errorCode, String errorMessage) {
            this.errors.add(new ThreeValueTuple<>(errorSeqNo, errorCode, errorMessage));
        }


        @Override
        public Object getItemKey() {
            // Returns the task metadata's key list, whereas the map entry holding this condition
            // is keyed by the metadata object itself.
            return this.srcSubTask.getTaskMeta().getItemKey();
        }

        public Object getSubTaskKey() {
            return subTaskKey;
        }

        public void setSubTaskKey(Object subTaskKey) {
            this.subTaskKey = subTaskKey;
        }

        public IFahDataWorkTask getSrcSubTask() {
            return srcSubTask;
        }

        public void setSrcSubTask(IFahDataWorkTask srcSubTask) {
            this.srcSubTask = srcSubTask;
        }

        public List<ThreeValueTuple<Integer, Object, String>> getErrors() {
            return errors;
        }

        public int getErrorSeqNo() {
            return errorSeqNo;
        }

        public TaskStatusEnum getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(TaskStatusEnum taskStatus) {
            this.taskStatus = taskStatus;
        }
    }

}
