/*
 * Base contract of a serializable background task context, identified by its type and task id,
 * which also serves as its storage item key.
 */
package kd.fi.v2.fah.task.context;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.storage.IDataItemKey;

public interface IBackgroundTaskContext<TASK_ID> extends IDataItemKey<TASK_ID>, Serializable {

    BackgroundTaskTypeEnum getBackgroundTaskType();

    TASK_ID getTaskId();

    /**
     * The annotations keep the item key out of fastjson and Jackson output, so the id is written
     * only once, through getTaskId.
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    default TASK_ID getItemKey() {
        return getTaskId();
    }
}
