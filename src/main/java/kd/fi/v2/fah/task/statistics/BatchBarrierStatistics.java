/*
 * Tracks one barrier group identified by a key list. It counts submitted, processing and completed
 * batches and records, as BitSet bits, the sequence numbers of batches that completed with an
 * error. The barrier counts as open when completed equals submitted; the processing count plays no
 * part in that. Equality and hash depend only on the key.
 */
package kd.fi.v2.fah.task.statistics;

import java.io.Serializable;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Objects;

/**
 * FahTask batch group统计
 */
public class BatchBarrierStatistics implements Serializable {

    /**
     * 0= submitBatchCounter
     */
    public static int IDX_WAITING_BATCH = 0;
    /**
     * 1= execBatchCounter
     */
    public static int IDX_PROCESSING_BATCH = IDX_WAITING_BATCH + 1;
    /**
     * 2= completedCounter
     */
    public static int IDX_COMPLETED_BATCH = IDX_PROCESSING_BATCH + 1;

    /**
     * 分组数据的key, 应和batch数据广播模式统一
     */
    protected List<Object> batchBarrierKey;
    /**
     * 任务批次要求统计的计数器<br>
     * <ul>
     * <li>0 = 提交的任务计数器{@linkplain BatchBarrierStatistics#IDX_WAITING_BATCH}</li>
     * <li>1 = 执行的任务计数器{@linkplain BatchBarrierStatistics#IDX_PROCESSING_BATCH}</li>
     * <li>2 = 完成的任务计数器{@linkplain BatchBarrierStatistics#IDX_COMPLETED_BATCH}</li>
     * </ul>
     */
    protected int barrierStatisticCounter[];

    protected BitSet errorBatchFlags = new BitSet();

    public BatchBarrierStatistics() {
        // Three counters with the default index values, all starting at 0.
        barrierStatisticCounter = new int[IDX_COMPLETED_BATCH + 1];
        Arrays.fill(this.barrierStatisticCounter, 0);
    }

    @Override
    public String toString() {
        return "BatchBarrierStatistics{" +
                "batchBarrierKey=" + batchBarrierKey +
                ", barrierStatisticCounter=" + Arrays.toString(barrierStatisticCounter) +
                ", errorBatchFlags=" + errorBatchFlags +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BatchBarrierStatistics)) {
            return false;
        }
        BatchBarrierStatistics that = (BatchBarrierStatistics) o;
        // Only the key is compared, so two instances with the same key but different counts are
        // equal.
        return Objects.equals(batchBarrierKey, that.batchBarrierKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(batchBarrierKey);
    }

    public void addNewBatch() {
        this.increaseCounter(IDX_WAITING_BATCH);//submitBatchCounter
    }

    public void reportProcessingBatch() {
        this.increaseCounter(IDX_PROCESSING_BATCH);//execBatchCounter
    }

    /**
     * Always bumps the completed counter. It marks the error bit at batchSeqNo only when hasError
     * is true, so BitSet.set rejects a negative number only in that case.
     */
    public void reportBatchCompleted(int batchSeqNo, boolean hasError) {
        this.increaseCounter(IDX_COMPLETED_BATCH);//completedCounter
        if (hasError) {
            // errorBatchFlags can be nulled through setErrorBatchFlags, so it is recreated lazily
            // here.
            if (errorBatchFlags == null) {
                errorBatchFlags = new BitSet();
            }

            errorBatchFlags.set(batchSeqNo);
        }
    }

    protected void increaseCounter(int idx) {this.barrierStatisticCounter[idx] += 1;}

    public int getCounterValue(int idx) {return this.barrierStatisticCounter[idx];}

    public boolean isBarrierOpen() {
        // For example, 3 submitted and 3 completed means open, and 3 submitted and 2 completed
        // means closed. A fresh instance at 0/0 is open.
        return barrierStatisticCounter[IDX_WAITING_BATCH] == barrierStatisticCounter[IDX_COMPLETED_BATCH];
    }

    public boolean hasErrorBatch() {
        // True once at least one batch was reported with an error.
        return errorBatchFlags != null && !errorBatchFlags.isEmpty();
    }

    public List<Object> getBatchBarrierKey() {
        return batchBarrierKey;
    }

    public void setBatchBarrierKey(List<Object> batchBarrierKey) {
        this.batchBarrierKey = batchBarrierKey;
    }

    public int[] getBarrierStatisticCounter() {
        // Returns the live array, not a copy.
        return barrierStatisticCounter;
    }

    public void setBarrierStatisticCounter(int[] barrierStatisticCounter) {
        this.barrierStatisticCounter = barrierStatisticCounter;
    }

    public BitSet getErrorBatchFlags() {
        return errorBatchFlags;
    }

    public void setErrorBatchFlags(BitSet errorBatchFlags) {
        this.errorBatchFlags = errorBatchFlags;
    }
}
