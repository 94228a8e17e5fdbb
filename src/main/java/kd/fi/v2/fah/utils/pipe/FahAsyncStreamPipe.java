/*
 * Runs a producer/consumer pipe: callers wrap items in data blocks and offer them to a concurrent
 * queue, and consumer tasks handed to a caller-supplied thread-pool function poll and process
 * them. Each put increments a waiting-block counter and may start one more consumer when the
 * backlog per active consumer passes a threshold, up to a configured maximum; consumers decrement
 * that counter after handling each polled block. startPipe must succeed, with a consumer supplier
 * set, before puts are accepted, and close stops the pipe after draining or cancelling the queue
 * and joining every consumer future. Threads waiting on the queue's monitor are woken by
 * notifyPipeQueueChanged, while the ReentrantLock guards status changes and queue clearing.
 */
package kd.fi.v2.fah.utils.pipe;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import kd.fi.bd.indexing.constant.CDCStageEnum;
import kd.fi.bd.util.exception.IExceptionListener;
import kd.fi.v2.fah.log.ILogHandler;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 提供一条流水异步处理线程,当有数据即触发执行消费逻辑
 *
 */
@SuppressFBWarnings("EI_EXPOSE_REP")
public class FahAsyncStreamPipe<E> implements  IDataItemKey<Object>{
    /**
     * Status codes held in pipeStatus: startPipe moves NOT_RUNNING to STARTING to RUNNING, and
     * close moves RUNNING to STOPPING, joins the consumers, then returns to NOT_RUNNING; only
     * RUNNING accepts data and keeps consumers looping.
     */
    public static final int PIPE_NOT_RUNNING = 0;

    public static final int PIPE_STARTING = 1;
    public static final int PIPE_RUNNING = 2;
    public static final int PIPE_STOPPING = 3;

    /**
     * Holds consumer limits, thresholds and wait intervals; consumers and puts read it on each
     * check, so changes made through the setters below apply without restarting the pipe.
     */
    private FahPipeCfgInfo pipeCfgInfo;

    /**
     * 工具类日志处理
     */
    protected ILogHandler logger;

    /**
     * 当前Pipe对应的Key值,可用于唯一标识一个数据堆栈对象
     */
    protected Object pipeItemKey;
    /**
     * 用于存储异步数据内容的数据堆栈
     */
    protected final ConcurrentLinkedQueue<IFahIAsyncStreamDataBlock<E>> dataQueue;
    /**
     * 生成数据消费者BiConsumer&lt;Integer,IFahIAsyncStreamDataBlock&gt;的函数 第一个参数指定Consumer的唯一标志(该标志与执行的Thread对应,用户可以进行自定义使用)，第二参数为具体的数据内容，用户可以提供自定义的内容实现<br/>
     * 这里用函数封装，方便提供一些自定义的执行条件,以便更方便的自定义扩展
     */
    protected Function<Object, BiConsumer<Integer, IFahIAsyncStreamDataBlock>> consumerSupplier;
    /**
     * 锁定标志(如需保证再修改状态或数据时无其他线程干扰)
     */
    protected ReentrantLock __pipeLock;
    /**
     * Pipe运行状态: PIPE_NOT_RUNNING = 0; PIPE_STARTING = 1; PIPE_RUNNING = 2; PIPE_STOPPING = 3
     */
    protected AtomicInteger pipeStatus;
    /**
     * 当前Consumer线程数量
     */
    protected AtomicInteger activeConsumerCnt;
    /**
     * 当前数据堆栈实体数量(处理未处理)
     */
    protected AtomicInteger waitingDataBlockCnt;
    /**
     * 产生异常时触发
     */
    protected IExceptionListener exceptionListener;
    /**
     * Consumer线程引用列表
     */
    protected List<Future> consumerThreadRefs;
    /**
     * 线程池对象(User Custom Thread Pool)<br\>
     * 需保存引用,在重置或退出时需要严格管理移除
     */
    protected Function<SimplePipeConsumerThread, Future> threadPoolFunc;


    /**
     * 使用线程池创建PIPE
     *
     * @param maxConsumerCnt  pipe consumer最大数
     * @param threadPoolFunc 线程池自定义提供新线程方法(参数为FahAsyncStreamPipe<E>.SimplePipeConsumerThread)
     */
    public FahAsyncStreamPipe(int maxConsumerCnt, Function<SimplePipeConsumerThread, Future> threadPoolFunc) {
        // maxConsumerCnt goes into a fresh config object; the other tuning values are whatever
        // this FahPipeCfgInfo constructor sets until changed through the setters.
        pipeCfgInfo =new FahPipeCfgInfo(maxConsumerCnt);
        dataQueue = new ConcurrentLinkedQueue<>();
        __pipeLock = new ReentrantLock();
        pipeStatus = new AtomicInteger(PIPE_NOT_RUNNING);
        consumerThreadRefs = new LinkedList<>();
        this.threadPoolFunc = threadPoolFunc;
        // The null check runs after the fields are assigned, but the exception still fails
        // construction as a whole.
        if (threadPoolFunc == null) {
            throw new IllegalArgumentException("Pipe required Thread Pool cannot be null!");
        }
        activeConsumerCnt = new AtomicInteger(0);
        waitingDataBlockCnt = new AtomicInteger(0);
    }

    /**
     * 使用线程池创建PIPE
     *
     * @param maxConsumerCnt     pipe consumer最大数
     * @param threadPoolFunc      线程池自定义提供新线程方法(参数为FahAsyncStreamPipe<E>.SimplePipeConsumerThread)
     * @param dataConsumer       数据消费消息实现
     */
    public FahAsyncStreamPipe(int maxConsumerCnt, Function<SimplePipeConsumerThread, Future> threadPoolFunc,
                              BiConsumer<Integer, IFahIAsyncStreamDataBlock<E>> dataConsumer) {
        //使用线程池的方式
        this(maxConsumerCnt, threadPoolFunc);
        // Wraps the single consumer into a supplier that ignores the pipe key, taking the pipe
        // lock just as setConsumerSupplier does.
        setDataConsumer(dataConsumer);
    }

    /**
     * 判断当前队列是否已满(最多允许的是当前线程最大数 * 提供的每线程对应的最大数量)
     * @param queueSizePreConsumer 指定每个消费者允许的队列数
     * @return 是否队列已满
     */
    public boolean isQueueFull(int queueSizePreConsumer) {
        // Compares blocks still queued or in flight, not just queued ones, against the limit
        // FahPipeCfgInfo derives from the per-consumer size; nothing here blocks, so callers
        // decide whether to wait.
        return getWaitingDataBlockCnt() >= pipeCfgInfo.getMaxQueueSize(queueSizePreConsumer);
    }
    /**
     * 启动Pipe数量处理
     * @return 返回启动是否成功
     */
    public synchronized boolean startPipe() {
        // Bounds the waits while a stop is in progress: each wake-up seen in STOPPING costs one
        // pass, so after 100 wake-ups without leaving STOPPING the method falls through and
        // returns false.
        int loop = 100;
        while (loop > 0) {
            switch (pipeStatus.get()) {
                case PIPE_STARTING:
                case PIPE_RUNNING://启动中或已启动,直接返回True
                    return true;
                case PIPE_NOT_RUNNING:
                    // Re-checks the status under the pipe lock so the reset cannot interleave with
                    // close, clearDataQueue or a supplier change; without a consumer supplier the
                    // pipe stays NOT_RUNNING and false is returned.
                    return __lockAndAccess(false, () -> {
                        //如果指定了Consumer这以启动线程运行
                        if (pipeStatus.get() == PIPE_NOT_RUNNING && consumerSupplier != null) {
                            updatePipeStatus(PIPE_STARTING);
                            // Queue, futures and counters are reset before RUNNING is published,
                            // so nothing left from an earlier run skews the counts that decide
                            // when consumers start.
                            dataQueue.clear();
                            consumerThreadRefs.clear();
                            activeConsumerCnt.set(0);
                            waitingDataBlockCnt.set(0);
                            updatePipeStatus(PIPE_RUNNING);
                            return true;
                        }
                        return false;
                    });
                default://为PIPE_STOPPING则等待
                    loop--;
                    try {
                        // Releases this object's monitor and sleeps until close calls notifyAll on
                        // it in its finally block; an interrupt is logged and rethrown as
                        // PipeException.
                        wait();
                    } catch (InterruptedException ex) {
                        logger.error(ex.getMessage(), ex);
                        throw new PipeException(ex, this);
                    }
            }
        }
        return false;
    }

    protected BiConsumer<Integer, IFahIAsyncStreamDataBlock<E>> getConsumer() {
        // Asks the supplier for a consumer for the current pipe key; consumerSupplier must already
        // be set, which startPipe requires before the pipe can reach RUNNING.
        BiConsumer<Integer, IFahIAsyncStreamDataBlock> consumer = consumerSupplier.apply(pipeItemKey);
        if (consumer == null) {
            throw new IllegalArgumentException(String.format("(Pipe:%s) Consumer from Supplier cannot be null!",  pipeItemKey));
        }
        // The method reference adapts the raw-typed consumer to the generic BiConsumer type
        // without a cast.
        return consumer::accept;
    }

    /**
     * 检测并启动新的Task线程
     */
    protected synchronized boolean checkAndStartConsumerTask() {
        // getAndIncrement gives the new consumer its index, so the first three consumers of a run
        // get 0, 1 and 2; synchronization keeps two concurrent puts from both passing the check
        // and overshooting the maximum.
        if(needStartNewConsumer(activeConsumerCnt.get(), waitingDataBlockCnt.get(), pipeCfgInfo.queuePreConsumerThreshold)) {
            consumerThreadRefs.add(threadPoolFunc.apply(new SimplePipeConsumerThread(activeConsumerCnt.getAndIncrement(), getConsumer())));
            return true;
        }
        return false;
    }

    /**
     * 检测是否需要启动Consumer线程
     * @param activeConsumerCnt 正在激活的线程数
     * @param waitingDataCnt 等待处理的数据满数量
     * @param threshold 每个消费者进行消费数据的阈值,超过这识别,会添加一个新的消费者
     */
    protected boolean needStartNewConsumer(int activeConsumerCnt,int waitingDataCnt, int threshold){
        // A first consumer starts as soon as anything is waiting; further ones need the backlog to
        // exceed active count times threshold. Example with threshold 10 and maximum 4: one active
        // and 15 waiting gives 10 < 15, so a second starts; two active and 15 waiting gives 20 <
        // 15, false, so none starts.
        return  waitingDataCnt>0 && activeConsumerCnt < pipeCfgInfo.maxConsumerCnt
                && (activeConsumerCnt <= 0 || activeConsumerCnt*threshold < waitingDataCnt);
    }

    /**
     * 压如一个数据请求
     *
     * @param srcData        数据套选
     * @param wait 当前处理线程是否等到
     * @return 当前结果
     */
    protected IFahIAsyncStreamDataBlock<E> putToQueue(IFahIAsyncStreamDataBlock<E> srcData,
        boolean wait) {
        //如果Pipe没启动或者执行了锁定操作
        while (!isRunning() || __pipeLock.isLocked()) {
            // Puts are refused while the pipe is not RUNNING or while any thread holds the pipe
            // lock (start, close, clear or supplier change); with wait false the caller gets null
            // at once.
            if(!wait) {//不等待时,结果为空
                return null;
            }
            // The caller wakes on any queue notification or after pipeLock_WaitInterval
            // milliseconds and re-checks; an interrupt is only logged and the loop keeps waiting.
            try {
                //使用wait避免处理状态时 阻塞但队列没更新的情况
                __waitDataQueueChange(pipeCfgInfo.pipeLock_WaitInterval);
            } catch (InterruptedException ex) {
                logger.error(ex.getMessage(), ex);
            }
        }
        // Offer, count, consumer check and notify run in this order so a newly started consumer
        // already sees the block and the counter, and idle consumers waiting on the queue wake up
        // to take it.
        dataQueue.offer(srcData);
        waitingDataBlockCnt.incrementAndGet();
        checkAndStartConsumerTask();
        notifyPipeQueueChanged();
        return srcData;
    }
    /**
     * 压如一个数据请求
     *
     * @param srcData        数据套选
     * @return 返回当前插入的数据对象
     */
    protected IFahIAsyncStreamDataBlock<E> putToQueue(IFahIAsyncStreamDataBlock<E> srcData) {
        // Waits until the pipe is running and unlocked, so a non-null block is never refused with
        // null here.
        return putToQueue(srcData, true);
    }

    /**
     * 将原数据创建为数据堆栈插入队列中<br/>
     * 				并根据线程数量和数据大小和线程数态决定是否需要执行逻辑剩余线程
     * @param groupName 分组名(非固定dataKey,如涉及按分组处理操作,可以传递一个组和主组名)
     * @param srcDatas 原数据
     * @param wait 等待
     * @return 插入数据
     */
    public List<IFahIAsyncStreamDataBlock<E>> putToQueue(Object groupName, Collection<E> srcDatas, boolean wait) {
        // Blocks refused with wait false are skipped, so the returned list can be shorter than
        // srcDatas, and is empty when the pipe is not running.
        List<IFahIAsyncStreamDataBlock<E>> result = new LinkedList<>();
        for(E src:srcDatas) {
            IFahIAsyncStreamDataBlock<E> dataBlock =null;
            if((dataBlock=putToQueue(groupName, src, wait))==null) {
                continue;
            }
            result.add(dataBlock);
        }
        return result;
    }

    /**
     * 将原数据创建为数据堆栈插入队列中<br/>
     * 				并根据线程数量和数据大小和线程数态决定是否需要执行逻辑剩余线程
     * @param srcDatas 原数据
     * @param wait 等待
     * @return 插入数据
     */
    public List<IFahIAsyncStreamDataBlock<E>> putToQueue(Collection<E> srcDatas, boolean wait) {
        // The null group name is passed unchanged into each created block.
        return putToQueue(null, srcDatas, wait);
    }
    /**
     * 将原数据创建为数据堆栈插入队列中<br/>
     * 				并根据线程数量和数据大小和线程数态决定是否需要执行逻辑剩余线程
     * @param groupName 分组名(非固定dataKey,如涉及按分组处理操作,可以传递一个组和主组名)
     * @param srcData 原数据
     * @param wait 等待
     * @return 当前插入的数据块
     */
    public IFahIAsyncStreamDataBlock<E> putToQueue(Object groupName, E srcData, boolean wait) {
        // Each call builds a new block, so the same source object put twice becomes two
        // independent blocks processed separately.
        return putToQueue(new FahSimpleAsyncStreamDataBlock(groupName, srcData), wait);
    }
    /**
     * 将原数据创建为数据堆栈插入队列中<br/>
     * 				并根据线程数量和数据大小和线程数态决定是否需要执行逻辑剩余线程
     * @param srcData 原数据
     * @param wait 等待
     * @return 当前插入的数据块
     */
    public IFahIAsyncStreamDataBlock<E> putToQueue(E srcData, boolean wait) {
        return putToQueue(null, srcData, wait);
    }

    /**
     * 将原数据创建为数据堆栈插入队列中<br/>
     * 				并根据线程数量和数据大小和线程数态决定是否需要执行逻辑剩余线程
     * @param groupName 分组名(非固定dataKey,如涉及按分组处理操作,可以传递一个组和主组名)
     * @param srcData 原数据
     * @param requiredNewPage 新页标志
     * @param requiredFlush 刷新标志
     * @param last 是否是最后一个数据
     * @param wait 是否需要进行等待
     * @return 当前插入的数据块
     */
    public IFahIAsyncStreamDataBlock<E> putToQueue(Object groupName,E srcData, int requiredNewPage, int requiredFlush, boolean last, boolean wait) {
        // The page, flush and last flags are only stored in the block for the consumer to read;
        // nothing in this class acts on them.
        return putToQueue(new FahSimpleAsyncStreamDataBlock(groupName, srcData, requiredNewPage, requiredFlush, last), wait);
    }

    /**
     * 清除数据队列中所有数据块(标记为取消)
     */
    protected synchronized void clearDataQueue(){
        // Runs under the pipe lock so puts wait while the queue is cancelled; when called from
        // close the lock is already held, and ReentrantLock lets the same thread take it again.
        try {
            this.__lockAndAccess(false, () -> {
                while (!dataQueue.isEmpty()) {
                    IFahIAsyncStreamDataBlock dataBlock = null;
                    // Each removed block is marked Canceled with a false result so its listeners
                    // learn it will not be processed; blocks a consumer has already polled are not
                    // touched here.
                    if ((dataBlock = dataQueue.poll()) != null) {
                        dataBlock.onStageCompleted(CDCStageEnum.Canceled, false);
                    }
                }
                dataQueue.clear();
                // Resetting the counter lets isEmpty report true as soon as the queue is drained;
                // isEmpty accepts any count of zero or below.
                waitingDataBlockCnt.set(0);
                return true;
            });
        }
        finally {
            // Notifying in finally wakes producers and waiters even when a cancel callback throws.
            notifyPipeQueueChanged();
        }
    }

    /**
     * 关闭PIPE
     * @param force 是否强制关闭(清除未处理的数据),否则等待所有提交数据处理完成
     */
    public void close(boolean force) {
        try {
            // The whole shutdown runs while holding the pipe lock, so puts wait or return null
            // meanwhile and startPipe cannot reset state mid-stop; a pipe that is not RUNNING is
            // left as is.
            __lockAndAccess(false, () -> {
                if (!isRunning()) {
                    return false;
                }
                if (force) {
                    // A forced close cancels everything still queued instead of waiting for
                    // consumers to finish it.
                    clearDataQueue();
                } else {
                    //通知读取线程检查队列结果
                    notifyPipeQueueChanged();
                    //等待数据处理完毕
                    while (!isEmpty()) {
                        try {
                            // Waits in slices of ConsumerOnEmptyQueue_SleepTime milliseconds, or
                            // until a consumer signals a finished block, until both queue and
                            // counter are empty; consumers keep working meanwhile because the
                            // status is still RUNNING.
                            __waitDataQueueChange(pipeCfgInfo.ConsumerOnEmptyQueue_SleepTime);
                        } catch (Exception ex) {
                            logger.error(ex.getMessage(), ex);
                        }
                    }
                }
                // Switching to STOPPING makes isRunning false, so each consumer's loop ends after
                // its current block and its call returns.
                updatePipeStatus(PIPE_STOPPING);//更新为需要停机时需要将所有Consumer线程退出
                for (Future future : consumerThreadRefs) {
                    try {
                        // Blocks on each consumer future in turn; failures are logged so one
                        // failed consumer does not keep the others from being joined.
                        future.get();
                    } catch (InterruptedException | ExecutionException ex) {
                        logger.error(ex.getMessage(), ex);
                    }
                }
                // Only after every future is joined does the pipe become NOT_RUNNING and startable
                // again.
                updatePipeStatus(PIPE_NOT_RUNNING);
                return true;
            });
        } finally {
            //更新为需要停机时需要将所有Consumer线程退出
            notifyPipeQueueChanged();
            // Wakes startPipe callers that were waiting on this object's monitor while the pipe
            // was STOPPING.
            synchronized (this) {
                notifyAll();
            }
        }
    }

    /**
     * 关闭PIPE等待结果完成当前线程等待所有提交数据处理完成<br\>
     */
    public void close() {
        close(false);
    }

    /**
     * 更新Pipe运行状态: PIPE_NOT_RUNNING = 0; PIPE_STARTING = 1; PIPE_RUNNING = 2; PIPE_STOPPING = 3<br/>
     * @param statusCode 更新的状态码
     */
    protected void updatePipeStatus(int statusCode) {
        // Plain set with no compare against the old value; callers needing an atomic
        // check-and-change do it under the pipe lock.
        pipeStatus.set(statusCode);
    }

    public boolean isStopped() {
        // STARTING, STOPPING and NOT_RUNNING all count as stopped here.
        int status=pipeStatus.get();
        return status != PIPE_RUNNING;
    }

    public boolean isRunning() {
        int status=pipeStatus.get();
        return status == PIPE_RUNNING;
    }

    /**
     * 静音关闭对象
     *
     * @param src 对象
     */
    protected static void closeClosable(Closeable src) {
        // Any exception from close is swallowed.
        if (src != null) {
            try {
                src.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 查询堆栈第一个对象
     * @return 结果对象
     */
    public IFahIAsyncStreamDataBlock<E> peekFromQueue() {
        // Returns the head without removing it, and a consumer may take that block right
        // afterwards.
        return dataQueue.peek();
    }

    /**
     * Includes blocks a consumer has polled but not yet finished, so it can exceed queueSize().
     */
    protected int getWaitingDataBlockCnt() {
        return waitingDataBlockCnt.get();
    }

    /**
     * 当前活动消费线程数量
     * @return 活动消费线程数量
     */
    public int getActiveConsumerCnt(){
        return activeConsumerCnt.get();
    }

    /**
     * 通知Pipe堆栈Runner自行处理结果
     */
    protected void notifyPipeQueueChanged() {
        // Holds the queue's monitor only to call notifyAll, waking every thread blocked in
        // __waitDataQueueChange: producers, idle consumers and closers.
        synchronized (dataQueue) {
            dataQueue.notifyAll();
        }
    }

    /**
     * 暂停
     *
     * @param milis 暂停时间(毫秒)
     */
    protected void __waitDataQueueChange(long milis) throws InterruptedException {
        // Object.wait with zero waits with no timeout until notified, so a zero interval leaves
        // waiters relying entirely on notifications.
        if (milis < 0) {
            throw new IllegalArgumentException("Wait time cannot be negative!");
        }
        synchronized (dataQueue) {
            // The wait can end early on notification or spuriously, so each caller re-checks its
            // condition in a loop.
            dataQueue.wait(milis);
        }
    }

    /**
     * Runs the supplier while holding the pipe lock and unlocks in finally; with useTryLock a busy
     * lock yields null instead of blocking, and a null supplier yields null without locking.
     */
    protected <T> T __lockAndAccess(boolean useTryLock, Supplier<T> lockedAccessFunction) {
        if (lockedAccessFunction == null) {
            return null;
        }
        boolean locked = false;
        try {
            if (useTryLock) {
                // locked records whether unlock is owed, so a failed tryLock never unlocks a lock
                // this thread does not hold.
                if (!(locked = __pipeLock.tryLock())) {
                    return null;
                }
            } else {
                //获取锁
                __pipeLock.lock();
                locked = true;
            }
            //获取自定义执行结果
            return lockedAccessFunction.get();
        } finally {
            //需要锁则解锁
            if (locked) {
                //得到结果后解锁
                __pipeLock.unlock();
            }
        }
    }

    /**
     * 当前队列堆栈的数据量
     * @return 队列堆栈数据量
     */
    public int queueSize(){
        // ConcurrentLinkedQueue.size walks the queue, so the result is only a snapshot and costs
        // time proportional to its length.
        return dataQueue.size();
    }

    /**
     * 判断是否为空的队列即所有元素都处理完毕
     * @return 是否空队列
     */
    public boolean isEmpty() {
        // Both checks matter: the queue empties as soon as the last block is polled, but the
        // counter stays positive until that block has been handled.
        return dataQueue.isEmpty() && waitingDataBlockCnt.get()<=0;
    }

    /**
     * 产生异常时触发
     * @return 异常监听
     */
    public IExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    /**
     * 重置异常监听
     * @param exceptionListener 异常监听
     */
    public void setExceptionListener(IExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    /**
     * 当前Pipe对应的Key值,可用于唯一标识一个数据堆栈对象
     * @return Pipe模块标识
     */
    public Object getPipeItemKey() {
        return pipeItemKey;
    }

    /**
     * 当前Pipe对应的Key值,可用于唯一标识一个数据堆栈对象
     * @param pipeItemKey Pipe模块标识
     */
    public void setPipeItemKey(Object pipeItemKey) {
        this.pipeItemKey = pipeItemKey;
    }
    /**
     * 获取线程池函数
     * @return 线程池函数
     */
    public Function<SimplePipeConsumerThread, Future> getThreadPoolFunc() {
        return threadPoolFunc;
    }

    /**
     * 设置线程池函数
     * @param threadPoolFunc 线程池函数
     */
    public void setThreadPoolFunc(Function<SimplePipeConsumerThread, Future> threadPoolFunc) {
        this.threadPoolFunc = threadPoolFunc;
    }

    /**
     * 当前堆栈运行状态
     * @return 状态码
     */
    public int getPipeStatus() {
        return pipeStatus.get();
    }

    /**
     * 列队的单独消费提供函数
     * @return 消费提供函数
     */
    public Function<Object, BiConsumer<Integer, IFahIAsyncStreamDataBlock>> getConsumerSupplier() {
        return consumerSupplier;
    }

    /**
     * 列队的单独消费提供函数
     * @param consumerSupplier 消费提供函数
     */
    public void setConsumerSupplier(Function<Object, BiConsumer<Integer, IFahIAsyncStreamDataBlock>> consumerSupplier) {
        // The pipe lock keeps the supplier from changing while startPipe checks it under the same
        // lock; the boolean the lambda returns is discarded.
        this.__lockAndAccess(false,()->{
            this.consumerSupplier = consumerSupplier;
            return consumerSupplier!=null;
        });
    }

    /**
     * 设置数据消费者(所有Key共用同一个消费者)
     * @param dataConsumer 数据消费者
     */
    public void setDataConsumer(BiConsumer<Integer, IFahIAsyncStreamDataBlock<E>> dataConsumer) {
        // Every pipe key gets this same consumer.
        setConsumerSupplier(key->dataConsumer::accept);
    }

    /**
     * 等待数据剩余有指定值
     * @param waitForMaxValue 等待的值
     * @throws InterruptedException 中断异常
     */
    protected void waitForDataBlockCntNotify(int waitForMaxValue) throws InterruptedException{
        // Returns once queued plus in-flight blocks drop to waitForMaxValue or below; with 50
        // waiting and a target of 10 it sleeps in waitingDataBlock_WaitInterval slices until
        // consumers have finished 40 blocks.
        while (getWaitingDataBlockCnt()>waitForMaxValue){
            __waitDataQueueChange(pipeCfgInfo.waitingDataBlock_WaitInterval);
        }
  }
    /**
     * 等待数据到达指定位置
     * @param waitForMaxValue 等待的值
     * @throws InterruptedException 中断异常
     */
  public void waitForDataBlockCnt(int waitForMaxValue) throws InterruptedException{
         waitForDataBlockCntNotify(waitForMaxValue);
  }

    /**
     * 等待流数据全部处理完毕
     * @return 是否已完成处理
     */
    public boolean waitQueueDataCompleted(){
        // Returns true only once the pipe is empty; an interrupt is logged and waiting goes on, so
        // interruption cannot cut this call short.
        while (!isEmpty()) {
            try {
                __waitDataQueueChange(pipeCfgInfo.ConsumerOnEmptyQueue_SleepTime);
            } catch (InterruptedException ex) {
                logger.error(ex.getLocalizedMessage(), ex);
            }
        }
        return true;
    }
    @Override
    public Object getItemKey(){
        // The pipe key doubles as the IDataItemKey item key.
        return pipeItemKey;
    }


    public int getMaxConsumerCnt() {
        return pipeCfgInfo.maxConsumerCnt;
    }

    public void setMaxConsumerCnt(int maxConsumerCnt) {
        // Takes effect at the next needStartNewConsumer check; consumers already started keep
        // running.
        this.pipeCfgInfo.maxConsumerCnt = maxConsumerCnt;
    }

    public int getQueuePreConsumerThreshold() {
        return pipeCfgInfo.queuePreConsumerThreshold;
    }

    public void setQueuePreConsumerThreshold(int queuePreConsumerThreshold) {
        // Changes how large the backlog per active consumer must be before another consumer is
        // started.
        this.pipeCfgInfo.queuePreConsumerThreshold = queuePreConsumerThreshold;
    }

    public long getConsumerOnEmptyQueue_SleepTime() {
        return pipeCfgInfo.ConsumerOnEmptyQueue_SleepTime;
    }

    public void setConsumerOnEmptyQueue_SleepTime(long consumerOnEmptyQueue_SleepTime) {
        // Read on each wait by consumers and by close, so it affects both idle polling and drain
        // checks.
        this.pipeCfgInfo.ConsumerOnEmptyQueue_SleepTime = consumerOnEmptyQueue_SleepTime;
    }

    public int getEmptyQueue_ReCheckTimes() {
        return pipeCfgInfo.EmptyQueue_ReCheckTimes;
    }

    public void setEmptyQueue_ReCheckTimes(int emptyQueue_ReCheckTimes) {
        // Read when a consumer task starts and again each time it rejoins the active count.
        this.pipeCfgInfo.EmptyQueue_ReCheckTimes = emptyQueue_ReCheckTimes;
    }

    public ILogHandler getLogger() {
        return logger;
    }

    public void setLogger(ILogHandler logger) {
        this.logger = logger;
    }

    public FahPipeCfgInfo getPipeCfgInfo() {
        return pipeCfgInfo;
    }

    public void setPipeCfgInfo(FahPipeCfgInfo pipeCfgInfo) {
        // The argument goes to the held object's copy method rather than replacing the reference.
        this.pipeCfgInfo.copy(pipeCfgInfo);
    }

    /**
     * 通过自定义访问函数方式进行pipeCfgInfo去访问并返回
     * @param accessWrapper 自定义访问函数
     * @return 对应的数据内容
     * @param <T> 返回数据类型
     */
    protected <T> T accessPipeCfgInfo(Function<FahPipeCfgInfo,T> accessWrapper) {
        synchronized(this) {
            // Synchronizes on this, the same monitor used by startPipe, checkAndStartConsumerTask
            // and clearDataQueue.
            return accessWrapper.apply(pipeCfgInfo);
        }
    }

    /**
     * Pipe的一个消费者线程，消费队列中的数据
     */
    public abstract class AbstractPipeConsumerThread<DATA> implements Callable<Integer> {
        /**
         * 当前消费者标志
         */
        protected final int consumerIndex;
        /**
         * 数据消费者
         */
        protected final BiConsumer<Integer, DATA> consumer;

        /**
         * consumerIndex is the active count at the moment this consumer was created and is passed
         * to every consumer call.
         */
        protected AbstractPipeConsumerThread(int consumerIndex, BiConsumer<Integer, DATA> consumer) {
            this.consumerIndex = consumerIndex;
            this.consumer = consumer;
        }

        /**
         * 处理队列数据
         * @param dataQueue 消费队列
         * @return 返回处理数据条数
         */
        protected abstract int processQueueData(ConcurrentLinkedQueue<? extends IFahIAsyncStreamDataBlock<E>> dataQueue);

        /**
         * 执行逻辑
         */
        @Override
        public Integer call() throws Exception {
            // checkCnt counts empty polls: each poll that yields nothing waits
            // ConsumerOnEmptyQueue_SleepTime milliseconds and uses one check, while successful
            // polls leave it unchanged, so with EmptyQueue_ReCheckTimes of 3 the inner loop ends
            // after the third empty poll of the round.
            int checkCnt = pipeCfgInfo.EmptyQueue_ReCheckTimes;
            while (true) {
                while (true) {
                    if (!isRunning() || checkCnt <= 0) {
                        break;
                    }
                    if (processQueueData(dataQueue) <= 0) {
                        __waitDataQueueChange(pipeCfgInfo.ConsumerOnEmptyQueue_SleepTime);
                        checkCnt--;
                    }
                }
                //Pipe仍在运行且队列中还有数据时,重新进入处理循环
                int result=activeConsumerCnt.decrementAndGet();
                // The consumer leaves the active count first, then ends if the pipe stopped or
                // nothing is waiting; otherwise it rejoins with fresh checks so blocks that
                // arrived meanwhile are not stranded. The return value is the active count right
                // after this consumer left.
                if(!isRunning() || (isEmpty()&& isRunning())){
                    return result;
                }
                else {
                    checkCnt = pipeCfgInfo.EmptyQueue_ReCheckTimes;
                    activeConsumerCnt.incrementAndGet();
                }
            }
        }
    }

    /**
     * 消费线程
     */
    public class SimplePipeConsumerThread extends AbstractPipeConsumerThread<IFahIAsyncStreamDataBlock<E>> {
        protected SimplePipeConsumerThread(int consumerIndex, BiConsumer<Integer, IFahIAsyncStreamDataBlock<E>> consumer) {
            super( consumerIndex, consumer);
        }

        @Override
        protected int processQueueData(ConcurrentLinkedQueue<? extends IFahIAsyncStreamDataBlock<E>> dataQueue) {
            // At most one block is handled per call; the result is 1 whenever a block was polled,
            // even when its lock failed and it was skipped.
            int processCnt = 0;
            IFahIAsyncStreamDataBlock<E> dataBlock =null;
            try {
                if ((dataBlock = dataQueue.poll()) != null) {
                    // A block whose lock fails is removed from the queue without running the
                    // consumer or any stage callback.
                    if (dataBlock.lock()) {
                        // Stage callbacks bracket the consumer, Started before and Completed with
                        // true after; unlock only follows a successful run.
                        dataBlock.onStageCompleted(CDCStageEnum.Started, true);
                        consumer.accept(consumerIndex, dataBlock);
                        dataBlock.onStageCompleted(CDCStageEnum.Completed, true);
                        dataBlock.unlock();
                    }
                    processCnt++;
                }
            }catch (Exception ex){
                // On failure the error is logged, handed to the exception listener if one is set,
                // and the block is marked Completed with false.
                logger.error(ex.getMessage(), ex);
                if(exceptionListener!=null){
                    exceptionListener.onError(ex);
                }
                if(dataBlock!=null){
                    dataBlock.onStageCompleted(CDCStageEnum.Completed, false);
                }
            } finally {
                // The counter drops for every polled block whatever the outcome, so isEmpty and
                // waiting callers can make progress.
                if(dataBlock!=null){
                    waitingDataBlockCnt.decrementAndGet();
                    notifyPipeQueueChanged();
                }
            }
            return processCnt;
        }
    }

    /**
     * 批处理的消费线程
     */
    public class BatchProcessPipeConsumerThread extends
            AbstractPipeConsumerThread<List<IFahIAsyncStreamDataBlock<E>>> {
        /**
         * Upper bound on locked blocks passed to one consumer call.
         */
        protected int batchSize;
        /**
         * Reused for every call and cleared at its start, so the list passed to the consumer is
         * only meaningful during that call.
         */
        protected List<IFahIAsyncStreamDataBlock<E>> __currentBatchCache;
        protected int __currentBatchCnt = 0;

        protected BatchProcessPipeConsumerThread(int consumerIndex,
                                              BiConsumer<Integer, List<IFahIAsyncStreamDataBlock<E>>> consumer, int batchSize) {
            super(consumerIndex, consumer);
            this.batchSize = batchSize;
            // The ArrayList is presized to batchSize, so a negative batchSize fails here with
            // IllegalArgumentException.
            __currentBatchCache = new ArrayList<>(batchSize);
        }

        /**
         * 处理队列数据
         * @param dataQueue 消费队列
         * @return 返回处理数据条数
         */
        @Override
        protected int processQueueData(ConcurrentLinkedQueue<? extends IFahIAsyncStreamDataBlock<E>> dataQueue) {
            IFahIAsyncStreamDataBlock<E> dataBlock;
            boolean sucessFlag = true;
            int processCnt=0;
            int pollCnt=0;
            // Batch state lives in fields that outlive the call, so it is reset first.
            __currentBatchCnt = 0;
            __currentBatchCache.clear();
            try {
                // Polling stops at batchSize locked blocks or an empty queue; blocks whose lock
                // fails are removed and counted in pollCnt but not cached. With batchSize 4 and
                // one lock failure among the first five polls, the batch holds 4 and pollCnt is 5.
                while (__currentBatchCnt < batchSize && (dataBlock = dataQueue.poll()) != null) {
                    pollCnt++;
                    //都设置Lock状态,然后在完毕后自行设置解锁成功,完成(成功/失败),避免先释放队列,再批处理导致错误
                    if (dataBlock.lock()) {
                        __currentBatchCache.add(dataBlock);
                        __currentBatchCnt++;
                    }
                }
                if(!__currentBatchCache.isEmpty()) {
                    // Waiters are woken before the possibly long batch call, since the queue has
                    // already shrunk.
                    notifyPipeQueueChanged();//通知队列变化
                    consumer.accept(consumerIndex, __currentBatchCache);
                    // Completed with true is reported only after the consumer returns for the
                    // whole batch.
                    __currentBatchCache.forEach((d)->d.onStageCompleted(CDCStageEnum.Completed, true));
                    processCnt+=__currentBatchCache.size();
                }
            } catch (Exception ex) {
                // An exception from the consumer or a stage callback fails the whole batch; the
                // finally block then marks every cached block Completed with false.
                logger.error(ex.getMessage(), ex);
                if(exceptionListener!=null){
                    exceptionListener.onError(ex);
                }
                sucessFlag = false;
            } finally {
                if (pollCnt > 0) {
                    // Subtracts every polled block, lock failures included, in one step, so the
                    // counter matches what left the queue.
                    waitingDataBlockCnt.addAndGet(-pollCnt);
                    notifyPipeQueueChanged();
                }
                //处理失败时统一标记本批数据的处理结果
                if (!sucessFlag) {
                    for (IFahIAsyncStreamDataBlock<?> data : __currentBatchCache) {
                        data.onStageCompleted(CDCStageEnum.Completed, sucessFlag);
                    }
                }
            }
            return processCnt;
        }
    }
}
