/*
 * Declares a registry of in-memory tables, each kept in a numbered table space together with its
 * key or metadata. Lookups by key resolve the key to an index first. getTableStorage and
 * getTableStorageByIndex return the storage half of the TableInfoPairTuple. accessTable runs a
 * function against a table and returns a fallback when none exists, and the cell helpers are built
 * on it.
 */
package kd.fi.v2.fah.storage.tables.impl;

import java.util.function.Function;

import kd.fi.v2.fah.meta.SimpleTableMeta;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;

public interface IMemTableManager {

    /**
     * 返回表空间索引
     */
    int registerTableSpace(Object tableKey, boolean columnStorageType, int columnCnt, int maxRowCnt);

    default int registerTableSpace(Object tableKey, boolean columnStorageType, int columnCnt) {
        // -1 is passed as maxRowCnt.
        return registerTableSpace(tableKey, columnStorageType, columnCnt, -1);
    }

    int registerTableSpace(boolean columnStorageType, SimpleTableMeta tableMeta);

    default TableInfoPairTuple getTableStorageAndInfo(String tableKey) {
        // The key is resolved through getTableIndex, so both lookups share the same index rules.
        return getTableStorageAndInfoByIndex(getTableIndex(tableKey));
    }
    /**
     * 根据表空间索引获取
     */
    TableInfoPairTuple getTableStorageAndInfoByIndex(int tableIdx);
    /**
     * 根据表key获取内存表
     */
    @SuppressWarnings("unchecked")
    default <T extends AbstractSimpleTableStorage> T getTableStorage(String tableKey) {
        TableInfoPairTuple tableInfo;
        // The storage is the tuple's key; the cast is unchecked, so a wrong T fails only where the
        // result is used.
        return (tableInfo = getTableStorageAndInfo(tableKey)) == null ? null : (T) tableInfo.getKey();
    }

    @SuppressWarnings("unchecked")
    default <T extends AbstractSimpleTableStorage> T getTableStorageByIndex(int tableIdx) {
        TableInfoPairTuple tableInfo;
        return (tableInfo = getTableStorageAndInfoByIndex(tableIdx)) == null ? null : (T) tableInfo.getKey();
    }

    default TableInfoPairTuple releaseTableStorage(String tableKey) {
        return releaseTableStorage(getTableIndex(tableKey));
    }
    /**
     * 返回已移除并释放空间的表信息
     */
    TableInfoPairTuple releaseTableStorage(int tableIdx);

    /**
     * 返回表Key对应的表空间索引
     */
    int getTableIndex(String tableKey);


    <T> T accessTable(int tableIdx, Function<IDataTableStorage, T> accessTableFunc, T optionValue);

    default boolean setCellValue(int tableIdx, int rowIdx, int columnIdx, Object value) {
        // Returns true once the cell is written; false is the fallback accessTable gives when it
        // does not run the function.
        return accessTable(tableIdx, (tab)->{
            tab.setCellValue(rowIdx, columnIdx, value);
            return true;
        }, false);
    }

    default Object getCellValue(int tableIdx, int rowIdx, int columnIdx) {
        // Null is the fallback, so a missing table and a null cell look the same to the caller.
        return accessTable(tableIdx, (tab)-> tab.getCellValue(rowIdx, columnIdx), null);
    }

}
