/*
 * Holds in-memory tables in one array-backed map of TableInfoPairTuple entries, each pairing a
 * table storage with its key or SimpleTableMeta. registerTableSpace creates a column- or
 * row-layout table and stores it, returning the index that later get, release and access calls
 * use. Negative indexes short-circuit to null or to the caller's fallback.
 */
package kd.fi.v2.fah.storage.tables.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.function.Function;

import kd.fi.v2.fah.meta.SimpleTableMeta;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;

public class SimpleMemTableManager implements IDataItemKey<String>, IMemTableManager {

    /**
     * Returned by getItemKey so this manager can itself be found by key.
     */
    protected String tabMangerKey;

    /**
     * Slot positions act as table-space indexes for every lookup and release.
     */
    protected BaseMutableArrayMapStorage<String, TableInfoPairTuple> tableStorages;

    public SimpleMemTableManager(String key, final int tableCnt) {
        // The public constructor needs at least one table slot, while the protected one starts
        // with zero.
        if (tableCnt <= 0) {
            throw new IllegalArgumentException(
                    String.format("Total Table Space Count cannot be %d, must greater than 0!",
                            tableCnt));
        }
        this.tabMangerKey = key;
        tableStorages = new BaseMutableArrayMapStorage<>(tableCnt, TableInfoPairTuple.class, false);
    }

    protected SimpleMemTableManager(String key) {
        this.tabMangerKey = key;
        tableStorages = new BaseMutableArrayMapStorage<>(0, TableInfoPairTuple.class, false);
    }

    protected <T extends AbstractSimpleTableStorage> T createTableSpace(
            boolean columnStorageType, int columnCnt, int maxRowCnt) {
        // true picks column-oriented storage and false picks row-oriented storage; both get the
        // same column and row limits.
        return columnStorageType ? (T) new SimpleTableColStorage(columnCnt, maxRowCnt)
                : (T) new SimpleTableRowStorage(columnCnt, maxRowCnt);
    }

    protected <T extends AbstractSimpleTableStorage> T createTableSpace(
            boolean columnStorageType, int columnCnt) {
        return createTableSpace(columnStorageType, columnCnt, -1);
    }

    @Override
    public int registerTableSpace(Object tableKey, boolean columnStorageType, int columnCnt, int maxRowCnt) {
        // The new table is wrapped with its key in one tuple, and the index from addEx is returned
        // to the caller.
        return this.tableStorages.addEx(new TableInfoPairTuple(
                createTableSpace(columnStorageType, columnCnt, maxRowCnt), tableKey));
    }

    @Override
    public int registerTableSpace(Object tableKey, boolean columnStorageType, int columnCnt) {
        return registerTableSpace(tableKey, columnStorageType, columnCnt, -1);
    }

    @Override
    public int registerTableSpace(boolean columnStorageType, SimpleTableMeta tableMeta) {
        // The column count comes from the metadata, maxRowCnt is -1, and the metadata object
        // itself is stored as the key.
        return this.tableStorages.addEx(new TableInfoPairTuple(
                createTableSpace(columnStorageType, tableMeta.getColumnCnt(), -1), tableMeta));
    }

    @Override
    public TableInfoPairTuple getTableStorageAndInfoByIndex(int tableIdx) {
        if (tableIdx < 0) {
            return null;
        }
        return this.tableStorages.get(tableIdx);
    }

    @Override
    public TableInfoPairTuple releaseTableStorage(int tableIdx) {
        if (tableIdx < 0) {
            return null;
        }
        // Returns the removed tuple so the caller still has the table and its info.
        return this.tableStorages.removeByIndex(tableIdx);
    }

    @Override
    public int getTableIndex(String tableKey) {
        return this.tableStorages.getIndex(tableKey);
    }

    @Override
    public <T> T accessTable(int tableIdx, Function<IDataTableStorage, T> accessTableFunc, T optionValue) {
        if (tableIdx >= 0) {
            TableInfoPairTuple tableInfo;
            if ((tableInfo = this.tableStorages.get(tableIdx)) != null) {
                // The function receives the storage half of the tuple; if the index is negative or
                // the slot is empty, optionValue is returned instead.
                return accessTableFunc.apply(tableInfo.getKey());
            }
        }
        return optionValue;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String getItemKey() {
        return this.tabMangerKey;
    }
}
