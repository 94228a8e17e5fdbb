/*
 * Consumes decoded migration models one per call, each call reporting a log level with a list of
 * message strings as a PairTuple. A separate method takes the whole migration file and returns a
 * collection of strings.
 */
package kd.fi.v2.fah.migration.common;

import java.util.Collection;
import java.util.List;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.log.LogLevelEnum;
import kd.fi.v2.fah.task.context.BaseBackgroundTaskContext;

public interface IMigrationDataProcessor<FILE, MODEL> {

    PairTuple<LogLevelEnum, List<String>> processMigrationData(MODEL dataModel, BaseBackgroundTaskContext<Object> parseContext, Object... extParams);

    Collection<String> completeMigrationProcess(FILE migrationFile);

}
