/*
 * Callback for a task's lifecycle (start, each finished batch, a finished partition group, task
 * end), extended from the exception callback so that one listener receives both progress and
 * errors.
 */
package kd.fi.v2.fah.task.common;

public interface ITaskStatusChangeListener extends ITaskExceptionListener {

    /**
     * When fahTask start,beforeTaskStart will be call <br>
     */
    void beforeTaskStart(IFahDataWorkTask srcWorkTask);

    boolean onBatchCompleted(IFahDataWorkTask srcWorkTask, int batchNo, Object result, boolean mayCheckError);

    boolean onPartitionGrpCompleted(IFahDataWorkTask srcWorkTask);

    void afterTaskCompleted(IFahDataWorkTask srcWorkTask, Object result, boolean exited);
}
