/*
 * Expands each source row into the rows produced by ValueSetUtilHelper.buildComboItemIterator and
 * hands them out one at a time as new value sets. hasNext pulls source rows lazily and skips null
 * rows. next copies each combination row, can write a running sequence number into one column, and
 * wraps the row through valueSetSupplier. eof is set at construction and on each source-row move.
 */
package kd.fi.v2.fah.models.valueset.base;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Function;

import kd.fi.v2.fah.iterator.IntArraySequenceIterator;
import kd.fi.v2.fah.models.valueset.IBaseSimpleValueSet;
import kd.fi.v2.fah.models.valueset.IBaseSimpleValueSetCollection;
import kd.fi.v2.fah.utils.ValueSetUtilHelper;

public class CombItemValueSetWrapperIterator<T extends IBaseSimpleValueSet, COLLECTION extends IBaseSimpleValueSetCollection<T>> implements Iterator<T> {

    /**
     * 目标数据集合总列数
     */
    protected int _totalColumnCnt;
    /**
     * 原数据集合
     */
    protected COLLECTION srcValueSetCollection;
    /**
     * 原数据集合迭代器
     */
    protected transient Iterator<T> _srcValueIterator;
    /**
     * 组合项数据迭代器
     */
    protected transient IntArraySequenceIterator _comboValueIterator;

    /**
     * Turns a finished row buffer into an element; by default it calls _createNewValueSet.
     */
    protected Function<Object[],T> valueSetSupplier;
    /**
     * 目标流水起始序号
     */
    protected long startSeqNo;

    /**
     * Offset added to startSeqNo; it advances once per emitted row, but only while sequence
     * generation is on.
     */
    protected transient long currentSeqNo;

    /**
     * Stays -1 until setStartSeqNo is called, and is only read when needGenerateSeq is true.
     */
    protected int Seq_Column_Index = -1;

    protected transient boolean needGenerateSeq = false;

    protected boolean eof;


    public CombItemValueSetWrapperIterator(COLLECTION srcValueSetCollection, int totalColumnCnt) {
        this.srcValueSetCollection = srcValueSetCollection;
        if (srcValueSetCollection == null) {
            throw new IllegalArgumentException("Source ValueSet cannot be null!");
        }
        this._totalColumnCnt = totalColumnCnt;
        this.valueSetSupplier = rowData -> this._createNewValueSet(rowData);
        // For an empty source, eof is true at once and hasNext returns false without building any
        // combinations.
        eof = !(_srcValueIterator = srcValueSetCollection.iterator()).hasNext();
        currentSeqNo = 0;
    }

    protected T _createNewValueSet(Object[] rowData) {
        // The new set is sized from the row itself, so _totalColumnCnt plays no part here.
        SimpleBaseValueSet newValueSet = new SimpleBaseValueSet<Object>(rowData.length, Object.class);
        newValueSet._updateStorageValues(rowData, false);
        return (T) newValueSet;
    }

    /**
     * 设置启用并设置流水序号
     *
     * @param columnIdx 流水号所在列索引
     * @param startSeqNo 起始流水号
     */
    public void setStartSeqNo(final int columnIdx, final long startSeqNo) {
        this.startSeqNo = startSeqNo;
        this.Seq_Column_Index = columnIdx;
        // Calling this again later keeps currentSeqNo. Numbering then resumes at the new start
        // plus the count of rows already numbered.
        this.needGenerateSeq = true;
    }

    /**
     * Returns {@code true} if the iteration has more elements.
     * (In other words, returns {@code true} if {@link #next} would
     * return an element rather than throwing an exception.)
     *
     * @return {@code true} if the iteration has more elements
     */
    @Override
    public boolean hasNext() {
        if (eof) {
            return false;
        }

        // This is the first call, so no source row has been expanded yet.
        if (this._comboValueIterator == null) {
            return moveToNextSourceRow();
        }
        // Once the current row's combinations are used up, moves on to the next source row.
        return this._comboValueIterator.hasNext() || moveToNextSourceRow();
    }

    protected boolean moveToNextSourceRow() {
        IBaseSimpleValueSet newSrcRow;
        do {
            // Null rows are skipped. Reaching the end returns false without setting eof, so later
            // calls check the source iterator again.
            if (!_srcValueIterator.hasNext()) {
                return false;
            }
        } while ((newSrcRow = _srcValueIterator.next()) == null);
        _comboValueIterator = ValueSetUtilHelper.buildComboItemIterator(newSrcRow);
        // A source row that yields no combinations sets eof, which ends the whole iteration.
        return !(eof = !this._comboValueIterator.hasNext());
    }

    /**
     * Returns the next element in the iteration.
     *
     * @return the next element in the iteration
     * @throws IndexOutOfBoundsException if the iteration has no more elements
     */
    @Override
    public T next() {
        if (!hasNext())
            throw new IndexOutOfBoundsException("Multi-Value Iterator EOF!");

        Object[] newRowBuf = this._comboValueIterator.next();
        // Arrays.copyOf gives each element its own array, so the sequence write and the new value
        // set do not share the combination iterator's buffer.
        newRowBuf = Arrays.copyOf(newRowBuf, newRowBuf.length);
        if (needGenerateSeq) {
            // With startSeqNo 100, the first three rows get 100, 101 and 102, boxed as Long.
            newRowBuf[Seq_Column_Index] = currentSeqNo++ + startSeqNo;
        }
        return valueSetSupplier.apply(newRowBuf);
    }

    public int size(){
        // The count comes from the helper over the whole source collection, not from the rows
        // already iterated.
        return ValueSetUtilHelper.calculateTotalRowCnt(this.srcValueSetCollection);
    }

    public boolean isEmpty(){
        // Reflects the source collection, not the rows still left in this iterator.
        return this.srcValueSetCollection.isEmpty();
    }

    public T getSourceValueSet(int index) {
        return this.srcValueSetCollection.get(index);
    }

    public int getTotalColumnCnt() {
        return this._totalColumnCnt;
    }
}
