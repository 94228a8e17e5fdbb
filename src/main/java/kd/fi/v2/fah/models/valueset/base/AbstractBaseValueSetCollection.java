/*
 * Provides the base for value-set collections that are split into data groups, with each group
 * held by one STORAGE instance in _storageDatas. Each public no-argument method (size, isEmpty,
 * get, iterator, getValues, cache, cachedSize, flush, clearCache, clear) forwards to a per-group
 * variant using currentUsedDataGroupIndex. Callers therefore pick a group first, through
 * setCurrentUsedDataGroupIndex or moveToNextDataGroup, and then read or write it. Subclasses
 * supply storage creation, group lookup, element access and caching. The base reports a single
 * group unless getTotalDataGroupCnt is overridden.
 */
package kd.fi.v2.fah.models.valueset.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Iterator;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.models.valueset.IBaseSimpleValueSet;
import kd.fi.v2.fah.models.valueset.IGroupSimpleBaseValueSetCollection;
import kd.fi.v2.fah.storage.ICacheableOpenDataStorage;
import kd.fi.v2.fah.storage.IOpenDataStorage;

public abstract class AbstractBaseValueSetCollection<T extends IBaseSimpleValueSet, STORAGE extends IOpenDataStorage<T>>
        implements IGroupSimpleBaseValueSetCollection<T>, ICacheableOpenDataStorage<T> {

    /**
     * 当前需要处理的数据分组序号
     */
    protected int currentUsedDataGroupIndex = 0;
    /**
     * 列数
     */
    protected transient int columnCnt;

    /**
     * 数据集合按数据分组进行的分组数据集合
     * 注意：需要在数据状态更新后及时更新该属性
     */
    protected STORAGE[] _storageDatas;

    /**
     * 是否需要预留数据列
     */
    protected boolean reserveColumnPosition;

    /**
     * Reserve-column values, paired with reserveColumnPosition by getReserveColumnData.
     */
    protected Object[] reserveColumnDataBuffer;

    protected AbstractBaseValueSetCollection() {
        // Uses a column count of zero and leaves _storageDatas unset until a subclass or
        // set_storageDatas fills it.
        this(0);
    }

    public AbstractBaseValueSetCollection(int columnCnt) {
        this.columnCnt = columnCnt;
    }

    protected AbstractBaseValueSetCollection(int columnCnt, STORAGE _storageDatas, boolean reserveColumnPosition, Object[] reserveColumnDataBuffer) {
        // The array length comes from getTotalDataGroupCnt(), which gives one slot in the base.
        // This runs inside the constructor, so an override of createStorage or
        // getTotalDataGroupCnt sees subclass fields not yet initialized.
        this._storageDatas = createStorage(getTotalDataGroupCnt());
        this.columnCnt = columnCnt;
        this.reserveColumnPosition = reserveColumnPosition;
        this.reserveColumnDataBuffer = reserveColumnDataBuffer;
    }

    protected abstract STORAGE[] createStorage(int dataGroupCnt);

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public int getTotalDataGroupCnt() {
        // With one group, moveToNextDataGroup returns -1 straight away from index 0.
        return 1;
    }

    protected PairTuple<Boolean, Object[]> getReserveColumnData() {
        // The key is the reserve flag and the value is the buffer. This is the same shape as the
        // Supplier<PairTuple<Boolean, V[]>> that SimpleBaseValueSet.setReserveDataSupplier
        // accepts.
        return new PairTuple<>(this.reserveColumnPosition, reserveColumnDataBuffer);
    }

    protected abstract void updateItemReference(int dataGroupIdx);

    /**
     * 根据数据分组索引获取对应的数据集合
     * @return 数据分组索引对应的数据集合
     */
    protected abstract STORAGE getValueSetCollection(int dataGroupIdx);

    protected abstract T getValueSetCollection(int rowIdx, int colIdx);

    /**
     * 根据数据分组索引获取对应的数据集合的原始数据
     * @return 数据分组索引对应的数据集合的原始数据
     */
    protected abstract T[] getValues(int dataGroupIdx);

    /**
     * 获取当前对象的数据集合总条目数
     * @return 总条目数
     */
    protected int size(int rowDataGrpIdx) {
        // Resolves the group through getValueSetCollection, so the subclass decides which storage
        // answers.
        return this.getValueSetCollection(rowDataGrpIdx).size();
    }

    protected boolean isEmpty(int rowDataGrpIdx) {
        return this.getValueSetCollection(rowDataGrpIdx).isEmpty();
    }

    protected abstract T get(int rowDataGrpIdx, int recordIndex);

    protected Iterator<T> iterator(int rowDataGrpIdx) {
        return this.getValueSetCollection(rowDataGrpIdx).iterator();
    }

    protected T[] toArray(final int rowDataGrpIdx) {
        // Unlike the abstract getValues(int), this reads the _storageDatas slot directly. An index
        // outside the array throws ArrayIndexOutOfBoundsException, and an unset array throws
        // NullPointerException.
        return (T[]) this._storageDatas[rowDataGrpIdx].getValues();
    }

    protected abstract int cache(int rowDataGrpIdx, T newItem);

    protected abstract int cachedSize(int rowDataGrpIdx);

    protected abstract boolean flush(int rowDataGrpIdx);

    protected abstract boolean clearCache(int rowDataGrpIdx);


    /**
     * 获取当前对象的数据集合总行数
     * @return 总行数
     */
    protected long getTotalRowCnt(final int rowDataGrpIdx) {
        // Gives the same count as size(int), widened to long.
        return this.getValueSetCollection(rowDataGrpIdx).size();
    }

    /**
     * 获取当前数据分组对应的数据总量
     * @return 当前数据分组对应的数据总量
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public int size() {
        // The group index starts at 0, so before any group switch this reports the first group.
        return this.size(currentUsedDataGroupIndex);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public boolean isEmpty() {
        return this.isEmpty(currentUsedDataGroupIndex);
    }

    @Override
    public T get(int rowRecordIndex) {
        return this.get(currentUsedDataGroupIndex, rowRecordIndex);
    }

    /**
     * 返回当前数据分组序号对应的数据迭代器
     * @return 当前数据分组对应的数据迭代器
     */
    @Override
    public Iterator<T> iterator() {
        return this.iterator(currentUsedDataGroupIndex);
    }

    /**
     * 将当前数据分组的数据输出为数组形式
     * @return 数据数组
     */
    public T[] getValues() {
        return this.getValues(currentUsedDataGroupIndex);
    }

    /**
     * 向后移动一个数据分组序号，用于数据的切换
     * @return 移动后的数据分组序号，如果已经超过最后一组，则返回结束序号(-1)
     */
    @Override
    public int moveToNextDataGroup() {
        // With three groups, successive calls return 1, then 2, then -1, and the index stays at 2.
        // It is never reset here, so a second pass needs setCurrentUsedDataGroupIndex(0).
        if (currentUsedDataGroupIndex >= getTotalDataGroupCnt() - 1) {
            return -1;
        } else {
            return ++currentUsedDataGroupIndex;
        }
    }

    @Override
    public int cache(T newItem) {
        return this.cache(currentUsedDataGroupIndex, newItem);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public int cachedSize() {
        return this.cachedSize(currentUsedDataGroupIndex);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public boolean flush() {
        return this.flush(currentUsedDataGroupIndex);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public boolean clearCache() {
        return this.clearCache(currentUsedDataGroupIndex);
    }

    @Override
    public int getCurrentUsedDataGroupIndex() {
        return currentUsedDataGroupIndex;
    }

    @Override
    public void setCurrentUsedDataGroupIndex(int currentUsedDataGroupIndex) {
        // No range check is made; a bad index only shows up when a per-group method is later
        // called.
        this.currentUsedDataGroupIndex = currentUsedDataGroupIndex;
    }

    public void setColumnCnt(int columnCnt) {
        this.columnCnt = columnCnt;
    }

    public int getColumnCnt() {
        return this.columnCnt;
    }

    public STORAGE[] get_storageDatas() {
        return this._storageDatas;
    }

    public void set_storageDatas(STORAGE[] _storageDatas) {
        this._storageDatas = _storageDatas;
    }

    public boolean isReserveColumnPosition() {
        return reserveColumnPosition;
    }

    public void setReserveColumnPosition(boolean reserveColumnPosition) {
        this.reserveColumnPosition = reserveColumnPosition;
    }

    public Object[] getReserveColumnDataBuffer() {
        return reserveColumnDataBuffer;
    }

    public void setReserveColumnDataBuffer(Object[] reserveColumnDataBuffer) {
        this.reserveColumnDataBuffer = reserveColumnDataBuffer;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public void clear(){
        // The cache is cleared before the stored rows, so pending items cannot be flushed into the
        // emptied group. Other groups are left untouched.
        this.clearCache(currentUsedDataGroupIndex);
        this.getValueSetCollection(currentUsedDataGroupIndex).clear();
    }

}
