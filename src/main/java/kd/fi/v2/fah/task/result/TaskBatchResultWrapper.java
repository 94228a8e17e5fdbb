/*
 * Wraps the output of one processed batch with its sequence number, the task group type that
 * should handle it next, and the runtime class of the payload. Fastjson serializes the four fields
 * in a fixed order, and the payload is written and read through CustomJsonSerializer. Equality
 * covers all four fields and compares the payload with a deep comparison.
 */
package kd.fi.v2.fah.task.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Objects;

import kd.fi.v2.fah.serializer.CustomJsonSerializer;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;

/**
 * 任务批次加工的结果信息
 */
public class TaskBatchResultWrapper<BATCH_RESULT> implements Serializable {

    /**
     * The ordinal values fix the field order in the JSON output: group type, sequence number,
     * class, then payload.
     */
    @JSONField(ordinal = 1)
    protected FahTaskGrpTypeEnum nextTaskGrpType;
    @JSONField(ordinal = 2)
    protected int batchSeqNo;
    /**
     * batch data类型
     */
    @JSONField(ordinal = 3)
    protected Class<BATCH_RESULT> batchResultClassType;
    /**
     * batch数据
     */
    @JSONField(ordinal = 4, serializeUsing = CustomJsonSerializer.class, deserializeUsing = CustomJsonSerializer.class)
    protected BATCH_RESULT batchResult;

    public TaskBatchResultWrapper() {
    }

    public TaskBatchResultWrapper(FahTaskGrpTypeEnum nextTaskGrpType,
                                  int batchSeqNo,
                                  Class<BATCH_RESULT> batchResultClassType,
                                  BATCH_RESULT batchResult) {
        this.nextTaskGrpType = nextTaskGrpType;
        this.batchSeqNo = batchSeqNo;
        this.batchResultClassType = batchResultClassType;
        this.batchResult = batchResult;
    }

    @Override
    public String toString() {
        return "TaskBatchResultWrapper{" +
                "nextTaskGrpType=" + nextTaskGrpType +
                ", batchSeqNo=" + batchSeqNo +
                ", batchResultClassType=" + batchResultClassType +
                ", batchResult=" + batchResult +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TaskBatchResultWrapper)) {
            return false;
        }
        TaskBatchResultWrapper<?> that = (TaskBatchResultWrapper<?>) o;
        // Enum constants are compared by identity. The payload goes through
        // ICommonDataValueUtil.deepEquals instead of Objects.equals, while the class type uses
        // plain Objects.equals.
        return batchSeqNo == that.batchSeqNo && nextTaskGrpType == that.nextTaskGrpType && Objects.equals(
                batchResultClassType, that.batchResultClassType) && ICommonDataValueUtil.deepEquals(batchResult, that.batchResult);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, in a fixed order.
        return Objects.hash(nextTaskGrpType, batchSeqNo, batchResultClassType, batchResult);
    }

    public FahTaskGrpTypeEnum getNextTaskGrpType() {
        return nextTaskGrpType;
    }

    public void setNextTaskGrpType(FahTaskGrpTypeEnum nextTaskGrpType) {
        this.nextTaskGrpType = nextTaskGrpType;
    }

    public int getBatchSeqNo() {
        return batchSeqNo;
    }

    public void setBatchSeqNo(int beginSeqNo) {
        // Stores the argument, named beginSeqNo, as this batch's sequence number.
        this.batchSeqNo = beginSeqNo;
    }

    public Class<BATCH_RESULT> getBatchResultClassType() {
        return batchResultClassType;
    }

    public void setBatchResultClassType(Class<BATCH_RESULT> batchResultClassType) {
        this.batchResultClassType = batchResultClassType;
    }

    public BATCH_RESULT getBatchResult() {
        return batchResult;
    }

    public void setBatchResult(BATCH_RESULT batchResult) {
        this.batchResult = batchResult;
    }
}
