/*
 * Carries a task's identity (group id, task id, task type code) together with its run flags:
 * whether failures are rethrown, its status and whether it is initialized. The three identity
 * values are also kept, in that order, in a list that serves as the item key, and the setters keep
 * that list in step with the fields. The list is transient and is rebuilt from the fields when it
 * is missing, for example after Java deserialization. equals and hashCode cover the identity
 * fields and also the mutable status and initialized flag.
 */
package kd.fi.v2.fah.task.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

/**
 * 任务 元数据 抽象实现
 */
public class BaseTaskMetaInfo<GRP_KEY extends Serializable, TASK_ID extends Serializable, TASK_TYPE extends Serializable>
        implements Serializable, IDataItemKey<List<Object>> {


    /**
     * 任务分组 id
     */
    protected GRP_KEY groupId;

    /**
     * 当前任务唯一id
     */
    protected TASK_ID taskId;

    /**
     * task 抽象任务类型（编码）
     */
    protected TASK_TYPE taskTypeCode;


    /**
     * 任务执行失败时 是否最终抛出异常， 以便主线程 可以感知
     * 1. 默认值为false, 即 程序自行完成 具体task的异常处理；
     * 2. 主动设置其为true, 则子任务程序最终 抛出 异常给 主线程
     */
    protected boolean canThrowException;

    /**
     * 任务创建时默认为NEW状态
     */
    protected TaskStatusEnum taskStatus = TaskStatusEnum.NEW;

    /**
     * 任务是否已经完成初始化 (任务内的 initialization 方法已结束）
     * 外界 可以通过 标志位查看到 任务初始化是否完成
     */
    protected boolean initialized;

    // 任务元数据标识: [groupId, taskId, taskTypeCode]
    protected transient ArrayList<Object> metaKey_cache;


    /**
     * Builds the key list from the three identity values; for example, ids 5, 7 and type "T1" give
     * [5, 7, T1].
     */
    public BaseTaskMetaInfo(GRP_KEY groupId, TASK_ID taskId, TASK_TYPE taskTypeCode, boolean canThrowException) {
        this.groupId = groupId;
        this.taskId = taskId;
        this.taskTypeCode = taskTypeCode;
        this.canThrowException = canThrowException;
        this.initialized = false;
        metaKey_cache = new ArrayList<>(Arrays.asList(groupId, taskId, taskTypeCode));
    }

    public BaseTaskMetaInfo(GRP_KEY groupId, TASK_ID taskId, TASK_TYPE taskTypeCode) {
        this(groupId, taskId, taskTypeCode, false);
    }

    /**
     * 当 某个 任务不属于分组管理对象时
     *
     * @param taskId
     * @param taskTypeCode
     */
    public BaseTaskMetaInfo(TASK_ID taskId, TASK_TYPE taskTypeCode) {
        // The key list keeps a null first slot, so taskId 7 with type "T1" gives [null, 7, T1].
        this(null, taskId, taskTypeCode, false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaseTaskMetaInfo)) {
            return false;
        }
        BaseTaskMetaInfo<?, ?, ?> that = (BaseTaskMetaInfo<?, ?, ?>) o;
        // The key list is not compared because it repeats the identity fields; status and
        // initialized are compared, so two metas with the same ids stop being equal once only one
        // of them is initialized.
        return canThrowException == that.canThrowException &&
                initialized == that.initialized &&
                Objects.equals(groupId, that.groupId) &&
                Objects.equals(taskId, that.taskId) &&
                Objects.equals(taskTypeCode, that.taskTypeCode) &&
                taskStatus == that.taskStatus;
    }

    @Override
    public int hashCode() {
        // The item key repeats groupId, taskId and taskTypeCode, so the hash stays consistent with
        // equals; it changes whenever taskStatus or initialized changes.
        return Objects.hash(groupId, taskId, taskTypeCode, canThrowException, taskStatus, initialized,
                getItemKey());
    }

    @Override
    public String toString() {
        return "BaseTaskMetaInfo{" +
                "groupId=" + groupId +
                ", taskId=" + taskId +
                ", taskTypeCode='" + taskTypeCode + '\'' +
                ", canThrowException=" + canThrowException +
                ", initialized=" + initialized +
                ", metaKey_cache=" + getItemKey() +
                '}';
    }

    /**
     * Kept out of fastjson and Jackson output; the key is derived from fields that are serialized
     * anyway.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public List<Object> getItemKey() {
        // The transient cache is null after Java deserialization and is rebuilt from the current
        // field values.
        if (metaKey_cache == null) {
            metaKey_cache = new ArrayList<>(Arrays.asList(groupId, taskId, taskTypeCode));
        }
        return metaKey_cache;
    }

    public GRP_KEY getGroupId() {
        return groupId;
    }

    public void setGroupId(GRP_KEY groupId) {
        this.groupId = groupId;
        // Updates the list in place, so code already holding the item key sees the new group id at
        // index 0; the task id uses index 1 and the type code uses index 2.
        getItemKey().set(0, groupId);
    }

    public TASK_ID getTaskId() {
        return taskId;
    }

    public void setTaskId(TASK_ID taskId) {
        this.taskId = taskId;
        getItemKey().set(1, taskId);
    }

    public TASK_TYPE getTaskTypeCode() {
        return taskTypeCode;
    }

    public void setTaskTypeCode(TASK_TYPE taskTypeCode) {
        this.taskTypeCode = taskTypeCode;
        getItemKey().set(2, taskTypeCode);
    }

    public boolean isCanThrowException() {
        return this.canThrowException;
    }

    public void setCanThrowException(boolean canThrowException) {
        this.canThrowException = canThrowException;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public TaskStatusEnum getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(TaskStatusEnum taskStatus) {
        this.taskStatus = taskStatus;
    }
}
