package kd.fi.v2.fah.task.statistics;

import java.util.BitSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 任务中的batch序号统计器
 */
public class TaskBatchStatusStatistics implements Iterator<Integer> {

    //<editor-fold desc="Members" defaultstate="collapsed">

    private BitSet registerBatchFlags;
    private volatile int maxRegisterBatchNo;
    private AtomicInteger maxUsedBatchNo;
    /**
     * 生成的当前batch的缓存数据的Cache Type Key
     */
    protected String cacheTypeKey;
    /**
     * 生成的当前batch的缓存实体数据类型
     */
    protected Class<?> targetCacheClassType;

    private transient ReentrantLock lock;

    //</editor-fold>

    //<editor-fold desc="Constructor" defaultstate="collapsed">
    public TaskBatchStatusStatistics() {
    }

    public TaskBatchStatusStatistics(String cacheTypeKey, int totalBatchCnt) {
        this.registerBatchFlags = new BitSet(0);
        this.maxRegisterBatchNo = totalBatchCnt;
        this.maxUsedBatchNo = new AtomicInteger(0);
        this.cacheTypeKey = cacheTypeKey;
        this.lock = new ReentrantLock();
    }

    public TaskBatchStatusStatistics(String cacheTypeKey) {
        this(cacheTypeKey, 0);
    }

    protected TaskBatchStatusStatistics(Class<?> targetCacheClassType) {
        this(null, 0);
        this.targetCacheClassType = targetCacheClassType;
    }

    //</editor-fold>

    //<editor-fold desc="Methods" defaultstate="collapsed">
    //--------------
    // Methods
    //--------------
    public void registerBatch(int batchSeqNo, boolean error) {
        lock.lock();
        try {
            if (maxRegisterBatchNo < batchSeqNo) {
                maxRegisterBatchNo = batchSeqNo;
            }

            if (error) {
                registerBatchFlags.set(batchSeqNo);
            }
        } finally {
            lock.unlock();
        }
    }

    public void registerBatch(int batchSeqNo) {
        registerBatch(batchSeqNo, false);
    }

    @Override
    public boolean hasNext() {
        lock.lock();
        try {
            int currentUseBatchNo = maxUsedBatchNo.get();
            return maxRegisterBatchNo > currentUseBatchNo
                    && registerBatchFlags.nextClearBit(currentUseBatchNo + 1) <= maxRegisterBatchNo;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Integer next() {
        if (hasNext()) {
            return maxUsedBatchNo.updateAndGet(used -> registerBatchFlags.nextClearBit(used + 1));
        }

        throw new NoSuchElementException();
    }


    //</editor-fold>

    //<editor-fold desc="Getter/Setter" defaultstate="collapsed">

    //--------------
    // Getter/Setter
    //--------------
    public String getCacheTypeKey() {
        return cacheTypeKey;
    }

    public void setCacheTypeKey(String cacheTypeKey) {
        this.cacheTypeKey = cacheTypeKey;
    }

    public Class<?> getTargetCacheClassType() {
        return targetCacheClassType;
    }

    public void setTargetCacheClassType(Class<?> targetCacheClassType) {
        this.targetCacheClassType = targetCacheClassType;
    }

    //</editor-fold>


}
