/*
 * A data-processing task context whose task id is its request id.
 */
package kd.fi.v2.fah.task.context;

public interface IFahDataProcessTaskBaseContext extends IBackgroundTaskContext<Long> {
    default Long getRequestId() {
        return getTaskId();
    }
}
