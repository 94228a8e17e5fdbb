/*
 * Row-oriented table storage in which each row is a ROW wrapper held in a
 * CacheableMutableArrayStorage. Subclasses decide how a ROW wraps an Object[] and how its cells
 * are read, set, appended and removed. Column operations such as adding, removing, clearing and
 * setColumn walk every row, delegate to those hooks, and then adjust the shared columnCnt. The
 * base class's rowCnt bounds the row loops. New rows go either straight into storage or into its
 * cache, and flushing or clearing the cache is left to the storage.
 */
package kd.fi.v2.fah.storage.tables.impl;

import java.util.Iterator;
import java.util.function.BiFunction;

import kd.fi.v2.fah.constant.enums.NotNull;
import kd.fi.v2.fah.storage.impl.CacheableMutableArrayStorage;
import kd.fi.v2.fah.storage.tables.enums.MemTableStorageTypeEnum;

public abstract class AbstractSimpleTableRowStorage<ROW> extends AbstractSimpleTableStorage<CacheableMutableArrayStorage<ROW>> {
    public AbstractSimpleTableRowStorage(int columnCnt, int maxRowCnt, int[] pkColumnIdx) {
        super(columnCnt, maxRowCnt, pkColumnIdx);
    }

    public AbstractSimpleTableRowStorage(int columnCnt, int maxRowCnt) {
        super(columnCnt, maxRowCnt);
    }

    public AbstractSimpleTableRowStorage(int columnCnt) {
        super(columnCnt);
    }

    public AbstractSimpleTableRowStorage() {
    }

    @Override
    public MemTableStorageTypeEnum getTableStorageType() {
        return MemTableStorageTypeEnum.Row_Raw_Table;
    }

    @Override
    protected CacheableMutableArrayStorage<ROW> __createStorage(int maxRowCnt) {
        return new CacheableMutableArrayStorage<>(maxRowCnt, (Class) Object[].class);
    }

    /**
     * Hands each stored row and its position to valueConsumer, and returns the result of
     * storage.forEach.
     */
    protected int __storage_forEach_row(BiFunction<Integer, ROW, Boolean> valueConsumer) {
        return this.storage.forEach((row, idx) -> {
            return valueConsumer.apply(row, (ROW) idx);
        });
    }

    protected abstract ROW wrapRowData(Object[] rowData);

    /**
     * Must return the row's backing values, because fetchRowValueCopy reads columns from them by
     * index.
     */
    protected abstract Object[] getRowDataValue(ROW row);


    protected abstract Object getRowCellValue(ROW row, int columnIdx);

    protected abstract boolean setRowCellValue(ROW row, int columnIdx, Object value);

    /**
     * Receives the column total after the append, while columnCnt still holds the old count.
     */
    protected abstract boolean appendRowColumn(ROW row, int addColumnCnt, Object initValue, int newColumnSize);

    /**
     * Implementations write each removed value into removedResult[column offset][rowIdx].
     * removeType tells whether the range is at the head, in the middle or at the tail.
     */
    protected abstract boolean removeRowColumns(int rowIdx, ROW row, int startColumnIdx, int endColumnIdx, int newColumnCnt, int removeColumnCnt, int removeType, Object[][] removedResult);

    /**
     * Cached rows go through storage.cache, and the others through addEx. rowCnt is not changed
     * here.
     */
    @Override
    protected void __storage_insert_new_row(Object[] newRowData, boolean addToCache) {
        if (addToCache) {
            this.storage.cache(this.wrapRowData(newRowData));
        } else {
            this.storage.addEx(this.wrapRowData(newRowData));
        }

    }

    @Override
    protected void __storage_set_row(int rowIndex, Object[] newRowData) {
        this.storage.set(rowIndex, this.wrapRowData(newRowData));
    }

    @Override
    protected boolean __storage_flush() {
        return this.storage.flush();
    }

    @Override
    protected void __storage_clear() {
        this.storage.clear();
    }

    @Override
    protected boolean __storage_clear_cache() {
        return this.storage.clearCache();
    }

    /**
     * Does nothing when the table has no columns, and in every case returns the current row count.
     */
    @Override
    public int addEmptyRow() {
        if (this.columnCnt > 0) {
            this.storage.add(this.wrapRowData(new Object[this.columnCnt]));
            this.rowCnt++;
        }

        return this.getRowCnt();
    }

    @Override
    public void clear(int startColumnIdx, int endColumnIdx) {
        // The bounds are clamped to the table. With 5 columns, clear(3, 10) nulls columns 3 and 4.
        // The emptiness check uses the raw arguments, so clear(5, 2) changes nothing.
        int start = Math.max(startColumnIdx, 0);
        int end = Math.min(Math.max(endColumnIdx, 0), this.columnCnt - 1);
        if (endColumnIdx >= startColumnIdx) {
            for (int rowIdx = 0; rowIdx < this.rowCnt; ++rowIdx) {
                for (int i = start; i <= end; ++i) {
                    this.setCellValue(rowIdx, i, (Object) null);
                }
            }
        }

    }

    @Override
    public int addColumn(Object initValue) {
        return this.addColumns(1, initValue);
    }

    @Override
    public int addColumns(int addColumnCnt, Object initValue) {
        // Returns -1 for a zero or negative count and leaves the table unchanged.
        if (addColumnCnt <= 0) {
            return -1;
        } else {
            int newColumnSize = this.columnCnt + addColumnCnt;
            // Every row is widened before columnCnt is updated, so the hooks still see the old
            // count.
            this.__storage_forEach_row((idx, row) -> {
                return this.appendRowColumn(row, addColumnCnt, initValue, newColumnSize);
            });
            this.columnCnt = newColumnSize;
            return newColumnSize;
        }
    }

    @Override
    public Object[] removeColumn(int columnIdx) {
        Object[][] resultBuf = this.removeColumns(columnIdx, columnIdx);
        // A null result maps to the shared Empty_DataRow.
        return resultBuf == null ? Empty_DataRow : resultBuf[0];
    }

    @Override
    public Object[][] removeColumns(int startColumnIdx, int endColumnIdx) {
        // A negative end index returns the shared empty result and leaves columnCnt unchanged.
        if (endColumnIdx < 0) {
            return Empty_Removed_Columns;
        } else {
            // The end is capped at the last column. With 5 columns, removeColumns(1, 9) removes
            // min(10, 5) - 1 = 4 columns.
            int removeColumnCnt = Math.min(endColumnIdx + 1, this.columnCnt) - startColumnIdx;
            Object[][] removedResult;
            // With no rows nothing is collected, but columnCnt is still reduced.
            if (this.rowCnt <= 0) {
                removedResult = Empty_Removed_Columns;
            } else {
                removedResult = new Object[removeColumnCnt][this.rowCnt];
                int newColumnCnt = this.columnCnt - removeColumnCnt;
                // 2 means the range reaches the last column, 1 means it starts after column 0, and
                // 0 means it starts at column 0. With 5 columns, (3, 4) gives 2, (1, 2) gives 1
                // and (0, 2) gives 0.
                int removeType = endColumnIdx >= this.columnCnt - 1 ? 2 : (startColumnIdx > 0 ? 1 : 0);
                this.__storage_forEach_row((idx, row) -> {
                    return this.removeRowColumns(idx, row, startColumnIdx, endColumnIdx, newColumnCnt, removeColumnCnt, removeType, removedResult);
                });
            }

            this.columnCnt -= removeColumnCnt;
            return removedResult;
        }
    }

    /**
     * Returns the values column by column, as result[column][row], collected row by row through
     * getSelectColumnValues with removeSelected set to true.
     */
    protected Object[][] getColumnValues(int startColumnIdx, int columnCnt) {
        Object[][] result = new Object[columnCnt][this.rowCnt];
        int[] selectColumnIdx = new int[columnCnt];

        for (int i = 0; i < columnCnt; ++i) {
            selectColumnIdx[i] = startColumnIdx + i;
        }

        Iterator delColumnIterator = this.getSelectColumnValues(selectColumnIdx, true);
        int rowIdx = 0;

        while (delColumnIterator.hasNext()) {
            Object[] removedBuf = (Object[]) delColumnIterator.next();

            for (int delColIdx = 0; delColIdx < columnCnt; ++delColIdx) {
                result[delColIdx][rowIdx] = removedBuf[delColIdx];
            }
            rowIdx++;
        }

        return result;
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment.
     */
    public <T> T getCellValue(int rowIdx, int columnIdx) {
        return (T) this.getRowCellValue((ROW) this.storage.get(rowIdx), columnIdx);
    }

    public void setCellValue(int rowIdx, int columnIdx, Object value) {
        this.setRowCellValue((ROW) this.storage.get(rowIdx), columnIdx, value);
    }

    /**
     * values must hold at least rowCnt entries, one per row in order.
     */
    public void setColumn(int columnIdx, Object[] values) {
        for (int rowIdx = 0; rowIdx < this.rowCnt; ++rowIdx) {
            this.setRowCellValue((ROW) this.storage.get(rowIdx), columnIdx, values[rowIdx]);
        }

    }

    /**
     * The buffer must hold selectColumnIdx.length values. For an out-of-range row the shared
     * Empty_DataRow is returned and the buffer is left untouched.
     */
    public Object[] fetchRowValueCopy(int rowIdx, @NotNull Object[] outputArrayBuffer, @NotNull int[] selectColumnIdx) {
        if (rowIdx >= 0 && rowIdx < this.rowCnt) {
            int i = 0;
            Object[] rowBuf = this.getRowDataValue((ROW) this.storage.get(rowIdx));

            for (int col : selectColumnIdx) {
                outputArrayBuffer[i++] = rowBuf[col];
            }

            return outputArrayBuffer;
        } else {
            return Empty_DataRow;
        }
    }

    public Object[] fetchRowValueCopy(int rowIdx, @NotNull Object[] outputArrayBuffer) {
        if (rowIdx >= 0 && rowIdx < this.rowCnt) {
            // Copies the first columnCnt values of the stored row, so the buffer needs at least
            // that length.
            System.arraycopy(this.storage.get(rowIdx), 0, outputArrayBuffer, 0, this.columnCnt);
            return outputArrayBuffer;
        } else {
            return Empty_DataRow;
        }
    }

    /**
     * An out-of-range column returns the shared Empty_DataRow rather than a new array.
     */
    public Object[] getColumnValues(int columnIdx) {
        if (columnIdx >= 0 && columnIdx < this.columnCnt) {
            Object[] result = new Object[this.rowCnt];

            for (int i = 0; i < this.rowCnt; ++i) {
                result[i] = this.getRowCellValue((ROW) this.storage.get(i), columnIdx);
            }

            return result;
        } else {
            return Empty_DataRow;
        }
    }
}
