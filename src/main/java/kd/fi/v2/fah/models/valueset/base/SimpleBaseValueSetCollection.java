/*
 * Holds value sets in a single data group backed by a CacheableMutableArrayStorage, and forwards
 * the public list and cache operations to the group-indexed protected methods using
 * currentUsedDataGroupIndex. Value sets go in through cache and are committed by flush. Each
 * successful flush then gives every stored value set a supplier of the reserve-column flag and
 * buffer. Column count and reserve settings are plain state behind accessors. The JSON annotations
 * keep derived getters out of serialized output.
 */
package kd.fi.v2.fah.models.valueset.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Iterator;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.models.valueset.IBaseSimpleValueSet;
import kd.fi.v2.fah.storage.impl.CacheableMutableArrayStorage;

public class SimpleBaseValueSetCollection<T extends IBaseSimpleValueSet> extends AbstractBaseValueSetCollection<T, CacheableMutableArrayStorage<T>> {
    public SimpleBaseValueSetCollection() {
        super();
        // The array length comes from getTotalDataGroupCnt, which is 1 here, so the loop creates
        // exactly one empty storage at index 0.
        _storageDatas = new CacheableMutableArrayStorage[getTotalDataGroupCnt()];
        for (int i = 0; i < getTotalDataGroupCnt(); i++) {
            _storageDatas[i] = new CacheableMutableArrayStorage<>();
        }
        // Group 0 is the only valid group, and every delegating public method reads this index.
        currentUsedDataGroupIndex = 0;
    }

    public SimpleBaseValueSetCollection(int columnCnt) {
        // Chains to the no-arg constructor so the single empty storage exists before the column
        // count is set.
        this();
        this.columnCnt = columnCnt;
    }

    /**
     * Wraps an existing storage as the single group instead of allocating one;
     * currentUsedDataGroupIndex is not assigned here, so it keeps the value left by the superclass
     * constructor.
     */
    protected SimpleBaseValueSetCollection(int currentDataGroupCode, int columnCnt,
                                           CacheableMutableArrayStorage<T> rowDatas,
                                           boolean reserveColumnPosition,
                                           Object[] reserveColumnDataBuffer
    ) {
        super();
        this._storageDatas = new CacheableMutableArrayStorage[]{rowDatas};
        this.columnCnt = columnCnt;
        this.reserveColumnPosition = reserveColumnPosition;
        this.reserveColumnDataBuffer = reserveColumnDataBuffer;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public int getTotalDataGroupCnt() {
        // Fixed at one group; the no-arg constructor's allocation and moveToNextDataGroup both
        // depend on this value.
        return 1;
    }

    @Override
    protected PairTuple<Boolean, Object[]> getReserveColumnData() {
        // Builds a new tuple on each call from the current flag and the current buffer reference.
        return new PairTuple(reserveColumnPosition, reserveColumnDataBuffer);
    }

    @Override
    protected void updateItemReference(int rowDataGrpIdx) {
        // Linking is skipped when the buffer is null or empty, so value sets keep any supplier
        // they already had.
        if (reserveColumnDataBuffer != null && reserveColumnDataBuffer.length > 0) {
            // One tuple is built and shared by all value sets in the group. It captures the flag
            // and buffer reference as they are now, so a later setReserveColumnPosition or
            // setReserveColumnDataBuffer reaches the items only after the next successful flush.
            PairTuple<Boolean, Object[]> supplier = this.getReserveColumnData();
            for (IBaseSimpleValueSet valueSet : _storageDatas[rowDataGrpIdx]) {
                valueSet.setReserveDataSupplier(() -> supplier);
            }
        }
    }

    @Override
    protected T[] getValues(int rowDataGrpIdx) {
        return _storageDatas[rowDataGrpIdx].getValues();
    }

    @Override
    protected CacheableMutableArrayStorage<T> getValueSetCollection(int rowDataGrpIdx) {
        return _storageDatas[rowDataGrpIdx];
    }

    @Override
    protected T getValueSetCollection(int rowDataGrpIdx, int valueSetIndex) {
        return _storageDatas[rowDataGrpIdx].get(valueSetIndex);
    }

    @Override
    protected T get(int rowDataGrpIdx, int index) {
        // Returns the same element as the two-index getValueSetCollection.
        return (T) _storageDatas[rowDataGrpIdx].get(index);
    }

    @Override
    protected int cache(int rowDataGrpIdx, T valueSet) {
        return _storageDatas[rowDataGrpIdx].cache(valueSet);
    }

    @Override
    protected int cachedSize(int rowDataGrpIdx) {
        return _storageDatas[rowDataGrpIdx].cachedSize();
    }

    @Override
    protected boolean flush(int rowDataGrpIdx) {
        // Reserve data is re-linked only when the storage flush returns true; a false result
        // leaves the items untouched.
        boolean result = _storageDatas[rowDataGrpIdx].flush();
        if (result) {
            updateItemReference(rowDataGrpIdx);
        }
        return result;
    }

    @Override
    protected boolean clearCache(int rowDataGrpIdx) {
        return _storageDatas[rowDataGrpIdx].clearCache();
    }


    protected CacheableMutableArrayStorage<T> get_RowDatas(int rowDataGrpIdx) {
        return _storageDatas[rowDataGrpIdx];
    }

    /**
     * Replaces the storage without re-linking reserve data; that happens only on the next
     * successful flush.
     */
    protected void set_RowDatas(int rowDataGrpIdx, CacheableMutableArrayStorage<T> rowDatas) {
        _storageDatas[rowDataGrpIdx] = rowDatas;
    }

    @Override
    protected long getTotalRowCnt(int rowDataGrpIdx) {
        return _storageDatas[rowDataGrpIdx].size();
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public int size() {
        // Excluded from fastjson and Jackson output, like the other annotated getters, so
        // serializers do not emit size as a property.
        return size(currentUsedDataGroupIndex);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public boolean isEmpty() {
        return isEmpty(currentUsedDataGroupIndex);
    }


    @Override
    public T get(final int index) {
        return get(currentUsedDataGroupIndex, index);
    }

    @Override
    public Iterator<T> iterator() {
        return iterator(currentUsedDataGroupIndex);
    }

    @Override
    public T[] toArray() {
        return toArray(currentUsedDataGroupIndex);
    }


    @Override
    public int moveToNextDataGroup() {
        // With one group and index 0, the test 0 >= 0 holds, so the method returns -1 and the
        // index stays 0. Advancing happens only from a negative index set through the setter.
        if (currentUsedDataGroupIndex >= getTotalDataGroupCnt() - 1) {
            return -1;
        }
        return ++currentUsedDataGroupIndex;
    }


    @Override
    public int cache(T valueSetCollection) {
        return cache(currentUsedDataGroupIndex, valueSetCollection);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int cachedSize() {
        return cachedSize(currentUsedDataGroupIndex);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public boolean flush() {
        return flush(currentUsedDataGroupIndex);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public boolean clearCache() {
        return clearCache(currentUsedDataGroupIndex);
    }

    @Override
    public int getCurrentUsedDataGroupIndex() {
        return currentUsedDataGroupIndex;
    }

    @Override
    public void setCurrentUsedDataGroupIndex(int currentUsedDataGroupIndex) {
        // The value is not range-checked, and 0 is the only index the one-element storage array
        // holds.
        this.currentUsedDataGroupIndex = currentUsedDataGroupIndex;
    }


    @Override
    public void setColumnCnt(int columnCnt) {
        this.columnCnt = columnCnt;
    }

    @Override
    public int getColumnCnt() {
        return columnCnt;
    }

    @Override
    public CacheableMutableArrayStorage<T>[] get_storageDatas() {
        return _storageDatas;
    }

    @Override
    protected CacheableMutableArrayStorage<T>[] createStorage(int totalDataGroupCnt) {
        CacheableMutableArrayStorage<T>[] _storageDatas = new CacheableMutableArrayStorage[totalDataGroupCnt];
        for (int i = 0; i < totalDataGroupCnt; i++) {
            _storageDatas[i] = new CacheableMutableArrayStorage<>();
        }
        return _storageDatas;
    }

    @Override
    public void set_storageDatas(CacheableMutableArrayStorage<T>[] _storageDatas) {
        // The delegating methods read element currentUsedDataGroupIndex of this array, so the
        // array must contain that index.
        this._storageDatas = _storageDatas;
    }


    @Override
    public boolean isReserveColumnPosition() {
        return reserveColumnPosition;
    }

    @Override
    public void setReserveColumnPosition(boolean reserveColumnPosition) {
        this.reserveColumnPosition = reserveColumnPosition;
    }

    @Override
    public Object[] getReserveColumnDataBuffer() {
        return reserveColumnDataBuffer;
    }

    @Override
    public void setReserveColumnDataBuffer(Object[] reserveColumnDataBuffer) {
        this.reserveColumnDataBuffer = reserveColumnDataBuffer;
    }
}
