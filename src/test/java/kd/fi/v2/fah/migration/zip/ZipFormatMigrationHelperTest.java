/*
 * Round-trips models through a migration zip. One ZipFormatMigrationHelper writes each model the
 * handler yields as a zip entry; a second helper, given a task context, reads the entries back and
 * passes each one to the handler's processing step. One anonymous handler acts as both exporter
 * and importer, so the imported list can be compared with the exported models. Outcomes are
 * tracked in each helper's result counts by round index and in the context's task points and
 * status. Error messages go to the log handler when one is given.
 */
package kd.fi.v2.fah.migration.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.zip.ZipFile;
import kd.bos.zip.model.ZipParameters;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.log.LogLevelEnum;
import kd.fi.v2.fah.migration.common.DataMigrationContext;
import kd.fi.v2.fah.migration.common.IDataMigrationLogHandler;
import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;
import kd.fi.v2.fah.task.context.BaseBackgroundTaskContext;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

class ZipFormatMigrationHelperTest {

    @Test
    void exportedModelsReadBackEqualAndAnEmptyDataEntryIsReported(@TempDir Path dir) throws Exception {
        // Two models, Cash 1001 and Bank 1002, with entry names data/1001.json and data/1002.json.
        List<PairTuple<BasePropModelCfg, ZipParameters>> exported = cashAndBank();
        // The null item is expected to be skipped rather than written, so the exporter's skip
        // count for round 0 comes out as 1.
        exported.add(null);
        List<BasePropModelCfg> imported = new ArrayList<>();
        // The processing function records each imported model and returns null, which is counted
        // as a success.
        AbstractZipMigrationHandler<BasePropModelCfg> handler = handler(exported, model -> {
            imported.add(model);
            return null;
        });
        List<String> errors = new ArrayList<>();
        // Keeps the messages of Error-level calls only, so the assertions see exactly which
        // entries failed.
        IDataMigrationLogHandler log = (level, stage, source, msgs, error, context) -> {
            if (level == LogLevelEnum.Error) {
                errors.addAll(msgs);
            }
            return true;
        };
        File file = dir.resolve("export.zip").toFile();
        ZipFormatMigrationHelper<BasePropModelCfg> exporter = new ZipFormatMigrationHelper<>(log);
        // createMigrationFile returns the written ZipFile, which still accepts one more entry
        // afterwards.
        ZipFile zip = exporter.createMigrationFile(handler, file, "admin", Collections.emptyList());
        ZipParameters empty = new ZipParameters();
        empty.setFileNameInZip("data/empty.json");
        // An empty entry, data/empty.json, is appended after export so that the import meets one
        // entry it cannot parse.
        zip.addStream(new ByteArrayInputStream(new byte[0]), empty);
        DataMigrationContext context = new DataMigrationContext(7L, BackgroundTaskTypeEnum.Ext_DataModel_Migration_Import);
        // Only the importer gets a context, and the task points and status are read from it.
        ZipFormatMigrationHelper<BasePropModelCfg> importer = new ZipFormatMigrationHelper<>(context, log);

        importer.parseMigrationFile(new ZipFile(file), handler, handler);

        assertEquals(1, exporter.getProcessResult(0, ResultCountTypeEnum.Skip_Cnt));
        // The models read back must equal the exported ones, in export order.
        assertEquals(List.of(exported.get(0).getKey(), exported.get(1).getKey()), imported);
        // The empty entry yields exactly one error message, which names its path.
        assertEquals(List.of("Error on Parse (3) File: [data/empty.json]"), errors);
        // The parse failure counts as one failed item in round 0. The two good models still give 2
        // success points, and the task ends COMPLETED.
        assertEquals(1, importer.getProcessResult(0, ResultCountTypeEnum.Failed_Cnt));
        assertEquals(2, context.getTaskPoints(ResultCountTypeEnum.Success_Cnt));
        assertEquals(TaskStatusEnum.COMPLETED, context.getTaskStatus());
    }

    @Test
    void aFileReadsBackWithoutAnErrorHandlerAndAReportedErrorFails(@TempDir Path dir) throws Exception {
        List<PairTuple<BasePropModelCfg, ZipParameters>> exported = cashAndBank();
        AbstractZipMigrationHandler<BasePropModelCfg> handler = handler(exported,
                model -> "1002".equals(model.getNumber()) ? new PairTuple<>(LogLevelEnum.Error, List.of("no such account")) : null);
        File file = dir.resolve("export.zip").toFile();
        // The exporter accepts a null log handler, and so does the importer below.
        new ZipFormatMigrationHelper<BasePropModelCfg>(null).createMigrationFile(handler, file, "admin", Collections.emptyList());
        DataMigrationContext context = new DataMigrationContext(8L, BackgroundTaskTypeEnum.Ext_DataModel_Migration_Import);
        ZipFormatMigrationHelper<BasePropModelCfg> importer = new ZipFormatMigrationHelper<>(context, null);

        importer.parseMigrationFile(new ZipFile(file), handler, handler);

        // One reported processing error gives failed count 1 and 1 success point for Cash. Unlike
        // the parse error in the first case, it leaves the task status at FAILURE.
        assertEquals(1, importer.getProcessResult(0, ResultCountTypeEnum.Failed_Cnt));
        assertEquals(1, context.getTaskPoints(ResultCountTypeEnum.Success_Cnt));
        assertEquals(TaskStatusEnum.FAILURE, context.getTaskStatus());
    }

    /**
     * Pairs each model with zip parameters that name its entry data/<number>.json.
     */
    private static List<PairTuple<BasePropModelCfg, ZipParameters>> cashAndBank() {
        List<PairTuple<BasePropModelCfg, ZipParameters>> exported = new ArrayList<>();
        for (BasePropModelCfg model : List.of(new BasePropModelCfg(1L, "1001", "Cash"), new BasePropModelCfg(2L, "1002", "Bank"))) {
            ZipParameters parameters = new ZipParameters();
            parameters.setFileNameInZip("data/" + model.getNumber() + ".json");
            exported.add(new PairTuple<>(model, parameters));
        }
        return exported;
    }

    /** A handler that exports the given models and processes each imported one with the given function. */
    private static AbstractZipMigrationHandler<BasePropModelCfg> handler(List<PairTuple<BasePropModelCfg, ZipParameters>> exported,
            Function<BasePropModelCfg, PairTuple<LogLevelEnum, List<String>>> process) {
        // getMirgationData ignores the requested keys and returns a new iterator over the same
        // list on each call, so every call starts again from the first item.
        return new AbstractZipMigrationHandler<BasePropModelCfg>() {
            protected <PK> Iterator<PairTuple<BasePropModelCfg, ZipParameters>> getMirgationData(Collection<PK> extPks) {
                return exported.iterator();
            }

            protected Class<BasePropModelCfg> getSerializeClass() {
                return BasePropModelCfg.class;
            }

            public String getMigrateDataCategory() {
                return "test";
            }

            public PairTuple<LogLevelEnum, List<String>> processMigrationData(BasePropModelCfg model, BaseBackgroundTaskContext<Object> context, Object... params) {
                return process.apply(model);
            }

            public Collection<String> completeMigrationProcess(ZipFile migrationFile) {
                return Collections.emptyList();
            }
        };
    }
}
