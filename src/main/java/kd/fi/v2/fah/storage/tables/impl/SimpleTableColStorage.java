/*
 * Stores a table column by column: the outer CacheableMutableArrayStorage holds one
 * CacheableMutableArrayStorage per column, and each column keeps the values of every row at the
 * row's index. A row is written either straight into each column with addEx and counted in rowCnt,
 * or into each column's cache and counted in cacheRowCnt. Flushing and cache clearing run on the
 * outer storage and then on every column. Row insert, set and fetch loop from 0 to columnCnt, so
 * columnCnt has to match the number of column storages held. Adding, removing and migrating
 * columns moves whole column objects and copies no rows.
 */
package kd.fi.v2.fah.storage.tables.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.fi.v2.fah.constant.enums.NotNull;
import kd.fi.v2.fah.storage.impl.CacheableMutableArrayStorage;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.storage.tables.enums.MemTableStorageTypeEnum;

//Cache + Mutable + DataTable(row to column)
public class SimpleTableColStorage extends AbstractSimpleTableStorage<CacheableMutableArrayStorage<CacheableMutableArrayStorage>> {
    @Override
    public MemTableStorageTypeEnum getTableStorageType() {
        return MemTableStorageTypeEnum.Column_Raw_Table;
    }

    public SimpleTableColStorage(int columnCnt, int maxRowCnt, int[] pkColumnIdx) {
        super(columnCnt, maxRowCnt, pkColumnIdx);
    }

    public SimpleTableColStorage(int columnCnt, int maxRowCnt) {
        super(columnCnt, maxRowCnt);
    }

    public SimpleTableColStorage(int columnCnt) {
        super(columnCnt);
    }

    public SimpleTableColStorage() {
    }

    @Override
    public void resetTable(int columnCnt, int maxRowCnt, int[] pkColumnIdx) {
        // Rebuilds the table from nothing. Both row counters go to zero, and one empty column
        // storage is added for each column. Primary keys are switched off, and then setPkColumnIdx
        // is applied to the new layout.
        this.maxRowCnt = maxRowCnt;
        this.rowCnt = 0;
        this.cacheRowCnt = 0;
        this.storage = __createStorage(columnCnt, CacheableMutableArrayStorage.class);
        this.columnCnt = columnCnt;
        if (columnCnt > 0) {
            //need Column CacheableMutableArrayStorage
            for (int col = 0; col < columnCnt; col++) {
                // Math.max turns a negative maxRowCnt into an initial column size of 0.
                this.storage.add(__createStorage(Math.max(maxRowCnt, 0), Object.class));
            }
        }
        this.enablePk = false;
        setPkColumnIdx(pkColumnIdx);
    }

    @Override
    protected CacheableMutableArrayStorage<CacheableMutableArrayStorage> __createStorage(int maxRowCnt) {
        return __createStorage(maxRowCnt, CacheableMutableArrayStorage.class);
    }

    protected <T> CacheableMutableArrayStorage<T> __createStorage(int newSize, Class<T> classType) {
        return new CacheableMutableArrayStorage<>(newSize, classType);
    }

    @Override
    protected void __storage_insert_new_row(Object[] newRowData, boolean addToCache) {
        // A null row, or a row shorter than columnCnt, fills the missing cells with null. For
        // example, 2 values in a 4-column table leave columns 2 and 3 null, and values past
        // columnCnt are ignored.
        int srcDataLength = newRowData == null ? 0 : newRowData.length;
        boolean isNotNullRow = newRowData != null;
        Object valBuf = null;
        //need Column CacheableMutableArrayStorage
        for (int col = 0; col < columnCnt; col++) {
            valBuf = isNotNullRow && col < srcDataLength ? newRowData[col] : null;
            // addToCache chooses between a pending write (cache) and a direct write (addEx). This
            // method leaves rowCnt and cacheRowCnt unchanged, so the caller has to update them.
            if (addToCache) {
                this.storage.get(col).cache(valBuf);
            } else {
                this.storage.get(col).addEx(valBuf);
            }
        }
    }

    @Override
    protected void __storage_set_row(int rowIdx, Object[] newRowData) {
        int srcDataLength = newRowData == null ? 0 : newRowData.length;
        boolean isNotNullRow = newRowData != null;
        for (int col = 0; col < columnCnt; col++) {
            // Overwrites row rowIdx in place, padding with null in the same way as an insert.
            this.storage.get(col).set(rowIdx, isNotNullRow && col < srcDataLength ? newRowData[col] : null);
        }
    }


    @Override
    protected boolean __storage_flush() {
        // Flushes the outer storage first and then always visits every column. The result is true
        // if any of them reported a flush.
        boolean flushed = this.storage.flush();
        for (int col = 0; col < columnCnt; col++) {
            CacheableMutableArrayStorage column = this.storage.get(col);
            if (column != null && column.flush()) {
                flushed = true;
            }
        }
        return flushed;
    }

    @Override
    protected void __storage_clear() {
        // Clears the contents of each column but keeps the column storages, so columnCnt stays as
        // it was.
        this.storage.forEach(col -> {
            if (col != null) col.clear();
        });
    }

    @Override
    protected boolean __storage_clear_cache() {
        boolean cleared = this.storage.clearCache();
        for (int col = 0; col < columnCnt; col++) {
            CacheableMutableArrayStorage column = this.storage.get(col);
            if (column != null && column.clearCache()) {
                cleared = true;
            }
        }
        return cleared;
    }

    @Override
    public int addEmptyRow() {
        // The empty row goes into every column's cache, so it counts in cacheRowCnt and not in
        // rowCnt.
        for (int col = 0; col < columnCnt; col++) {
            this.storage.get(col).cache(null);
        }
        cacheRowCnt++;
        return getRowCnt();
    }

    @Override
    public void clear(int startColumnIdx, int endColumnIdx) {
        // Indices are clamped to the real columns, but the guard compares the raw arguments. For
        // example, clear(-2, 10) on 4 columns clears columns 0 to 3, while clear(3, 1) clears
        // nothing.
        int start = Math.max(startColumnIdx, 0);
        int end = Math.min(Math.max(endColumnIdx, 0), this.columnCnt - 1);
        if (endColumnIdx >= startColumnIdx) {
            for (int i = start; i <= end; i++) {
                this.storage.get(i).clear();
            }
        }
    }

    @Override
    public int addColumn(Object initValue) {
        // The new column is sized to rowCnt, and initValue is set for each of the rowCnt rows. The
        // returned index comes from the outer addEx.
        CacheableMutableArrayStorage newColumn = __createStorage(this.rowCnt, Object.class);
        if (rowCnt > 0) {
            for (int i = 0; i < rowCnt; i++) {
                newColumn.set(i, initValue);
            }
        }
        columnCnt++;
        return this.storage.addEx(newColumn);
    }

    @Override
    public int addColumns(int addColumnCnt, Object initValue) {
        // A non-positive count returns -1, and a single column goes through addColumn. Otherwise
        // all new columns are filled first and then appended with one batchAdd, whose result is
        // returned.
        if (addColumnCnt <= 0) {
            return -1;
        }
        if (addColumnCnt == 1) {
            return addColumn(initValue);
        }
        List<CacheableMutableArrayStorage> newColumns = new ArrayList<>(addColumnCnt);
        for (int i = 0; i < addColumnCnt; i++) {
            newColumns.add(__createStorage(this.rowCnt, Object.class));
        }
        if (rowCnt > 0) {
            for (CacheableMutableArrayStorage col : newColumns) {
                for (int i = 0; i < rowCnt; i++) {
                    col.set(i, initValue);
                }
            }
        }
        columnCnt += addColumnCnt;
        return this.storage.batchAdd(newColumns);
    }

    @Override
    public Object[] removeColumn(int columnIdx) {
        CacheableMutableArrayStorage removedCol;
        // An out-of-range index, or a removal that yields null, returns Empty_DataRow and leaves
        // columnCnt unchanged.
        if ((columnIdx >= 0 && columnIdx < columnCnt) &&
                (removedCol = this.storage.removeByIndex(columnIdx)) != null) {
            columnCnt--;
            return removedCol.getValues();
        }
        return Empty_DataRow;
    }

    @Override
    public Object[][] removeColumns(int startColumnIdx, int endColumnIdx) {
        List<CacheableMutableArrayStorage> resultCols;
        // The range rules belong to batchRemoveByRange. columnCnt drops by however many columns
        // come back, and a null column gives a null entry in the result.
        if ((resultCols = this.storage.batchRemoveByRange(startColumnIdx, endColumnIdx)) != null) {
            columnCnt -= resultCols.size();
            Object[][] result = new Object[resultCols.size()][];
            int colIdx = 0;
            for (CacheableMutableArrayStorage col : resultCols) {
                result[colIdx++] = (col == null ? null : col.getValues());
            }
            return result;
        }
        return Empty_Removed_Columns;
    }


    @Override
    public <T> T getCellValue(int rowIdx, int columnIdx) {
        // Storage is indexed column first and row second, and the cast to T is unchecked.
        return (T) this.storage.get(columnIdx).get(rowIdx);
    }

    @Override
    public void setCellValue(int rowIdx, int columnIdx, Object value) {
        this.storage.get(columnIdx).set(rowIdx, value);
    }

    @Override
    public void setColumn(int columnIdx, Object[] values) {
        // Replaces the whole column storage with a new one built from values. columnCnt is not
        // changed.
        this.storage.set(columnIdx, new CacheableMutableArrayStorage<>(values, Object.class));
    }

    @Override
    public Object[] fetchRowValueCopy(int rowIdx, @NotNull Object[] outputBuffer, @NotNull int[] selectColumns) {
        int i = 0;
        // Output position follows the order of selectColumns, so {3, 0} puts column 3 in
        // outputBuffer[0]. outputBuffer needs at least selectColumns.length slots, and rowIdx is
        // not range-checked here.
        for (int col : selectColumns) {
            outputBuffer[i++] = this.storage.get(col).get(rowIdx);
        }
        return outputBuffer;
    }

    @Override
    public Object[] fetchRowValueCopy(int rowIdx, @NotNull Object[] outputBuffer) {
        // Only rows below rowCnt are accepted, so a row that exists only in the cache returns
        // null. outputBuffer needs at least columnCnt slots.
        if (rowIdx >= 0 && rowIdx < rowCnt) {
            int i = 0;
            for (int col = 0; col < columnCnt; col++) {
                outputBuffer[i++] = this.storage.get(col).get(rowIdx);
            }
            return outputBuffer;
        } else {
            return null;
        }
    }

    @Override
    public Object[] getColumnValues(int columnIdx) {
        return this.storage.get(columnIdx).getValues();
    }

    @Override
    public int insertRowData(Object[] newRowDatas, boolean autoExpandColumn, boolean addToCache) {
        if (newRowDatas == null || newRowDatas.length == 0) {
            return -1;
        }
        int srcDataLength = newRowDatas.length;
        // A wider row either grows the table or gets cut. For example, 5 values into 3 columns
        // with autoExpandColumn adds 2 null columns. Without it, the extra values are dropped,
        // unless the table has no columns, which returns -1.
        if (srcDataLength > this.columnCnt) {
            if (autoExpandColumn) {
                addColumns(srcDataLength - this.columnCnt, null);
            } else if (this.columnCnt <= 0) {
                return -1;
            }
        }
        if (enablePk) {
            // The key values are wrapped in a List so the map compares them by content. Every
            // index in pkColumnIdx must be within the row's length.
            Object[] pkBuf = new Object[pkColumnIdx.length];
            int i = 0;
            for (int col : pkColumnIdx) {
                pkBuf[i++] = newRowDatas[col];
            }
            List<Object> pks;
            if (pkIndex.containsKey(pks = Arrays.asList(pkBuf))) {
                // A duplicate key returns -99 before any cell is written.
                return -99;
            } else {
                // The key maps to the index the row is about to get: rowCnt for a direct write, or
                // cacheRowCnt + rowCnt for a cached one.
                pkIndex.put(pks, addToCache ? cacheRowCnt + rowCnt : rowCnt);
            }
        }
        Object valBuf;
        for (int col = 0; col < this.columnCnt; col++) {
            valBuf = col < srcDataLength ? newRowDatas[col] : null;
            if (addToCache) {
                this.storage.get(col).cache(valBuf);
            } else {
                this.storage.get(col).addEx(valBuf);
            }
        }
        // The index is taken before the counter grows. For example, rowCnt 3 and cacheRowCnt 2
        // return 5.
        int result = cacheRowCnt + rowCnt;
        if (addToCache) {
            cacheRowCnt++;
        } else {
            rowCnt++;
        }
        return result;
    }

    @Override
    public int migrateTableColumns(IDataTableStorage srcTable, Integer[][] colReadWritePos) {
        // Each entry of colReadWritePos is a pair: [0] is the source column to read and [1] is the
        // target column to write.
        if (srcTable == null || colReadWritePos == null || colReadWritePos.length == 0) {
            return 0;
        }
        Integer[] colPos;
        // Finds the highest write position among the non-null pairs. If none is 0 or more, nothing
        // is migrated and 0 is returned.
        int maxColWritePos = -1;
        for (Integer[] integers : colReadWritePos) {
            colPos = integers;
            if (colPos != null && maxColWritePos < colPos[1]) {
                maxColWritePos = colPos[1];
            }
        }
        if (maxColWritePos < 0) {
            return 0;
        }
        int maxRow = srcTable.getRowCnt();
        // Only a column-based source is accepted, and any other table type throws.
        if (srcTable instanceof SimpleTableColStorage) {
            SimpleTableColStorage srcColumnTable = (SimpleTableColStorage) srcTable;
            //need Column CacheableMutableArrayStorage
            this.storage.ensureCapacity(maxColWritePos + 1, CacheableMutableArrayStorage.class, true);
            //reset column cnt
            this.columnCnt = this.storage.getCurrentStorePos();
            // The outer storage is grown to maxColWritePos + 1, and columnCnt is reset to its
            // current store position.
            for (Integer[] integers : colReadWritePos) {
                colPos = integers;
                // The source's column object itself is placed here, so both tables hold the same
                // column storage.
                this.storage.set(colPos[1], srcColumnTable.storage.get(colPos[0]));
            }
            // Each column then gets capacity for the source's row count, and the number of pairs
            // is returned.
            this.storage.forEach(col -> col.ensureCapacity(maxRow, Object.class, true));
            return colReadWritePos.length;
        } else {
            //暂不支持
            throw new UnsupportedOperationException(String.format("Not support Migrate From Table Type: [%s]!", srcTable.getClass().getSimpleName()));
        }
    }


}
