/*
 * Holds a keyed collection of indexes, inherited from BaseModelCollection, together with a
 * reference to the source table. It also acts as a factory for unique and bitmap indexes. Adding
 * rows to every index uses the default methods of ITableIndexGrpStorage.
 */
package kd.fi.v2.fah.storage.tables.index.impl;

import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.storage.tables.enums.TableIndexTypeEnum;
import kd.fi.v2.fah.storage.tables.index.ITableIndexGrpStorage;
import kd.fi.v2.fah.storage.tables.index.ITableIndexStorage;

/**
 * 基础简单承载类
 */
public class SimpleTableIndexGroupStorage extends BaseModelCollection<Object, ITableIndexStorage> implements ITableIndexGrpStorage {

    /**
     * Transient, so it is not serialized and must be set again with setTableStorage after the
     * group is restored.
     */
    protected transient IDataTableStorage srcTable;

    public SimpleTableIndexGroupStorage() {
    }

    public SimpleTableIndexGroupStorage(IDataTableStorage srcTable) {
        this.srcTable = srcTable;
    }

    @Override
    public IDataTableStorage getTableStorage() {
        return srcTable;
    }

    @Override
    public void setTableStorage(IDataTableStorage srcTable) {
        this.srcTable = srcTable;
    }

    /**
     * The new index has a null key and is not added to this group, so the caller must add it.
     * Index types other than unique and bitmap return null.
     */
    @Override
    public ITableIndexStorage createIndexStorage(TableIndexTypeEnum indexTypeEnum, int[] indexColumns) {
        if (indexTypeEnum == null || indexColumns == null) {
            throw new IllegalArgumentException("Index Type or Index Columns cannot be null!");
        }
        switch (indexTypeEnum) {
            case UNIQUE_INDEX:
                return new SimpleUniqueTableIndexStorage(indexColumns);
            case BITMAP_INDXE:
                return new SimpleBitMapTableIndexStorage(indexColumns);
            default:
                return null;
        }
    }
}
