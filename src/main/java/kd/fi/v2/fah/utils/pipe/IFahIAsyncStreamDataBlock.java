package kd.fi.v2.fah.utils.pipe;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.concurrent.TimeUnit;

import kd.fi.bd.util.pipe.datablock.IAsyncStreamDataBlock;

/**
 * <h1>异步流式任务 数据块</h1>
 *
 * @param <E> 流数据的数据类型
 */
public interface IFahIAsyncStreamDataBlock<E> extends IAsyncStreamDataBlock<E> {

    /**
     * <h2>数据块锁 - 获得锁</h2>
     * 用于避免重复消费。
     *
     * @return {boolean} 是否已获取锁
     */
    boolean lock();

    /**
     * <h2>数据块锁 - 释放锁</h2>
     */
    void unlock();

    /**
     * 等待任务结束，直到超时时间
     *
     * @param timeout Maximum time(negative for wait forever)
     * @param unit    {@link TimeUnit}
     * @return {boolean} 是否已完成
     */
    boolean waitForCompleted(long timeout, TimeUnit unit);

    /**
     * Passing -1 means no time limit, so the unit has no effect; this can block indefinitely on a
     * block that never finishes.
     */
    default boolean waitForCompleted() {
        return this.waitForCompleted(-1, TimeUnit.SECONDS);
    }

    /**
     * 当前数据块 执行中的步骤操作已全部 完成 或 取消结束
     *
     * @return {boolean} 结束 返回 true ；未结束 返回 false
     */
    boolean isDone();

    /**
     * 当前流数据块 取消当前Task任务
     *
     * @param mayInterruptIfRunning {@link boolean}
     * @return {boolean}
     */
    boolean cancel(boolean mayInterruptIfRunning);

    /**
     * <h2>当前Task任务 是否已被取消</h2>
     *
     * @return {boolean}
     */
    @JSONField(serialize = false)
    @JsonIgnore
    boolean isCancelled();

}
