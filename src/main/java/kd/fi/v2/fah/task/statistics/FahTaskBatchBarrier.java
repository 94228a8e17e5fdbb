/*
 * Holds the barrier groups of one request as a list, plus a map from each group's key to its
 * position in that list for lookup by key. Java serialization keeps only the list and the request
 * id. The index is transient and is rebuilt only when setBatchBarrierCounter replaces the
 * contents.
 */
package kd.fi.v2.fah.task.statistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FahTask任务中基于task batch的待处理的分组栅栏(Barrier)
 */
public class FahTaskBatchBarrier implements Serializable {

    protected long requestId;
    /**
     * Transient, so it is null after Java deserialization. getBatchBarrier then returns null for
     * every key.
     */
    protected transient Map<List<Object>, Integer> batchBarrierIdx;
    protected List<BatchBarrierStatistics> batchBarrierCounter;

    public FahTaskBatchBarrier() {
        this.batchBarrierCounter = new ArrayList<>(4);
        this.batchBarrierIdx = new HashMap<>(4);
    }

    public FahTaskBatchBarrier(long requestId) {
        this();
        this.requestId = requestId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public BatchBarrierStatistics getBatchBarrier(List<Object> batchBarrierKey) {
        Integer idx = batchBarrierIdx != null ? batchBarrierIdx.get(batchBarrierKey) : null;

        // Returns null for a key that has no entry.
        return idx != null ? this.batchBarrierCounter.get(idx) : null;
    }

    public List<BatchBarrierStatistics> getBatchBarrierCounter() {
        return batchBarrierCounter;
    }

    public void setBatchBarrierCounter(Collection<BatchBarrierStatistics> batchBarrierCounter) {
        // Copies the input before clearing. This keeps the clear from wiping the argument when it
        // is the list returned by getBatchBarrierCounter.
        batchBarrierCounter = batchBarrierCounter != null ? new ArrayList<>(batchBarrierCounter) : null;
        this.batchBarrierCounter.clear();
        this.batchBarrierIdx.clear();

        if (batchBarrierCounter == null || batchBarrierCounter.isEmpty()) {
            return;
        }

        this.batchBarrierCounter.addAll(batchBarrierCounter);
        // idx counts every position, including null entries, so the stored index matches the list
        // index. When two groups share a key, the later one wins.
        int idx = -1;
        for (BatchBarrierStatistics v : this.batchBarrierCounter) {
            idx++;

            if (v == null) {
                continue;
            }

            batchBarrierIdx.put(v.getBatchBarrierKey(), idx);
        }
    }
}
