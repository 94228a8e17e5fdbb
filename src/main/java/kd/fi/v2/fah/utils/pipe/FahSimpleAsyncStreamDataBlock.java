/*
 * Extends a base stream data block with a completion flag and a non-blocking lock, so a consumer
 * can claim a block only while it is unfinished. The flag is set when a Completed or Canceled
 * stage is reported or when cancel is called. From then on lock refuses, isDone returns true and
 * waitForCompleted stops polling. waitForCompleted polls the flag at short intervals on a private
 * monitor rather than blocking on the lock.
 */
package kd.fi.v2.fah.utils.pipe;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import kd.fi.bd.indexing.constant.CDCStageEnum;
import kd.fi.bd.util.pipe.datablock.SimpleAsyncStreamDataBlock;

/**
 * 简易的异步流数据块
 */
public class FahSimpleAsyncStreamDataBlock<E> extends SimpleAsyncStreamDataBlock<E> implements
    IFahIAsyncStreamDataBlock<E>{

    /**
     * 数据块锁
     */
    protected ReentrantLock lock = new ReentrantLock();

    /**
     * Once this flag is set to true, nothing in this class sets it back to false.
     */
    protected AtomicBoolean completed = new AtomicBoolean(false);

    /**
     * Used only as the object for timed waits; transient, so it is not serialized.
     */
    private final transient Object __waitMonitor = new Object();

    public FahSimpleAsyncStreamDataBlock(Object groupId, E data, int requiredNewPage, int requiredFlush,
        boolean last) {
        super(groupId, data, requiredNewPage, requiredFlush, last);
    }

    public FahSimpleAsyncStreamDataBlock(Object groupId, E data, boolean last) {
        super(groupId, data, last);
    }

    public FahSimpleAsyncStreamDataBlock(Object groupId, E data) {
        super(groupId, data);
    }

    public FahSimpleAsyncStreamDataBlock(E data) {
        super(data);
    }

    /**
     * 数据块锁 - 获得锁
     *
     * @return {boolean} 是否已获取锁
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean lock() {
        // Fast path: a finished block is refused without touching the lock.
        if (this.completed.get()) {
            return false;
        }
        // tryLock returns at once instead of blocking. The lock is reentrant, so a thread calling
        // lock twice gets true both times and must unlock twice.
        final boolean lockResult = this.lock.tryLock();
        // Checks the flag again after acquiring the lock, because the block may have finished
        // between the first check and tryLock. Releasing the lock here means a finished block is
        // never handed out locked.
        if (lockResult && this.completed.get()) {
            this.lock.unlock();
            return false;
        }
        return lockResult;
    }

    /**
     * 数据块锁 - 释放锁
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public void unlock() {
        // Call only after lock() returned true. A thread that does not hold a ReentrantLock gets
        // IllegalMonitorStateException from unlock.
        this.lock.unlock();
    }

    /**
     * 当前数据块 执行中的步骤操作已全部 完成 或 取消结束
     *
     * @return {boolean} 结束 返回 true ；未结束 返回 false
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean isDone() {
        return this.completed.get();
    }

    /**
     * 完成阶段回调处理
     *
     * @param completedStageCode {@link CDCStageEnum}
     * @param success            是否成功
     */
    @Override
    public void onStageCompleted(CDCStageEnum completedStageCode, boolean success) {
        // Only Completed or Canceled set the flag, and only on the first such report; other stages
        // leave it unchanged. A null stage throws NullPointerException from the enum switch while
        // the flag is still false. The base handler runs for every stage.
        if (!this.completed.get()) {
            switch (completedStageCode) {
                case Completed:
                case Canceled:
                    this.completed.set(true);
                    break;
            }
        }
        super.onStageCompleted(completedStageCode, success);
    }

    /**
     * 当前流数据块 取消当前Task任务，标记为已结束并置为取消状态
     *
     * @param mayInterruptIfRunning {@link boolean}
     * @return {boolean} 总是返回 false
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Sets the flag and the stage code directly, without going through onStageCompleted.
        // mayInterruptIfRunning is ignored.
        this.completed.set(true);
        this.stage_Code.set(CDCStageEnum.Canceled.getValue());
        return false;
    }

    /**
     * <h2>当前Task任务 是否已被取消</h2>
     *
     * @return {boolean}
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public boolean isCancelled() {
        // Both conditions are needed: true only when the flag is set and the stored stage code
        // equals the Canceled value.
        return this.isDone() && this.stage_Code.get() == CDCStageEnum.Canceled.getValue();
    }

    /**
     * 等待任务结束，直到超时时间
     * @param timeout  Maximum time(negative for wait forever)
     * @param unit     {@link TimeUnit}
     * @return {boolean} 是否已完成
     */
    @Override
    public boolean waitForCompleted(long timeout, TimeUnit unit) {

        // A negative timeout waits with no deadline. A timeout of 2 SECONDS sets the deadline to
        // now + 2000 ms. A timeout of 0 sets the deadline to now, so the loop is skipped and the
        // current state is returned.
        final boolean infinityWait = timeout < 0;
        final long expectTime = infinityWait ? -1 : System.currentTimeMillis() + unit.toMillis(timeout);

        while (!this.isDone() && (infinityWait || System.currentTimeMillis() < expectTime)) {
            synchronized (this.__waitMonitor) {
                try {
                    // Wakes after at most 100 ms to recheck. Completion is noticed up to about 100
                    // ms late, and the wait can run up to 100 ms past the deadline.
                    this.__waitMonitor.wait(100L);
                } catch (InterruptedException e) {
                }
            }
        }
        // Returns false when the deadline passes before the block finishes.
        return this.isDone();
    }

}
