/*
 * Writing side of a migration file: it supplies a category and a data version, and iterates over
 * model and parameter pairs for a requested MigrateDataTypeEnum and extPks. It turns each pair
 * into an input stream for the file and receives the finished file in
 * onCompletedOutputMigrationFile.
 */
package kd.fi.v2.fah.migration.common;

import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.migration.enums.MigrateDataTypeEnum;

public interface IMigrationDataProvider<FILE, MODEL, MODEL_PARAM> {

    // get destination file category
    String getMigrateDataCategory();

    // get the data model version
    String getDataVersion();

    <PK> Iterator<PairTuple<MODEL, MODEL_PARAM> > getOutputDataEx(MigrateDataTypeEnum dataType, Collection<PK> extPks);

    InputStream getDataInputStream(MODEL mainDataModel, MODEL_PARAM indexDataModel);

    boolean onCompletedOutputMigrationFile(FILE migrationFile);
}
