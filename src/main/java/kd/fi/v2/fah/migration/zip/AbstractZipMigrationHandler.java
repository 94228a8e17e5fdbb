/*
 * Base handler for zip-based migration that acts as provider, parser and processor at once. On
 * output, getOutputDataEx routes each data type to a hook: only the migration-data hook is
 * required, and the index and custom hooks yield nothing by default. Every model is written as
 * JSON. On input, an entry's type comes from its path prefix, and its content is read as JSON into
 * the class from getSerializeClass. The data version defaults to "1.0", and subclasses supply the
 * category and the processor methods.
 */
package kd.fi.v2.fah.migration.zip;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import kd.bos.orm.query.QFilter;
import kd.bos.zip.ZipFile;
import kd.bos.zip.model.FileHeader;
import kd.bos.zip.model.ZipParameters;
import kd.fi.ai.util.IOUtils;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.migration.common.IMigrationDataProcessor;
import kd.fi.v2.fah.migration.enums.MigrateDataTypeEnum;
import kd.fi.v2.fah.utils.FahSerializeHelper;
import kd.fi.v2.fah.utils.StringUtils;

public abstract class AbstractZipMigrationHandler<MODEL>
        implements IMigrationZipDataProvider<MODEL>, IMigrationZipDataParser<MODEL>,
        IMigrationDataProcessor<ZipFile, MODEL> {

    private static final String Default_Version_Number = "1.0";

    protected String dataVersion;

    protected String migrateDataCategory;

    /**
     * Iterator over an empty list whose hasNext is always false, so this one instance can be
     * returned by every default hook.
     */
    protected final Iterator<PairTuple<MODEL, ZipParameters> > emptyIterator
            = new LinkedList<PairTuple<MODEL, ZipParameters>>().iterator();

    protected AbstractZipMigrationHandler() {
        dataVersion = Default_Version_Number;
    }

    @Override
    public MigrateDataTypeEnum parseDataType(FileHeader fileHeader) {
        if (fileHeader == null) {
            return null;
        }
        // Lower-cased with Locale.ROOT so that DATA/x.json and data/x.json both match the
        // lower-case prefixes. Anything not under data/ or index/, including entries at the zip
        // root, counts as Custom_Data.
        String filePath = fileHeader.getFileName().toLowerCase(Locale.ROOT);
        if (filePath.startsWith(MigrateDataTypeEnum.Migrate_Data.getPathPrefix())) {
            return MigrateDataTypeEnum.Migrate_Data;
        } else if (filePath.startsWith(MigrateDataTypeEnum.Index_Data.getPathPrefix())) {
            return MigrateDataTypeEnum.Index_Data;
        }
        return MigrateDataTypeEnum.Custom_Data;
    }

    @Override
    public InputStream getDataInputStream(MODEL sourceData, ZipParameters zipParameters) {
        // Ignores zipParameters and serializes the model to JSON.
        return FahSerializeHelper.getInstance().getJsonInputStream(sourceData);
    }

    @Override
    public  <PK> Iterator<PairTuple<MODEL, ZipParameters>> getOutputDataEx(MigrateDataTypeEnum dataType, Collection<PK> extPks) {
        // A null dataType skips the switch and yields the shared empty iterator; only the
        // Migrate_Data case passes extPks on.
        if (dataType != null) {
            switch (dataType) {
                case Migrate_Data:
                    return getMirgationData(extPks);

                case Index_Data:
                    return getIndexData();

                case Custom_Data:
                    return getCustomData();
            }
        }
        return emptyIterator;
    }

    @Override
    public boolean onCompletedOutputMigrationFile(ZipFile migrationFile) {
        return true;
    }

    /**
     * Filter-based variant that throws UnsupportedOperationException unless a subclass overrides
     * it; getOutputDataEx never calls it.
     */
    protected Iterator<PairTuple<MODEL, ZipParameters>> getMirgationData(QFilter qFilter, String[] orderBys) {
        throw new UnsupportedOperationException();
    }


    /**
     * Required hook that supplies the migration data entries for the given extPks, each model
     * paired with its ZipParameters.
     */
    protected abstract <PK> Iterator< PairTuple<MODEL, ZipParameters> > getMirgationData(Collection<PK> extPks);

    protected Iterator<PairTuple<MODEL, ZipParameters>> getIndexData() {
        return emptyIterator;
    }

    protected Iterator<PairTuple<MODEL, ZipParameters>> getCustomData() {
        return emptyIterator;
    }

    /**
     * Returns an empty list and does nothing with the file.
     */
    @Override
    public Collection<String> initFromMigrationFile(ZipFile srcMigrationFile) {
        // do nothing
        return Collections.emptyList();
    }

    /**
     * dataVersion and fileHeader are not consulted; a null stream or an empty body yields null
     * rather than a model.
     */
    @Override
    public MODEL parseFromMigrateFile(Integer dataVersion, FileHeader fileHeader, InputStream inputStream) {
        // parse file content by inputstream as json format
        if (inputStream == null) {
            return null;
        }
        // Reads the whole entry into memory as one string before parsing.
        final String fileBuffer = IOUtils.readFully(inputStream);
        if (StringUtils.isEmpty(fileBuffer)) {
            return null;
        }
        return FahSerializeHelper.getInstance().parse(fileBuffer, getSerializeClass());
    }

    /**
     * Target class for the JSON parsing of each entry.
     */
    protected abstract Class<MODEL> getSerializeClass();

    @Override
    public String getDataVersion() {
        return dataVersion;
    }
}
