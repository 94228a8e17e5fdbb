/*
 * Background task context for a data migration, identified by a Long task id; it passes the id and
 * the task type straight to BaseBackgroundTaskContext.
 */
package kd.fi.v2.fah.migration.common;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.context.BaseBackgroundTaskContext;

public class DataMigrationContext extends BaseBackgroundTaskContext<Long> {

    public DataMigrationContext(Long taskId, BackgroundTaskTypeEnum backgroundTaskType) {
        super(taskId, backgroundTaskType);
    }
}
