/*
 * Runs one data work task through a fixed life cycle and records its stage in a group condition
 * that may be shared with other tasks. call() notifies the status listener, moves the group
 * through NEW, PROCESSING and COMPLETED around initialization() and the subclass's doTaskJob(),
 * and on failure marks FAILURE and passes the exception through onException. It then runs
 * doTaskFinallyCleanUp and, in a finally block, sends afterTaskCompleted. The metadata's
 * canThrowException flag decides whether failures are rethrown to the caller or only reported to
 * listeners. taskGroupCondition and taskMeta must be set before call(), because the life cycle
 * dereferences both.
 */
package kd.fi.v2.fah.task.common;

import java.io.Serializable;
import java.util.function.Supplier;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

public abstract class AbstractFahBaseDataWorkTask<GRP_KEY extends Serializable, TASK_ID extends Serializable,
        TASK_TYPE extends Serializable, TASK_RESULT, META extends BaseTaskMetaInfo<GRP_KEY, TASK_ID, TASK_TYPE>>
        implements IFahDataWorkTask<GRP_KEY, TASK_ID, TASK_TYPE, TASK_RESULT, META> {
    // 任务元数据
    protected META taskMeta;


    // 任务最终结果
    protected TASK_RESULT taskResult;

    // 任务组批次 流水号(任务组批次 ID)
    protected int currentBatchSeqNo;

    // 任务组条件
    protected FahTaskGroupCondition taskGroupCondition;

    // 任务生命周期内 状态回调监听器
    protected ITaskStatusChangeListener taskStatusChangeListener;
    // 任务生命周期内 异常处理监听器
    protected ITaskExceptionListener taskExceptionListener;

    // 工作线程/任务线程上下文信息（包括租户等信息）
    protected RequestContext requestContext;

    protected Supplier<Log> logSupplier;

    /**
     * Filled lazily by getLogger from logSupplier and reused after that.
     */
    protected Log __logger = null;

    protected AbstractFahBaseDataWorkTask() {
        this.currentBatchSeqNo = 0;
    }

    protected AbstractFahBaseDataWorkTask(META taskMetaInfo, ITaskStatusChangeListener taskStatusChangeListener,
                                          FahTaskGroupCondition taskGroupCondition) {
        this.taskMeta = taskMetaInfo;
        this.taskGroupCondition = taskGroupCondition;
        this.taskStatusChangeListener = taskStatusChangeListener;
        this.currentBatchSeqNo = 0;
    }

    protected AbstractFahBaseDataWorkTask(META taskMetaInfo, ITaskStatusChangeListener taskStatusChangeListener) {
        // Leaves the group condition null, so setTaskGroupCondition must be called before call(),
        // or the first stage update fails with a NullPointerException.
        this(taskMetaInfo, taskStatusChangeListener, null);
    }


    @Override
    public String toString() {
        return "AbstractFahBaseDataWorkTask{" +
                "taskMeta=" + taskMeta +
                ", taskResult=" + taskResult +
                ", currentBatchSeqNo=" + currentBatchSeqNo +
                ", taskGroupCondition=" + taskGroupCondition +
                ", taskStatusChangeListener=" + taskStatusChangeListener +
                ", requestContext=" + requestContext +
                ", logSupplier=" + logSupplier +
                '}';
    }

    /**
     * 以 Runnable 方式执行任务， 结果保存在 taskResult 中
     */
    @Override
    public void run() {
        try {
            // The result is stored as well as returned; checked exceptions are wrapped in
            // RuntimeException because Runnable.run cannot declare them.
            taskResult = this.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 任务可能需要初始化一些参数
     */
    protected void initialization() {
        // A subclass that overrides this without calling super leaves the metadata's initialized
        // flag false.
        taskMeta.setInitialized(true);
    }

    private Log getLogger() {
        // If the supplier returns null, nothing is cached and the supplier is asked again on the
        // next call.
        if (__logger == null && this.logSupplier != null) {
            __logger = this.logSupplier.get();
        }
        return __logger;
    }


    /**
     * 具体的单个任务执行过程
     *
     * @return 任务结果
     */
    protected abstract TASK_RESULT doTaskJob() throws Exception;


    /**
     * 更新任务条件
     *
     * @param newStageCode
     */
    protected void updateTaskStageCode(TaskStatusEnum newStageCode) {
        // Passes hasError=false, and the group condition overwrites its fatal-error flag on every
        // update, so a plain stage change also clears an earlier error flag.
        updateTaskStageCode(newStageCode, false);
    }

    /**
     * 更新任务条件
     *
     * @param newStageCode
     */
    protected synchronized void updateTaskStageCode(TaskStatusEnum newStageCode, boolean hasError) {
        // Requires a non-null taskGroupCondition; synchronizing on this task only orders updates
        // from this task, while the group condition also synchronizes itself.
        taskGroupCondition.updateGroupCondition(newStageCode, hasError);
    }

    /**
     * @return 任务参与统计（事务成功、失败、跳过等处理的）的总点数
     */
    protected int getTaskTotalStatisticsPoints() {
        return taskGroupCondition.getTaskStatistic().getTotalStatisticsCnt();
    }


    /**
     * 当具体某个任务抛出异常时
     *
     * @param exception
     */
    protected boolean onException(Throwable exception) {
        if (getLogger() != null) {
            __logger.error(String.format("%s doTaskJob Error：TaskClass=%s", this.getClass().getName(), this));
            // 记录 异常栈信息
            __logger.error(exception.getMessage(), exception);
        }
        // 先由 具体任务的异常回调监听器处理， 其返回true时 再交由 任务状态监听处理
        boolean result = false;
        // Without an exception listener the result is false. The status listener is asked only
        // when the exception listener returns true; if no status listener exists, true is
        // returned. For example, if the exception listener returns true and there is no status
        // listener, the result is true.
        if (taskExceptionListener != null) {
            result = taskExceptionListener.onException(this, currentBatchSeqNo, exception.getMessage(),
                    taskGroupCondition, exception);
        }

        if (result) {
            result = (taskStatusChangeListener != null) ? taskStatusChangeListener.onException(this,
                    currentBatchSeqNo, exception.getMessage(), taskGroupCondition, exception) : true;
        }
        // call() ignores this value, so the outcome only matters to callers that invoke
        // onException directly.
        return result;
    }

    @Override
    public TASK_RESULT call() throws Exception {
        // 任务主体通用流程:
        // 执行任务 前置回调
        // 更新总任务状态为 开始
        // 结束任务回调
        if (getLogger() != null && __logger.isInfoEnabled()) {
            __logger.info("Starting WorkTask: " + this);
        }
        if (taskStatusChangeListener != null) {
            // Runs before any stage update and outside the try block, so an exception here skips
            // the finally callback.
            taskStatusChangeListener.beforeTaskStart(this);
        }
        // 更新任务的开始状态
        updateTaskStageCode(TaskStatusEnum.NEW);
        try {
            try {
                this.initialization();
                updateTaskStageCode(TaskStatusEnum.PROCESSING);
                // When cancellation is already seen, doTaskJob is skipped, the group stays at
                // PROCESSING, and taskResult keeps its earlier value (null unless set).
                if (!isCancelled()) {
                    taskResult = this.doTaskJob();
                    updateTaskStageCode(TaskStatusEnum.COMPLETED);
                }

            } catch (Exception ex) {
                // 设置失败信息
                updateTaskStageCode(TaskStatusEnum.FAILURE, true);
                // 一旦抛出异常，均进行异常处理回调
                onException(ex);

                // A failure in initialization, a stage update or doTaskJob lands here. The error
                // is reported, and it is rethrown only when the metadata allows it; a rethrow
                // skips cleanup, but the outer finally still runs.
                if (taskMeta.isCanThrowException()) {
                    throw ex;
                }
            }


            // 任由子类实现的， 子任务最终清理逻辑
            try {
                // After a successful job the COMPLETED update has cleared the fatal-error flag, so
                // cleanup receives withError=false; after a caught failure it receives true.
                this.doTaskFinallyCleanUp(this.isCancelled(), this.taskGroupCondition.isWithFatalError());
            } catch (Exception ex) {
                // Marks WAIN with the error flag only if no fatal error is recorded yet, so an
                // earlier FAILURE status is not overwritten.
                if (!this.taskGroupCondition.isWithFatalError()) {
                    // 防止最终清理代码抛出异常时， 当前总任务仍然为 正常结束状态
                    updateTaskStageCode(TaskStatusEnum.WAIN, true);
                }
                onException(ex);
                if (taskMeta.isCanThrowException()) {
                    throw ex;
                }
            }

        } finally {
            // 结束前的 事务通知回调
            if (taskStatusChangeListener != null) {
                // Runs on every path that entered the outer try, including a rethrown exception,
                // and reports the group's fatal-error flag rather than this task's own outcome.
                taskStatusChangeListener.afterTaskCompleted(this,
                        taskResult, this.taskGroupCondition.isWithFatalError());
            }
            if (__logger != null && __logger.isInfoEnabled()) {
                // Uses the cached logger directly, so this line logs only if getLogger has already
                // created the logger.
                __logger.info(String.format("WorkTask[%s, %s] Completed: ", getGroupId(), getTaskId()));
            }
        }
        return taskResult;
    }

    /**
     * 任务最终清理的时候调用， 由子类实现
     *
     * @param isCancelled
     * @param withError
     */
    protected void doTaskFinallyCleanUp(boolean isCancelled, boolean withError) {

    }

    /**
     * 外部通知当前 任务组进入取消状态
     *
     * @param deactivateAll
     */
    @Override
    public void cancel(boolean deactivateAll) {
        // Marks the shared group CANCELLED and clears its fatal-error flag; every task holding the
        // same condition observes this.
        taskGroupCondition.cancel(false);
    }


    protected void restoreRequestContext(RequestContext tenantRequestContext) {
        RequestContext.copyAndSet(tenantRequestContext);
    }

    @Override
    public RequestContext getTenantRequestContext() {
        return this.requestContext;
    }

    @Override
    public TASK_RESULT getResult() {
        return this.taskResult;
    }

    /**
     * @return 任务组是否存在致命错误
     */
    @Override
    public boolean hasError() {
        // Reflects the whole group's last recorded error flag, so another task's stage update can
        // change it.
        return taskGroupCondition.isWithFatalError();
    }


    public RequestContext getRequestContext() {
        return this.requestContext;
    }

    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public void refreshRequestContext() {
        // Passes either this task's stored context or the thread's current one to
        // RequestContext.copyAndSet and keeps the returned context.
        requestContext = (this.requestContext == null) ? RequestContext.copyAndSet(RequestContext.get()) :
                RequestContext.copyAndSet(this.requestContext);
    }

    public TASK_RESULT getTaskResult() {
        return taskResult;
    }

    @Override
    public FahTaskGroupCondition getTaskGroupCondition() {
        return taskGroupCondition;
    }

    public ITaskStatusChangeListener getTaskStatusChangeListener() {
        return taskStatusChangeListener;
    }

    /**
     * 子类 实现对 任务状态的 回调处理
     *
     * @param taskStatusChangeListener
     */
    @Override
    public void setTaskStatusChangeListener(ITaskStatusChangeListener taskStatusChangeListener) {
        this.taskStatusChangeListener = taskStatusChangeListener;
    }

    public Supplier<Log> getLogSupplier() {
        return logSupplier;
    }

    public void setLogSupplier(Supplier<Log> logSupplier) {
        this.logSupplier = logSupplier;
    }


    @Override
    public META getTaskMeta() {
        return taskMeta;
    }

    @Override
    public void setTaskMeta(META taskMeta) {
        this.taskMeta = taskMeta;
    }

    public void setTaskResult(TASK_RESULT taskResult) {
        this.taskResult = taskResult;
    }


    @Override
    public void setTaskGroupCondition(FahTaskGroupCondition taskGroupCondition) {
        this.taskGroupCondition = taskGroupCondition;
    }

    public ITaskExceptionListener getTaskExceptionListener() {
        return taskExceptionListener;
    }

    public void setTaskExceptionListener(ITaskExceptionListener taskExceptionListener) {
        this.taskExceptionListener = taskExceptionListener;
    }


}
