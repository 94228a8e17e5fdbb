/*
 * Fixes the generic parser to zip files, with each entry described by its FileHeader.
 */
package kd.fi.v2.fah.migration.zip;

import kd.bos.zip.ZipFile;
import kd.bos.zip.model.FileHeader;
import kd.fi.v2.fah.migration.common.IMigrationDataParser;

public interface IMigrationZipDataParser<MODEL> extends IMigrationDataParser<ZipFile, MODEL, FileHeader> {

}
