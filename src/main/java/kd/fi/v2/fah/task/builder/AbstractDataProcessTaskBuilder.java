/*
 * Holds the shared settings a task builder applies to the tasks it creates: the tenant request
 * context, free-form build parameters, a status-change listener, an exception listener, a log
 * supplier, an id supplier and a task group condition. Callers set these through the setters, a
 * subclass builds a task in buildTaskInstance and passes it through setTaskCommonFields, and
 * resetTaskBuilderParams clears part of the state before the next build.
 */
package kd.fi.v2.fah.task.builder;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.fi.bd.util.exception.IExceptionListener;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;

public abstract class AbstractDataProcessTaskBuilder<TASK extends IFahDataWorkTask, BUILD_PARAM> implements IDataProcessTaskBuilder<TASK, BUILD_PARAM> {
    protected RequestContext requestContext;

    protected Map<String, Object> taskParams;

    protected ITaskStatusChangeListener statusChangeListener;

    protected IExceptionListener exceptionListener;

    protected FahTaskGroupCondition taskGroupCondition;

    protected Supplier<Log> logSupplier;

    protected BiFunction<String, Integer, long[]> idSupplier;


    public AbstractDataProcessTaskBuilder() {
        // Captures the context of the thread that constructs the builder, so tasks built without
        // setTenantRequestContext default to that thread's tenant.
        requestContext = RequestContext.getOrCreate();
    }

    @Override
    public void resetTaskBuilderParams() {
        if (taskParams != null) {
            taskParams.clear();
        }
        // The context is captured again from the thread calling reset; logSupplier and idSupplier
        // are not cleared and carry over to the next build.
        requestContext = RequestContext.getOrCreate();
        this.taskGroupCondition = null;
        this.statusChangeListener = null;
        this.exceptionListener = null;
    }

    /**
     * Copies only the group condition and status listener, and only when they are non-null, so an
     * unset builder field leaves the task's own value in place; the same task instance is returned
     * for chaining.
     */
    protected TASK setTaskCommonFields(TASK srcTask) {
        if (taskGroupCondition != null) {
            srcTask.setTaskGroupCondition(taskGroupCondition);
        }
        // 设置 状态监听回调
        if (statusChangeListener != null) {
            srcTask.setTaskStatusChangeListener(statusChangeListener);
        }


        return srcTask;
    }

    @Override
    public boolean addTaskParam(String paramKey, Object paramValue) {
        if (taskParams == null) {
            // The map is created on first use; putting an existing key replaces its value, and the
            // method returns true in every case.
            taskParams = new HashMap<>(4);
        }
        taskParams.put(paramKey, paramValue);
        return true;
    }

    @Override
    public void setTenantRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    @Override
    public void setTaskStatusChangeListener(ITaskStatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }

    @Override
    public void setExceptionListener(IExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    @Override
    public void setLogSupplier(Supplier<Log> logSupplier) {
        this.logSupplier = logSupplier;
    }

    @Override
    public void setIdSupplier(BiFunction<String, Integer, long[]> idSupplier) {
        this.idSupplier = idSupplier;
    }

    @Override
    public void setTaskGroupCondition(FahTaskGroupCondition taskGroupCondition) {
        this.taskGroupCondition = taskGroupCondition;
    }



}
