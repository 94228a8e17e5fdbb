/*
 * Fixes the generic provider to zip files, with ZipParameters as the per-entry parameter paired
 * with each model.
 */
package kd.fi.v2.fah.migration.zip;

import kd.bos.zip.ZipFile;
import kd.bos.zip.model.ZipParameters;
import kd.fi.v2.fah.migration.common.IMigrationDataProvider;

public interface IMigrationZipDataProvider<MODEL> extends IMigrationDataProvider<ZipFile, MODEL, ZipParameters> {

}
