/*
 * Holds a pipe's tunable numbers as a serializable value: a consumer count, a per-consumer queue
 * threshold and four wait or recheck settings. Each field is volatile, so a value written by one
 * thread is seen by readers in other threads without locking. copy overwrites all six fields from
 * another instance, and equals, hashCode and toString cover exactly those same six fields.
 * getMaxQueueSize multiplies the consumer count by a per-consumer size.
 */
package kd.fi.v2.fah.utils.pipe;

import java.io.Serializable;
import java.util.Objects;

/**
 * <h1> 这个是一个可持久化实体，管道配置信息 </h1>
 */
public class FahPipeCfgInfo implements Serializable {

    /**
     * Default 10; getMaxQueueSize multiplies it by a per-consumer size, so the defaults give 10 ×
     * 5 = 50.
     */
    protected volatile int maxConsumerCnt = 10;

    /**
     * The per-consumer size that the no-argument getMaxQueueSize uses.
     */
    protected volatile int queuePreConsumerThreshold = 5;

    /**
     * This and the next three settings are only stored, copied, compared and printed here. Their
     * units and effect come from the code that reads them.
     */
    protected volatile long ConsumerOnEmptyQueue_SleepTime = 10L;

    protected volatile int EmptyQueue_ReCheckTimes = 4;

    protected volatile long pipeLock_WaitInterval = 200L;

    protected volatile long waitingDataBlock_WaitInterval = 500L;

    /**
     * <h3>管道配置信息 构造方法</h3>
     */
    public FahPipeCfgInfo() {
    }

    /**
     * Only the consumer count is set; the other five fields keep their declared defaults.
     */
    public FahPipeCfgInfo(int maxConsumerCnt) {
        this.maxConsumerCnt = maxConsumerCnt;
    }

    /**
     * A null source throws before any field is written, so the target stays unchanged. A field
     * added to the class must also be added here and in equals, hashCode and toString.
     */
    public void copy(FahPipeCfgInfo src) {
        if (src == null) {
            throw new IllegalArgumentException("Source Pipe Config is null!");
        }
        this.maxConsumerCnt = src.maxConsumerCnt;
        this.queuePreConsumerThreshold = src.queuePreConsumerThreshold;
        this.ConsumerOnEmptyQueue_SleepTime = src.ConsumerOnEmptyQueue_SleepTime;
        this.EmptyQueue_ReCheckTimes = src.EmptyQueue_ReCheckTimes;
        this.pipeLock_WaitInterval = src.pipeLock_WaitInterval;
        this.waitingDataBlock_WaitInterval = src.waitingDataBlock_WaitInterval;
    }

    @Override
    public String toString() {
        return "FahPipeCfgInfo{" +
            "maxConsumerCnt=" + maxConsumerCnt +
            ", queuePreConsumerThreshold=" + queuePreConsumerThreshold +
            ", ConsumerOnEmptyQueue_SleepTime=" + ConsumerOnEmptyQueue_SleepTime +
            ", EmptyQueue_ReCheckTimes=" + EmptyQueue_ReCheckTimes +
            ", pipeLock_WaitInterval=" + pipeLock_WaitInterval +
            ", waitingDataBlock_WaitInterval=" + waitingDataBlock_WaitInterval +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rather than a class check, so a subclass instance equals a base instance when
        // all six fields match.
        if (!(o instanceof FahPipeCfgInfo)) {
            return false;
        }
        FahPipeCfgInfo that = (FahPipeCfgInfo)o;
        // Every field has a setter, so equality and the hash change whenever a setter runs. Don't
        // mutate an instance while it is a key in a hash-based collection.
        return maxConsumerCnt == that.maxConsumerCnt && queuePreConsumerThreshold == that.queuePreConsumerThreshold
            && ConsumerOnEmptyQueue_SleepTime == that.ConsumerOnEmptyQueue_SleepTime
            && EmptyQueue_ReCheckTimes == that.EmptyQueue_ReCheckTimes
            && pipeLock_WaitInterval == that.pipeLock_WaitInterval
            && waitingDataBlock_WaitInterval == that.waitingDataBlock_WaitInterval;
    }

    @Override
    public int hashCode() {
        return Objects.hash(maxConsumerCnt, queuePreConsumerThreshold, ConsumerOnEmptyQueue_SleepTime,
            EmptyQueue_ReCheckTimes, pipeLock_WaitInterval, waitingDataBlock_WaitInterval);
    }

    public int getMaxConsumerCnt() {
        return maxConsumerCnt;
    }

    public void setMaxConsumerCnt(int maxConsumerCnt) {
        this.maxConsumerCnt = maxConsumerCnt;
    }

    public int getQueuePreConsumerThreshold() {
        return queuePreConsumerThreshold;
    }

    public void setQueuePreConsumerThreshold(int queuePreConsumerThreshold) {
        this.queuePreConsumerThreshold = queuePreConsumerThreshold;
    }

    public long getConsumerOnEmptyQueue_SleepTime() {
        return ConsumerOnEmptyQueue_SleepTime;
    }

    public void setConsumerOnEmptyQueue_SleepTime(long consumerOnEmptyQueue_SleepTime) {
        ConsumerOnEmptyQueue_SleepTime = consumerOnEmptyQueue_SleepTime;
    }

    public int getEmptyQueue_ReCheckTimes() {
        return EmptyQueue_ReCheckTimes;
    }

    public void setEmptyQueue_ReCheckTimes(int emptyQueue_ReCheckTimes) {
        EmptyQueue_ReCheckTimes = emptyQueue_ReCheckTimes;
    }

    public long getPipeLock_WaitInterval() {
        return pipeLock_WaitInterval;
    }

    public void setPipeLock_WaitInterval(long pipeLock_WaitInterval) {
        this.pipeLock_WaitInterval = pipeLock_WaitInterval;
    }

    public long getWaitingDataBlock_WaitInterval() {
        return waitingDataBlock_WaitInterval;
    }

    public void setWaitingDataBlock_WaitInterval(long waitingDataBlock_WaitInterval) {
        this.waitingDataBlock_WaitInterval = waitingDataBlock_WaitInterval;
    }

    /**
     * <h2>按给定的每消费者缓存数量获取最大缓存数量</h2>
     *
     * @return {int} 缓冲区的所有消费者的缓存容量之和
     */
    public int getMaxQueueSize(int queueSizePreConsumer) {
        // Plain int product: 10 consumers × 100 gives 1000. Zero or negative inputs are not
        // rejected, and a product above Integer.MAX_VALUE wraps to a wrong value.
        return maxConsumerCnt * queueSizePreConsumer;
    }

    /**
     * <h2>获取配置信息的最大缓存数量</h2>
     *
     * @return {int} 缓冲区的所有消费者的缓存容量之和
     */
    public int getMaxQueueSize() {
        // Uses queuePreConsumerThreshold as the per-consumer size; with the defaults this is 10 ×
        // 5 = 50.
        return this.getMaxQueueSize(queuePreConsumerThreshold);
    }

}
