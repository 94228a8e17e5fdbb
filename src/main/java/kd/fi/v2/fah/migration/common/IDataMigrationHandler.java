/*
 * Turns migration data into a file of type FILE and reads such files back. Writing goes through a
 * provider that supplies the models, while reading goes through a parser that decodes entries and
 * a processor for the decoded models. The default overloads only normalise arguments and delegate
 * to the single abstract createMigrationFile. An error log handler is attached with the setter and
 * read back with the getter.
 */
package kd.fi.v2.fah.migration.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import kd.bos.zip.ZipFile;
import kd.fi.v2.fah.migration.zip.IMigrationZipDataParser;
import kd.fi.v2.fah.migration.zip.IMigrationZipDataProvider;

public interface IDataMigrationHandler<FILE, MODEL> {

    FILE createMigrationFile(IMigrationZipDataProvider<MODEL> migrationDataProvider, File outputDstFile, Map<String, String> fileComments,
                             String migrateCategory, Collection<?> extPks) throws IOException;

    /**
     * Varargs form: a null or empty extPks array becomes Collections.emptyList() and anything else
     * is wrapped with Arrays.asList, so this path never hands a null collection to the abstract
     * method.
     */
    default FILE createMigrationFile(IMigrationZipDataProvider<MODEL> migrationDataProvider, File outputDstFile, Map<String, String> fileComments,
                             String migrateCategory,  Object... extPks) throws IOException {
        return createMigrationFile(migrationDataProvider, outputDstFile, fileComments, migrateCategory,
                 (extPks == null || extPks.length == 0 ) ? Collections.emptyList() : Arrays.asList(extPks));
    }

    /**
     * Passes null for fileComments, so implementations must accept a missing comment map.
     */
    default FILE createMigrationFile(IMigrationZipDataProvider<MODEL> migrationDataProvider, File outputDstFile,
                             String migrateCategory, Collection<?> extPks) throws IOException {
        return createMigrationFile(migrationDataProvider, outputDstFile,  null, migrateCategory, extPks);
    }

    /**
     * Combines both defaults above: comments are null and extPks is normalised the same way, so a
     * call with no trailing arguments yields an empty list.
     */
    default FILE createMigrationFile(IMigrationZipDataProvider<MODEL> migrationDataProvider, File outputDstFile,
                             String migrateCategory,  Object... extPks) throws IOException {
        return createMigrationFile(migrationDataProvider, outputDstFile,  null, migrateCategory,
                (extPks == null || extPks.length == 0 ) ? Collections.emptyList() : Arrays.asList(extPks));
    }


    /**
     * The processor's file type is fixed to ZipFile whatever FILE is.
     */
    void parseMigrationFile(FILE migrationFile, IMigrationZipDataParser<MODEL> migrationDataParser,
                            IMigrationDataProcessor<ZipFile, MODEL> migrationDataProcessor) throws IOException;

    FILE inputStreamToMigrationFile(InputStream inputStream, File tmpFile) throws IOException;
    // copies the stream into a newly created temp zip file
    default FILE inputStreamToMigrationFile(InputStream inputStream) {
        try {
            // Creates the temp file in the default temporary directory with a _tmp_fah_migrate_
            // prefix and a .zip suffix. An IOException from creating or filling it is rethrown
            // unchecked as a RuntimeException.
            File dstFile = File.createTempFile("_tmp_fah_migrate_",".zip");
            return inputStreamToMigrationFile(inputStream, dstFile);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    void setErrorHandler(IDataMigrationLogHandler distributedErrorLogger);

    IDataMigrationLogHandler getErrorHandler();

}
