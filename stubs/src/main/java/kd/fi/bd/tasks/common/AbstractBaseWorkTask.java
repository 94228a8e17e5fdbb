// Stand-in for the vendor module's class kd.fi.bd.tasks.common.AbstractBaseWorkTask, written from this project's calls:
// a task of a group that, when called, initialises itself and does its job; an error is told to its listener and thrown.
package kd.fi.bd.tasks.common;

import java.util.concurrent.Callable;

import kd.fi.bd.util.exception.IExceptionListener;

public abstract class AbstractBaseWorkTask<GRP_ID, TASK_KEY, RESULT> implements Callable<RESULT> {

    protected GRP_ID groupId;
    protected TASK_KEY taskName;
    protected IExceptionListener exceptionListener;
    protected TaskGroupCondition taskGroupCondition;
    protected RESULT taskResult;

    protected AbstractBaseWorkTask(GRP_ID groupId, TASK_KEY taskName, IExceptionListener exceptionListener, TaskGroupCondition taskGroupCondition) {
        this.groupId = groupId;
        this.taskName = taskName;
        this.exceptionListener = exceptionListener;
        this.taskGroupCondition = taskGroupCondition;
    }

    protected AbstractBaseWorkTask(TASK_KEY taskName, IExceptionListener exceptionListener, TaskGroupCondition taskGroupCondition) {
        this(null, taskName, exceptionListener, taskGroupCondition);
    }

    protected AbstractBaseWorkTask(GRP_ID groupId, TASK_KEY taskName) {
        this(groupId, taskName, null, null);
    }

    protected void initialization() {
    }

    protected abstract RESULT doTaskJob() throws Exception;

    @Override
    public RESULT call() throws Exception {
        try {
            initialization();
            return taskResult = doTaskJob();
        } catch (Exception ex) {
            if (exceptionListener != null) {
                exceptionListener.onError(ex);
            }
            throw ex;
        }
    }
}
