/*
 * Defines a logging contract where implementations supply only the six-argument outputLog. Every
 * default method narrows a call to it, fixing the log level, wrapping single messages in an
 * immutable one-element collection, optionally indenting them, and passing null for any stage
 * code, source object, throwable or task context it does not take. The boolean result is whatever
 * the implementation returns.
 */
package kd.fi.v2.fah.log;

import java.util.Collection;
import java.util.Collections;

import kd.fi.v2.fah.task.context.IBackgroundTaskContext;
import kd.fi.v2.fah.utils.StringUtils;

public interface ILogHandler<STAGE_CODE, TASK_CONTEXT extends IBackgroundTaskContext> {
    /**
     * @param logLevel      功能日志级别，参考LogLevelEnum
     * @param stageCode     阶段code，缺省。
     * @param srcModel      源对象，基本就一个对象
     * @param msgs          输出信息
     * @param throwable     异常抛出
     * @param taskContext   任务标识任务ID等等
     */
    boolean outputLog(LogLevelEnum logLevel, STAGE_CODE stageCode, Object srcModel, Collection<String> msgs, Throwable throwable, TASK_CONTEXT taskContext);

    /**
     * Overloads chain toward the full form; this one supplies a null task context, and the ones
     * below also null the throwable and stage code.
     */
    default boolean outputLog(LogLevelEnum logLevel, STAGE_CODE stageCode, Object srcModel, Collection<String> msgs, Throwable throwable) {
        return outputLog(logLevel, stageCode, srcModel, msgs, throwable, null);
    }

    default boolean outputLog(LogLevelEnum logLevel, STAGE_CODE stageCode, Object srcModel, Collection<String> msgs) {
        return outputLog(logLevel, stageCode, srcModel, msgs, null);
    }

    default boolean outputLog(LogLevelEnum logLevel, Object srcModel, Collection<String> msgs) {
        return outputLog(logLevel, null, srcModel, msgs, null);
    }

    /**
     * The message list is an immutable singleton, so implementations must not add to msgs; doing
     * so throws UnsupportedOperationException.
     */
    default boolean outputLog(LogLevelEnum logLevel, String msg) {
        return outputLog(logLevel, null, null, Collections.singletonList(msg), null);
    }

    /**
     * 输出debug日志
     */
    default boolean debug(String msg){
        return outputLog(LogLevelEnum.Debug, null, null, Collections.singletonList(msg), null);
    }

    /**
     * 相当于debug。
     */
    default boolean onDebug(String msg){
        return outputLog(LogLevelEnum.Debug, null,null,Collections.singletonList(msg),null);
    }

    default boolean onDebug(String msg, Object srcModel){
        return outputLog(LogLevelEnum.Debug, null,srcModel,Collections.singletonList(msg),null);
    }

    default boolean onDebug(int prefixLevel, String msg, Object srcModel) {
        return outputLog(LogLevelEnum.Debug, null, srcModel, Collections.singletonList(StringUtils.buildPrefix("   ", prefixLevel) + msg), null);
    }

    default boolean onDebug(Collection<String> msgs, Object srcModel){
        return outputLog(LogLevelEnum.Debug, null,srcModel,msgs,null);
    }

    /**
     * Passes null as msgs, so implementations must handle a null message collection when only a
     * stage and source are given.
     */
    default boolean onDebug(STAGE_CODE stageCode, Object srcModel, TASK_CONTEXT taskContext ){
        return outputLog(LogLevelEnum.Debug, stageCode,srcModel,null,null,taskContext);
    }

    /**
     * 按模板输出debug日志，有参数时用String.format填充
     */
    default boolean debug(String msgTemplate, Object... params) {
        return debug(0, msgTemplate, params);
    }

    /**
     * With no params the template is used literally, so a '%' in it is never interpreted. With
     * params it goes through String.format. For example, debug(2, "n=%d", 5) logs buildPrefix("
     * ", 2) followed by "n=5". A bad format raises before outputLog is reached.
     */
    default boolean debug(int level, String msgTemplate, Object... params) {
        if (params == null || params.length == 0) {
            return outputLog(LogLevelEnum.Debug, null,
                    null, Collections.singletonList(StringUtils.buildPrefix("   ", level) + msgTemplate),
                    null);
        }
        return outputLog(LogLevelEnum.Debug, null, null,
                Collections.singletonList(StringUtils.buildPrefix("   ", level) + String.format(msgTemplate, params)), null);
    }

    /**
     * 输出info日志
     */
    default boolean info(String msg){
        return outputLog(LogLevelEnum.Info,null,null,Collections.singletonList(msg),null);
    }

    /**
     * 相当于info
     */
    default boolean onInfo(String msg){
        return outputLog(LogLevelEnum.Info,null,null,Collections.singletonList(msg),null);
    }

    default boolean onInfo(String msg,Object srcModel){
        return outputLog(LogLevelEnum.Info,null,srcModel,Collections.singletonList(msg),null);
    }

    default boolean onInfo(int prefixLevel,String msg,Object srcModel){
        return outputLog(LogLevelEnum.Info,null,srcModel,Collections.singletonList(StringUtils.buildPrefix("   ", prefixLevel) + msg),null);
    }

    default boolean onInfo(Collection<String> msgs,Object srcModel){
        return outputLog(LogLevelEnum.Info,null,srcModel,msgs,null);
    }

    default boolean onInfo(STAGE_CODE stageCode,Object srcModel, TASK_CONTEXT taskContext){
        return outputLog(LogLevelEnum.Info,stageCode,srcModel,null,null,taskContext);
    }

    /**
     * 输出warning日志
     */
    default boolean warning(String msg,Throwable throwable){
        return outputLog(LogLevelEnum.Warning,null,null,Collections.singletonList(msg),null);
    }

    /**
     * 相当于warning
     */
    default boolean onWarning(String msg,Throwable throwable){
        return outputLog(LogLevelEnum.Warning,null,null,Collections.singletonList(msg),null);
    }

    default boolean onWarning(String msg, Object srcModel, Throwable throwable){
        return outputLog(LogLevelEnum.Warning,null,srcModel,Collections.singletonList(msg),null);
    }

    default boolean onWarning(int prefixLevel, String msg, Object srcModel, Throwable throwable){
        return outputLog(LogLevelEnum.Warning,null,srcModel,Collections.singletonList(StringUtils.buildPrefix("   ", prefixLevel) + msg),null);
    }

    default boolean onWarning(Collection<String> msgs,Object srcModel,Throwable throwable){
        return outputLog(LogLevelEnum.Warning,null,srcModel,msgs,null);
    }

    /**
     * 输出error日志
     */
    default boolean error(String msg,Throwable throwable){
        return outputLog(LogLevelEnum.Error,null,null,Collections.singletonList(msg),throwable);
    }

    /**
     * 相当于error
     */
    default boolean onError(String msg, Throwable throwable) {
        return outputLog(LogLevelEnum.Error, null, null, Collections.singletonList(msg), throwable);
    }

    default boolean onError(String msg,Object srcModel,Throwable throwable){
        return outputLog(LogLevelEnum.Error,null,srcModel,Collections.singletonList(msg),throwable);
    }

    default boolean onError(int prefixLevel,String msg,Object srcModel,Throwable throwable){
        return outputLog(LogLevelEnum.Error,null,srcModel,Collections.singletonList(StringUtils.buildPrefix("   ", prefixLevel) + msg),throwable);
    }
    /**
     * 输出多条信息时使用Collection<String>
     */
    default boolean onError(Collection<String> msgs,Object srcModel,Throwable throwable){
        return outputLog(LogLevelEnum.Error,null,srcModel,msgs,throwable);
    }

    /**
     * These task-scoped overloads wrap errorMsg with Collections.singleton, which is also
     * immutable and holds exactly one element, possibly null.
     */
    default boolean onError(STAGE_CODE stageCode,Object srcModel,String errorMsg,Throwable throwable,TASK_CONTEXT taskContext){
        return outputLog(LogLevelEnum.Error,stageCode,srcModel,Collections.singleton(errorMsg),throwable,taskContext);
    }

    default boolean onError(STAGE_CODE stageCode,Object srcModel,String errorMsg,TASK_CONTEXT taskContext){
        return outputLog(LogLevelEnum.Error,stageCode,srcModel,Collections.singleton(errorMsg),null,taskContext);
    }

    default boolean onError(STAGE_CODE stageCode,Object srcModel,Collection<String> errorMsg,TASK_CONTEXT taskContext){
        return outputLog(LogLevelEnum.Error,stageCode,srcModel,errorMsg,null,taskContext);
    }

    /**
     * The throwable comes before srcModel here, the reverse of onError(String, Object, Throwable),
     * so argument order picks the overload.
     */
    default boolean onError(String errorMsg,Throwable throwable,Object srcModel){
        return outputLog(LogLevelEnum.Error,null,srcModel,Collections.singleton(errorMsg),throwable,null);
    }

    default boolean onError(String errorMsg,Object srcModel){
        return outputLog(LogLevelEnum.Error,null,srcModel,Collections.singleton(errorMsg),null,null);
    }

    /**
     * Same shapes as the task-scoped onError overloads, but at Fatal level.
     */
    default boolean onFatal(STAGE_CODE stageCode,Object srcModel,String errorMsg,Throwable throwable,TASK_CONTEXT taskContext){
        return outputLog(LogLevelEnum.Fatal,stageCode,srcModel,Collections.singleton(errorMsg),throwable,taskContext);
    }

    default boolean onFatal(STAGE_CODE stageCode,Object srcModel,String errorMsg,TASK_CONTEXT taskContext){
        return outputLog(LogLevelEnum.Fatal,stageCode,srcModel,Collections.singleton(errorMsg),null,taskContext);
    }

    default boolean onFatal(STAGE_CODE stageCode,Object srcModel,Collection<String> errorMsgs,TASK_CONTEXT taskContext){
        return outputLog(LogLevelEnum.Fatal,stageCode,srcModel,errorMsgs,null,taskContext);
    }

}
