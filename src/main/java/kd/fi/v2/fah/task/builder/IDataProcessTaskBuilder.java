package kd.fi.v2.fah.task.builder;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.fi.bd.util.exception.IExceptionListener;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;

/**
 * P1: 任务创建构造类 IDataProcessTaskBuilder 构造，可由具体子类实现， 一般情况下， 不同的任务类型，有不同的任务对象
 * P2: 任务处理业务类可 设置请求参数、线程上下文（多租户等）
 * P3: 处理任务过程中的回调类，如异常处理、进度条刷新等业务功能， 需要在具体任务中触发回调，如doTaskJob中使用
 * P4: 支持任务分组概念，  任务组条件对象FahTaskGroupCondition
 * @param <TASK>            任务对象类型
 * @param <BUILD_PARAM>     构造任务对象时，入参类型（影响构造方法重载）
 */
public interface IDataProcessTaskBuilder<TASK, BUILD_PARAM> {


    /**
     * 创建任务实例
     * @param taskBuildData
     * @return 任务实例
     */
    TASK buildTaskInstance(BUILD_PARAM taskBuildData);

    /**
     * 创建新的任务后, 重置任务创建参数
     */
    void resetTaskBuilderParams();

    /**
     * 用于设置 任务对象的构造参数
     *  @param paramKey 参数名、不可空
     * @param paramValue 参数值
     * @return 是否设置成功
     */
    boolean addTaskParam(String paramKey, Object paramValue);

    /**
     * 任务线程的 租户上下文
     * @param requestContext
     */
    void setTenantRequestContext(RequestContext requestContext);


    /**
     * 任务状态变化处理监听器
     * @param statusChangeListener
     */
    void setTaskStatusChangeListener(ITaskStatusChangeListener statusChangeListener);

    /**
     * 异常处理监听 回调
     * @param exceptionListener
     */
    void setExceptionListener(IExceptionListener exceptionListener);

    /**
     * 任务工作线程中， 业务日志打印逻辑实现
     * @param logSupplier
     */
    void setLogSupplier(Supplier<Log> logSupplier);

    /**
     * 任务工作线程中， idSupplier 批量获取唯一id
     * @param idSupplier
     */
    void setIdSupplier(BiFunction<String, Integer, long[]> idSupplier);

    /**
     * 任务创建时， 可设置 任务分组条件
     */
    void setTaskGroupCondition(FahTaskGroupCondition taskGroupCondition);


}
