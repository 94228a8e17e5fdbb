/*
 * Callback for task errors; the shorter overloads pass type 0, and the two-argument form also
 * passes null data and a null throwable.
 */
package kd.fi.v2.fah.task.common;

public interface ITaskExceptionListener {
    boolean onException(IFahDataWorkTask srcWorkTask, int type, String msg, Object exceptionData, Throwable e);

    default boolean onException(IFahDataWorkTask srcWorkTask, String msg, Object exceptionData, Throwable e) {
        return onException(srcWorkTask, 0, msg, exceptionData, e);
    }

    default boolean onException(IFahDataWorkTask srcWorkTask, String msg) {
        return onException(srcWorkTask, 0, msg, null, null);
    }
}
