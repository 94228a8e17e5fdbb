package kd.fi.v2.fah.task.params.input;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * Describes a serializable input for one bill-data task: request id, batch number, preview flag,
 * task group kind and root task kind must be implemented. Source ids default to an empty list with
 * a setter that does nothing, and the param mode defaults to 0 unless an implementation overrides
 * these.
 */
public interface IProcessBillDataTaskInputParam extends Serializable {

    Long getRequestId();

    int getBatchSeqNo();

    void setBatchSeqNo(int batchSeqNo);

    boolean isPreviewMode();

    void setPreviewMode(boolean previewMode);

    FahTaskGrpTypeEnum getTaskGrpType();

    /**
     * 最上级(根)Task 逻辑类型
     */
    BackgroundTaskTypeEnum getOwnerTaskType();

    default Collection<Long> getSrcIds() {
        return Collections.EMPTY_LIST;
    }

    default void setSrcIds(Collection<Long> srcIds) {
    }

    default int getParamMode() {
        return 0;
    }
}
