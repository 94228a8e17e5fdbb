/*
 * Runs one data-processing step inside an optional lock and a processing transaction. doTaskJob
 * takes the lock from getLockKey and isNeedLock, which default to a null key and no lock. It then
 * opens a transaction with beginNewProcessTrans and hands the shared taskContext to the subclass's
 * onProcessDataTrans. The method returns the inherited taskResult, which the subclass is expected
 * to fill. Any exception marks taskStatus as FAILURE and is rethrown, and endProcessTrans then
 * receives that status.
 */
package kd.fi.v2.fah.task.process;

import kd.fi.bd.tasks.common.AbstractBaseWorkTask;
import kd.fi.bd.tasks.common.TaskGroupCondition;
import kd.fi.bd.util.exception.IExceptionListener;
import kd.fi.v2.fah.engine.config.impl.ProcessLockCfgModel;
import kd.fi.v2.fah.task.context.IBackgroundTaskContext;
import kd.fi.v2.fah.task.status.TaskStatusEnum;
import kd.fi.v2.fah.utils.lock.ProcessLockHelper;

/**
 * Fap 处理任务基类
 *
 */
public abstract class AbstractBaseFahProcessTask<RESULT, CONTEXT extends IBackgroundTaskContext> extends AbstractBaseWorkTask<String, String, RESULT> {


    protected CONTEXT taskContext;
    protected TaskStatusEnum taskStatus;


    protected AbstractBaseFahProcessTask(String groupId, String taskName, IExceptionListener exceptionListener, TaskGroupCondition taskGroupCondition) {
        super(groupId, taskName, exceptionListener, taskGroupCondition);
    }

    protected AbstractBaseFahProcessTask(String taskName, IExceptionListener exceptionListener, TaskGroupCondition taskGroupCondition) {
        super(taskName, exceptionListener, taskGroupCondition);
    }

    protected AbstractBaseFahProcessTask(String groupId, String taskName) {
        super(groupId, taskName);
    }

    protected AbstractBaseFahProcessTask() {
        super(null, null);
    }



    /** 数据处理事务 **/
    protected FahDataProcessTrans _process_trans;

    /**
     * Returning null skips both onProcessDataTrans and endProcessTrans for this run. The default
     * makes a fresh transaction each time.
     */
    protected FahDataProcessTrans beginNewProcessTrans(CONTEXT taskContext) {
        return new FahDataProcessTrans();
    }

    protected void endProcessTrans(FahDataProcessTrans trans, TaskStatusEnum taskStatus, CONTEXT taskContext) {
    }




    @Override
    protected RESULT doTaskJob() throws Exception {
        String lockKey = getLockKey();
        // Try-with-resources closes the lock context before the catch and finally blocks run, so
        // endProcessTrans executes after the lock is released.
        try(ProcessLockCfgModel lockContext = ProcessLockHelper.tryLock(lockKey, isNeedLock())){
            if((_process_trans = beginNewProcessTrans(taskContext)) != null) {
                onProcessDataTrans(taskContext);
            }
            // Returns whatever taskResult holds; the work step is expected to have assigned it.
            return taskResult;
        } catch (Exception ex) {
            // Status is set before the rethrow so the finally block passes FAILURE to
            // endProcessTrans.
            taskStatus = TaskStatusEnum.FAILURE;
            throw  ex;
        } finally {
            if(_process_trans!=null) {
                endProcessTrans(_process_trans,  taskStatus, taskContext);
            }
        }

    }

    protected abstract void onProcessDataTrans(CONTEXT taskContext);

    /**
     * Hook with no default work; subclasses override it to free what they hold.
     */
    public void releaseTask() {

    }

    /**
     * Subclasses that need mutual exclusion override this together with isNeedLock.
     */
    protected String getLockKey() {
        return null;
    }

    protected boolean isNeedLock(){
        return false;
    }

}
