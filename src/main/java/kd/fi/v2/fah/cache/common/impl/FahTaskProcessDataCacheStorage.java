/*
 * Provides a FIFO buffer of one data type for one request that spills to a distributed cache when
 * the local queue is full. put first tries the local queue while the config allows, then the
 * distributed cache under the pre key and a position number, and otherwise waits for local space.
 * next reads positions in order, taking each one from the distributed cache if its bit is set and
 * from the head of the local queue if not. Two counters track the positions registered and
 * consumed, and a bit set records which positions went distributed. A listener, when set, hears
 * each add, each removal and each clear.
 */
package kd.fi.v2.fah.cache.common.impl;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import kd.fi.v2.fah.cache.common.FahCacheUtilHelper;
import kd.fi.v2.fah.cache.common.IFahTaskProcessDataCacheStorage;
import kd.fi.v2.fah.cache.common.ITaskResultCacheManager;
import kd.fi.v2.fah.cache.common.config.TaskProcessDataCacheConfig;
import kd.fi.v2.fah.constant.enums.cache.CacheDataStoredLocationEnum;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.task.common.IDataChangeListener;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 任务处理数据缓存区（本地队列 + 分布式缓存）
 *
 * @param <CACHE_DATA> 缓存数据类型
 */
public class FahTaskProcessDataCacheStorage<CACHE_DATA extends Serializable>
        implements IDataItemKey<String>, Iterator<CACHE_DATA>, IFahTaskProcessDataCacheStorage<CACHE_DATA> {

    /**
     * 数据所处阶段
     */
    protected FahTaskGrpTypeEnum taskGrpType;
    /**
     * 分布式数据缓存服务
     */
    private ITaskResultCacheManager distributedCacheEntry;
    /**
     * 请求过程唯一标识
     */
    protected final long requestId;
    /**
     * 缓存集合参数明细
     */
    protected final TaskProcessDataCacheConfig cacheConfig;
    /**
     * 本地缓存队列
     */
    protected final Queue<CACHE_DATA> localCacheQueue;
    /**
     * 缓存数据位置标记（true-分布式，false-本地）
     */
    protected final BitSet batchStoreLocationFlags;
    /**
     * 当前最大写入数据序列号
     */
    protected final AtomicInteger maxRegisterBatchNo;
    /**
     * 已使用的最大批次号
     */
    protected final AtomicInteger maxUsedBatchNo;
    /**
     * 缓存数据类型
     */
    protected final Class<CACHE_DATA> _cacheDataClassType;
    /**
     * 缓存数据唯一物理索引 （CacheTypeKey + RequestId）
     */
    protected final transient String _cachePreKey;

    /**
     * Optional; it is called after each add, after each item taken by next, and on clear, with the
     * pre key and a sequence number.
     */
    protected transient IDataChangeListener dataChangeListener;

    protected FahTaskProcessDataCacheStorage(long requestId,
                                             String cacheTypeKey,
                                             Class<CACHE_DATA> cacheDataClass,
                                             TaskProcessDataCacheConfig cacheConfig,
                                             ITaskResultCacheManager distributedCacheEntry) {
        if (StringUtils.isEmpty(cacheTypeKey)) {
            throw new IllegalArgumentException("Task Batch Data Cache Type Key cannot be null!");
        }

        this._cacheDataClassType = cacheDataClass;
        if (cacheDataClass == null) {
            throw new IllegalArgumentException("Task Batch Data Class Type cannot be null!");
        }

        this.cacheConfig = cacheConfig;
        if (cacheConfig == null) {
            throw new IllegalArgumentException("TaskProcessDataCacheConfig cannot be null!");
        }

        this.requestId = requestId;
        // The pre key joins the given cache type key with requestId, and it is the key used both
        // in the distributed cache and in listener calls.
        this._cachePreKey = FahCacheUtilHelper.buildCacheTypeKey(cacheTypeKey, requestId);

        this.localCacheQueue = new ConcurrentLinkedQueue<>();
        this.distributedCacheEntry = distributedCacheEntry;

        this.maxRegisterBatchNo = new AtomicInteger(0);
        this.maxUsedBatchNo = new AtomicInteger(0);

        // A set bit n means position n was stored in the distributed cache; unset positions are
        // served from the local queue.
        this.batchStoreLocationFlags = new BitSet(0);
    }

    public FahTaskProcessDataCacheStorage(long requestId,
                                          Class<CACHE_DATA> cacheDataClass,
                                          TaskProcessDataCacheConfig cacheConfig,
                                          ITaskResultCacheManager distributedCacheEntry) {
        // Uses the class's simple name as the cache type key; a null class gives a null key, so
        // the key check throws first.
        this(requestId,
                cacheDataClass == null ? null : cacheDataClass.getSimpleName(),
                cacheDataClass, cacheConfig, distributedCacheEntry);
    }

    /**
     * 缓存数据
     */
    @Override
    public CacheDataStoredLocationEnum put(CACHE_DATA cacheData) {
        if (cacheData == null) {
            // Null data is stored nowhere, and no location is returned.
            return null;
        }

        // Wait slice in milliseconds for the blocking fallback, so a blocked put re-checks the
        // queue size at least this often.
        final long waitTimeOut = 100;

        // 策略1：优先内存
        if (cacheConfig.canPutInternalCache(localCacheQueue.size())) {

            final int dataSeqNo;
            // Incrementing the counter and adding under the same monitor as the distributed branch
            // keeps position numbers in step with the order of concurrent puts.
            synchronized (batchStoreLocationFlags) {
                dataSeqNo = maxRegisterBatchNo.incrementAndGet();
                localCacheQueue.add(cacheData);
            }
            if (dataChangeListener != null) {
                dataChangeListener.onDataChange(IDataChangeListener.DataChangeModeEnum.Add, _cachePreKey, dataSeqNo, cacheData);
            }
            return CacheDataStoredLocationEnum.Task_Context;
        }

        // 策略2：分布式缓存
        if (distributedCacheEntry != null && cacheConfig.isAllowExternalCacheService()) {
            //TODO 太大的二进制数据，是否需要先压缩，再存储
            // TODO [_cachePreKey + batchSeqNo] 视为具体某个类别的某批次号数据，直接存储在指定键值下
            synchronized (batchStoreLocationFlags) {
                // The new item takes the position equal to the current count, for example position
                // 3 after three registered items, and the counter moves to 4 only when the
                // distributed put succeeds; on failure put falls through to the blocking path.
                final int  batchSeqNo = maxRegisterBatchNo.get();
                if (distributedCacheEntry.put(_cachePreKey, batchSeqNo, cacheData, 3600)) {
                    final int dataSeqNo = maxRegisterBatchNo.incrementAndGet();
                    batchStoreLocationFlags.set(batchSeqNo);
                    if (dataChangeListener != null) {
                        dataChangeListener.onDataChange(IDataChangeListener.DataChangeModeEnum.Add, _cachePreKey, dataSeqNo, cacheData);
                    }
                    return CacheDataStoredLocationEnum.Distributed;
                }
            }
        }

        // 策略3：尝试继续压入内存缓冲区，会产生阻塞
        return putLocalCacheQueue(cacheData, waitTimeOut);
    }

    private CacheDataStoredLocationEnum putLocalCacheQueue(CACHE_DATA cacheData, long waitTimeOut) {
        final int maxCnt;
        maxCnt = cacheConfig.getMaxInternalCacheCnt();
        // 策略3：尝试继续压入内存缓冲区，会产生阻塞
        synchronized (localCacheQueue) {
            // Loops while the queue holds maxCnt or more items; next and clear call notifyAll on
            // this monitor, and a timed wait also wakes to re-check, while an interrupt only ends
            // the current wait.
            while (maxCnt <= localCacheQueue.size()) {
                try {
                    if (waitTimeOut >= 0) {
                        localCacheQueue.wait(waitTimeOut);
                    } else {
                        localCacheQueue.wait();
                    }
                } catch (InterruptedException e) {
                    //TODO InterruptedException 异常的理由需要调度引擎处理
                }
            }
        }
        final int dataSeqNo;
        // Numbers and enqueues the item the same way as the first strategy.
        synchronized (batchStoreLocationFlags) {
            dataSeqNo = maxRegisterBatchNo.incrementAndGet();
            localCacheQueue.add(cacheData);
        }
        if (dataChangeListener != null) {
            dataChangeListener.onDataChange(IDataChangeListener.DataChangeModeEnum.Add, _cachePreKey, dataSeqNo, cacheData);
        }

        return CacheDataStoredLocationEnum.Task_Context;
    }

    @Override
    public boolean hasNext() {
        // True while local items remain or fewer positions have been consumed than registered.
        return !localCacheQueue.isEmpty() || maxRegisterBatchNo.get() > maxUsedBatchNo.get();
    }

    // TODO [优先读取内存，再从分布式读取]
    @Override
    public CACHE_DATA next() {

        CACHE_DATA result = null;
        if (hasNext()) {

            // For example, with local A at position 0 and distributed B at position 1, the first
            // call sees bit 0 unset and polls A, and the second sees bit 1 set and fetches B by
            // pre key and 1, leaving used at 2 and hasNext false.
            int currentPos = maxUsedBatchNo.get();
            int dataSeqNo;
            // TODO  涉及到本地并发访问，目前并非线程安全
            if(batchStoreLocationFlags.get(currentPos)) {
                dataSeqNo = maxUsedBatchNo.incrementAndGet();
                // The distributed entry is fetched and removed in one call, then cast to the data
                // type.
                result = (CACHE_DATA) distributedCacheEntry.getAndRemove(_cachePreKey, currentPos, _cacheDataClassType);
            } else {
                // Every unset position takes the queue head, so local items come out in insertion
                // order.
                result = localCacheQueue.poll();
                dataSeqNo = maxUsedBatchNo.incrementAndGet();
                // TODO [最好通过异步通知或异步读取队列，异步队列]
                synchronized (localCacheQueue) {
                    // Wakes putters blocked while waiting for queue space.
                    localCacheQueue.notifyAll();
                }
            }

            if (dataChangeListener != null) {
                dataChangeListener.onDataChange(IDataChangeListener.DataChangeModeEnum.Delete, _cachePreKey, dataSeqNo, result);
            }
        }
        // Null when nothing is left.
        return result;
    }

    /**
     * 缓存数据获取完后，需要调用clear，不然后续数据会混乱
     */
    @Override
    public void clear() {
        localCacheQueue.clear();
        synchronized (localCacheQueue) {
            // Wakes any putter blocked on the now empty queue.
            localCacheQueue.notifyAll();
        }

        // Captures the unconsumed range before the reset; every position in it is then removed
        // from the distributed cache whether its bit was set or not, so used 2 and registered 5
        // removes positions 2, 3 and 4.
        final int startSeq = maxUsedBatchNo.get();
        final int endSeq = maxRegisterBatchNo.get();

        // Numbering restarts at zero, so the storage can be filled again.
        maxRegisterBatchNo.set(0);
        maxUsedBatchNo.set(0);
        batchStoreLocationFlags.clear();

        if (distributedCacheEntry != null) {
            for(int i=startSeq;i < endSeq;i++) {
                distributedCacheEntry.remove(_cachePreKey, i);
            }
        }
        if (dataChangeListener != null) {
            dataChangeListener.onDataChange(IDataChangeListener.DataChangeModeEnum.Clear_All, _cachePreKey, 0, null);
        }
    }

    @Override
    public String getItemKey() {
        return _cachePreKey;
    }

    @Override
    public void setDistributedCacheEntry(ITaskResultCacheManager distributedCacheEntry) {
        this.distributedCacheEntry = distributedCacheEntry;
    }

    public long getRequestId() {
        return requestId;
    }

    @Override
    public TaskProcessDataCacheConfig getCacheConfig() {
        return cacheConfig;
    }

    @Override
    public int getMaxRegisterBatchNo() {
        return maxRegisterBatchNo.get();
    }

    @Override
    public int getMaxUsedBatchNo() {
        return maxUsedBatchNo.get();
    }

    @Override
    public Class<CACHE_DATA> get_cacheDataClassType() {
        return _cacheDataClassType;
    }

    @Override
    public String get_cachePreKey() {
        return _cachePreKey;
    }

    public IDataChangeListener getDataChangeListener() {
        return dataChangeListener;
    }

    public void setDataChangeListener(IDataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public FahTaskGrpTypeEnum getTaskGrpType() {
        return taskGrpType;
    }

    public void setTaskGrpType(FahTaskGrpTypeEnum taskGrpType) {
        this.taskGrpType = taskGrpType;
    }
}
