/*
 * Stores a table row by row, where each row is the Object[] it was given, kept without wrapping or
 * copying. Cell reads and writes index straight into that array. Adding or removing columns
 * rebuilds every non-null row as a new, resized array. The per-row append and remove hooks throw
 * UnsupportedOperationException, and column changes are handled by the addColumns and
 * removeColumns overrides here.
 */
package kd.fi.v2.fah.storage.tables.impl;

import java.util.Arrays;

/**
 * @Description 内存表默认实现，使用Object[]的行层次为存储结构
 */
public class SimpleTableRowStorage extends AbstractSimpleTableRowStorage<Object[]> {

    public SimpleTableRowStorage(int columnCnt, int maxRowCnt, int[] pkColumnIdx) {
        super(columnCnt, maxRowCnt, pkColumnIdx);
    }

    public SimpleTableRowStorage(int columnCnt, int maxRowCnt) {
        super(columnCnt, maxRowCnt);
    }

    public SimpleTableRowStorage(int columnCnt) {
        super(columnCnt);
    }

    public SimpleTableRowStorage() {
    }

    @Override
    protected Object[] wrapRowData(Object[] newRowData) {
        // The caller's array is stored as it is, so later changes the caller makes to it show in
        // the table.
        return newRowData;
    }

    @Override
    protected Object[] getRowDataValue(Object[] srcRow) {
        return srcRow;
    }

    @Override
    protected Object getRowCellValue(Object[] srcRow, int colIdx) {
        return srcRow[colIdx];
    }

    @Override
    protected boolean setRowCellValue(Object[] srcRow, int colIdx, Object newValue) {
        srcRow[colIdx] = newValue;
        return true;
    }

    @Override
    protected boolean appendRowColumn(Object[] srcRow, int addColumnCnt, Object initValue, int newColumnSize) {
        //原型假设对象必然为Object[]
        throw new UnsupportedOperationException("Not Support Object[] Row Data type!");
    }

    @Override
    protected boolean removeRowColumns(int rowIdx, Object[] srcRow, int startColumnIdx, int endColumnIdx,
                                       int newColumnSize, int removedColumnCnt, int removeType,
                                       Object[][] removedResult) {
        throw new UnsupportedOperationException("Not Support Object[] Row Data type!");
    }

    @Override
    public int addColumns(int addColumnCnt, Object initValue) {
        if (addColumnCnt <= 0) {
            return -1;
        }
        // Each non-null row is copied into a longer array, keeping its first columnCnt values and
        // filling the new slots with initValue. For example, 2 columns plus 3 gives a 5-slot row
        // with slots 2 to 4 set to initValue. The index of the last new column is returned.
        if (this.rowCnt > 0) {
            Object[] original;
            int newColumnCnt = this.columnCnt + addColumnCnt;
            for (int i = 0; i < rowCnt; i++) {
                if ((original = this.storage.get(i)) != null) {
                    Object[] copy = new Object[newColumnCnt];
                    System.arraycopy(original, 0, copy, 0, Math.min(original.length, this.columnCnt));
                    //Fill Add On Columns
                    Arrays.fill(copy, this.columnCnt, newColumnCnt, initValue);
                    this.storage.set(i, copy);
                }
            }
        }
        this.columnCnt += addColumnCnt;
        return this.columnCnt - 1;
    }

    @Override
    public Object[][] removeColumns(int startColumnIdx, int endColumnIdx) {
        if (endColumnIdx < 0) {
            return Empty_Removed_Columns;
        }
        int removeType = 0;
        // The count is capped at the last column. For example, removing columns 2 to 3 from 6
        // gives removeColumnCnt 2 and newColumnCnt 4.
        int removeColumnCnt = Math.min(endColumnIdx + 1, this.columnCnt) - startColumnIdx;
        int newColumnCnt = this.columnCnt - removeColumnCnt;
        if (this.rowCnt > 0) {
            Object[][] removedResult = new Object[removeColumnCnt][rowCnt];
            Object[] copy, original, removedBuf = new Object[removeColumnCnt];
            // The copy pattern depends on the range. Type 2 runs to the last column and keeps the
            // prefix. Type 1 starts after column 0 and keeps both sides. Type 0 starts at 0 and
            // keeps the suffix.
            if (endColumnIdx >= (this.columnCnt - 1)) {
                removeType = 2;
            } else if (startColumnIdx > 0) {
                removeType = 1;
            }
            for (int i = 0; i < rowCnt; i++) {
                if ((original = this.storage.get(i)) != null) {
                    copy = new Object[newColumnCnt];
                    //确定remove 类型 先算出剩余结果，第二次循环算出删除
                    switch (removeType) {
                        case 0:
                            System.arraycopy(original, endColumnIdx + 1, copy, 0, newColumnCnt);
                            System.arraycopy(original, 0, removedBuf, 0, removeColumnCnt);
                            break;
                        case 1:
                            System.arraycopy(original, 0, copy, 0, startColumnIdx);
                            // In the 6-column example, columns 0 to 1 stay in place and columns 4
                            // to 5 move to positions 2 to 3.
                            System.arraycopy(original, endColumnIdx + 1, copy, startColumnIdx, this.columnCnt - (startColumnIdx + removeColumnCnt));
                            System.arraycopy(original, startColumnIdx, removedBuf, 0, removeColumnCnt);
                            break;
                        case 2:
                            System.arraycopy(original, 0, copy, 0, newColumnCnt);
                            System.arraycopy(original, newColumnCnt, removedBuf, 0, removeColumnCnt);
                            break;
                        default:
                            continue;
                    }

                    // removedResult is column-major: removedResult[k][i] holds row i's value from
                    // the k-th removed column, and null rows stay null.
                    for (int delColIdx = 0; delColIdx < removeColumnCnt; delColIdx++) {
                        removedResult[delColIdx][i] = removedBuf[delColIdx];
                    }
                    this.storage.set(i, copy);
                }
            }
            this.columnCnt = newColumnCnt;
            return removedResult;
        }
        // With no rows, only columnCnt changes.
        this.columnCnt = newColumnCnt;
        return Empty_Removed_Columns;
    }
}
