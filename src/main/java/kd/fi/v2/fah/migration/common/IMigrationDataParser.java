/*
 * Reading contract for a migration file, with one method that works on the whole file, one that
 * classifies an entry by its header, and one that decodes an entry's stream into a model for a
 * given data version.
 */
package kd.fi.v2.fah.migration.common;

import java.io.InputStream;
import java.util.Collection;

import kd.fi.v2.fah.migration.enums.MigrateDataTypeEnum;

public interface IMigrationDataParser<FILE, MODEL, FILE_MODEL_HEADER> {

    Collection<String> initFromMigrationFile(FILE srcMigrationFile);

    MigrateDataTypeEnum parseDataType(FILE_MODEL_HEADER fileHeader);

    MODEL parseFromMigrateFile(Integer dataVersion, FILE_MODEL_HEADER fileHeader, InputStream inputStream);

}
