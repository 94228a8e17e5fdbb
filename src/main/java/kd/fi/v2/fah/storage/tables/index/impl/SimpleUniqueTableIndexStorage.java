/*
 * Unique index that maps each key to a single row number. The first row with a given key is kept,
 * and later rows with the same key are rejected.
 */
package kd.fi.v2.fah.storage.tables.index.impl;

import java.util.HashMap;

import kd.fi.v2.fah.storage.tables.enums.TableIndexTypeEnum;
import kd.fi.v2.fah.storage.tables.index.AbstractTableIndexStorage;
import kd.fi.v2.fah.storage.tables.index.IUniqueTableIndexStorage;

public class SimpleUniqueTableIndexStorage extends AbstractTableIndexStorage<Integer> implements IUniqueTableIndexStorage {

    public SimpleUniqueTableIndexStorage() {
    }

    public SimpleUniqueTableIndexStorage(int[] indexColumnPos) {
        super(TableIndexTypeEnum.UNIQUE_INDEX, indexColumnPos);
    }

    public SimpleUniqueTableIndexStorage(Object indexKey, int[] indexColumnPos) {
        super(indexKey, TableIndexTypeEnum.UNIQUE_INDEX, indexColumnPos);
    }

    @Override
    public boolean addIndexRow(int rowIndex, Object[] rowData) {
        Object indexKey = this.buildIndexKey(rowData);
        // The map is created on the first added row.
        if (indexDatas == null) {
            indexDatas = new HashMap<>(4);
            indexDatas.put(indexKey, rowIndex);
        } else {
            // For example, if rows 2 and 9 share a key, the key keeps row 2 and adding row 9
            // returns false. A group batch still records row 9 if another index accepts it.
            if (indexDatas.containsKey(indexKey)) {
                return false;
            }
            indexDatas.put(indexKey, rowIndex);
        }
        return true;
    }

    @Override
    public Integer getMatchDataRow(Object indexKey) {
        // Returns null when the index is empty or the key is absent.
        return (indexDatas == null || indexDatas.isEmpty()) ? null : indexDatas.get(indexKey);
    }
}
