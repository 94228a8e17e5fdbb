/*
 * Gives callers a column-indexed view onto one parameter row owned by an insert builder. It writes
 * values into that shared row array at translated positions and records which columns were
 * written. The buffer owns no rows: when a write finds no row, moveToNextParamRow asks the parent
 * builder, which allocates or reuses a row and hands it back through updateParamBuffer. The dirty
 * bitset is cleared on each row change, and a row with no dirty bits counts as unchanged. The
 * builder relies on that to reuse the row instead of adding another, and to drop it at the end.
 */
package kd.fi.v2.fah.sqlbuilder.impl;

import java.util.Arrays;
import java.util.BitSet;

import kd.fi.v2.fah.sqlbuilder.IInsertSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.utils.FastHashHelper;

/**
 *Sql参数缓存缓冲区块,参数数据存储在一个一维数组中,
 * 通过 paramWritePos 和 bufRealAddress 来实现存储数据在指定位置的偏移
 */
public class ArrayBaseSqlParamBuffer implements ISqlParamBuffer {


    // 可写入列在行数据中的相对物理地址映射
    protected final int[] bufRealAddress;

    /**
     * 行数据的缓存数组
     */
    private Object[] values;

    /**
     * 父级的 InsertSql builder,用于完成构建后从中获取父级的物理行数据数组
     */
    private IInsertSqlBuilder parentBuilder;


    protected int currentRowIndex;

    /**
     * 参数数据写入策略,指定目前行的写入偏移位置
     */
    protected int paramWritePos;


    /**
     * 行缓存的有效数据标记,可用于判断行数据是否已被设置过,也可用于增量脏数据更新
     * <pre>
     *     true 为有效更新,false 为无更新或清除
     * </pre>
     */
    protected transient BitSet dataIsDirtyFlag;

    /**
     * 标记当前sql列中是否有可写入的变更列定义
     * 当sql列全部为常量列时为 false
     */
    protected final transient boolean __hasWriteableColumn;

    protected transient boolean __hasRowBuffer;

    public ArrayBaseSqlParamBuffer(IInsertSqlBuilder parentBuilder
            , int paramWritePos
            , int[] bufRealAddress) {
        this.parentBuilder = parentBuilder;
        this.bufRealAddress = bufRealAddress;
        // A null or empty address map leaves the buffer with no writable columns, so set does
        // nothing, get returns null and getColumnWritePos returns -1.
        this.__hasWriteableColumn = bufRealAddress != null ? bufRealAddress.length > 0 : false;
        this.__hasRowBuffer = false;
        this.currentRowIndex = -1;
        this.paramWritePos = paramWritePos;//参数缓存的起始位置
        this.dataIsDirtyFlag = new BitSet();
    }

    @Override
    public int size() {
        return __hasRowBuffer ? values.length : 0;
    }

    /**
     * 通知数据有变更
     *
     * @param newRowIndex 新的数据行物理位置
     */
    public void updateParamBuffer(int newRowIndex, Object[] row) {
        this.currentRowIndex = newRowIndex;
        dataIsDirtyFlag.clear();
        this.values = row;
        // A null or zero-length row leaves the buffer without a row, so the next write asks the
        // parent for one.
        __hasRowBuffer = row != null && row.length > 0;
    }

    /**
     * 移动到下一行
     * <pre>
     * 1.若parentBuilder为Null则报错,
     * 2.由parentBuilder分配新行并更新缓冲区数据; 若当前缓存行未被修改, 则继续使用当前行
     * </pre>
     *
     * @return 新的数据行的索引位置
     */
    public int moveToNextParamRow() {
        if (null == parentBuilder) {
            throw new IllegalArgumentException("Parent Sql Builder is null!");
        }

        // The parent may hand back the current index without allocating while this row is still
        // unwritten.
        return (this.currentRowIndex = parentBuilder.moveToNextParamRow(this));
    }

    public boolean hasUnchangedCacheRow() {
        return __hasRowBuffer && dataIsDirtyFlag.isEmpty();
    }

    /**
     * 清除数据变更标记
     */
    public void clearDataChangeFlag() {
        dataIsDirtyFlag.clear();
    }

    /**
     * 判断指定列缓冲区是否被保持过数据
     *
     * @param columnIndex 级的缓冲区列索引位置,可用于判断指定列数据是否有变更或是为 NULL值
     */
    public boolean isColumnBufferHashData(int columnIndex) {
        return dataIsDirtyFlag.get(columnIndex);
    }

    /**
     * @return 获取当前缓冲区的写入偏移位置
     */
    @Override
    public int getParamWritePos() {
        return this.paramWritePos;
    }


    @Override
    public Object get(int columnIndex) {
        return __hasWriteableColumn && __hasRowBuffer ? values[getColumnWritePos(columnIndex)] : null;
    }

    @Override
    public Object directGetValue(int columnIndex) {
        return __hasRowBuffer ? values[columnIndex] : null;
    }

    /**
     * @return 获取数据值hash
     */
    public long getHashCode() {
        return FastHashHelper.getHashCode(values);
    }

    public Object[] getValues() {
        return values;
    }


    /**
     * 写入数据到列位置
     *
     * @param columnIndex 列分配位置的索引
     * @param newValue    需要写入的新值,空表示重置为null;
     */
    public void set(int columnIndex, Object newValue) {

        if (__hasWriteableColumn) {
            __directSetValue(columnIndex, getColumnWritePos(columnIndex), newValue);
        }
    }

    public void directSetValue(int columnIndex, Object newValue) {
        __directSetValue(columnIndex, columnIndex, newValue);
    }

    /**
     * realColumnIndex keys the dirty bit while arrayReadIndex is the slot written; set passes a
     * translated slot but keeps the column index for the flag.
     */
    private void __directSetValue(int realColumnIndex, int arrayReadIndex, Object newValue) {
        if (!__hasRowBuffer) {
            moveToNextParamRow();
        }

        values[arrayReadIndex] = newValue;

        //处理数据更新标记
        if (newValue == null && dataIsDirtyFlag.get(realColumnIndex)) {
            dataIsDirtyFlag.clear(realColumnIndex);
        } else {
            dataIsDirtyFlag.set(realColumnIndex);
        }

    }


    @Override
    public int getCurrentRowIndex() {
        return this.currentRowIndex;
    }


    @Override
    public void clear() {
        this.values = null;
        this.__hasRowBuffer = false;
        this.currentRowIndex = -1;
        clearDataChangeFlag();
    }

    /**
     * 重置当前行数据: 清除所有数据,将默认值在copy过来
     */
    @Override
    public void resetRowData() {
        if (parentBuilder == null) {
            throw new IllegalArgumentException("Parent Sql Builder is null!");
        }

        if (!__hasRowBuffer) {
            return;
        }

        // The template holds the constant column values, which the parent's rows keep in their
        // leading slots.
        Object[] template = parentBuilder.getConstantColumnValues();

        // Clearing the flags makes the reset row count as unchanged again, so the parent reuses it
        // rather than allocating a new one.
        clearDataChangeFlag();
        //初始化当前行数据--数据模板复制
        if (template != null) {
            System.arraycopy(template, 0, values, 0, template.length);
        } else {
            Arrays.fill(values, null);
        }
    }

    /**
     * 从srcRowData 中提取出 srcColumnPos 中定义的列数据,输出到outputBuffer 中
     */
    public void fetchStorageDataRow(Object[] srcRowData, Object[] outputBuffer, int[] srcColumnPos) {
        if (!__hasWriteableColumn) {
            return;
        }

        int out_i = 0;
        for (int srcColPos : srcColumnPos) {
            // Output positions follow the order of srcColumnPos, so outputBuffer needs at least
            // srcColumnPos.length slots.
            outputBuffer[out_i++] = srcRowData[getColumnWritePos(srcColPos)];
        }
    }

    /**
     *
     * @param columnIndex 目标列索引
     * @return 返回指定目标列在缓冲区的物理地址
     */
    @Override
    public int getColumnWritePos(int columnIndex) {
        // Example: paramWritePos 2 and bufRealAddress {0, 1, 2} put column 1 at slot 3.
        return __hasWriteableColumn ? paramWritePos + bufRealAddress[columnIndex] : -1;
    }

    /**
     * @return 返回当前缓冲区中可写入的物理列个数
     */
    @Override
    public int getWriteableColumnCnt() {
        return bufRealAddress != null ? bufRealAddress.length : 0;
    }


}
