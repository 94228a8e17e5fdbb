/*
 * Holds one row of column values in a MutableArrayStorage and exposes it through
 * IBaseSimpleWritableValueSet. Writes go straight to the storage by column index. getCombineValues
 * can join the row with reserve-column values taken from reserveDataSupplier. getHashCode computes
 * a hash over the values once and keeps it. hashCode and reserveDataSupplier are transient, so
 * Java serialization carries only the storage.
 */
package kd.fi.v2.fah.models.valueset.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Iterator;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.models.valueset.IBaseSimpleWritableValueSet;
import kd.fi.v2.fah.storage.impl.MutableArrayStorage;
import kd.fi.v2.fah.utils.ArrayUtils;
import kd.fi.v2.fah.utils.FastHashHelper;

/**
 * 简单数据集合类
 *
 */
public class SimpleBaseValueSet<V> implements IBaseSimpleWritableValueSet<V>, Serializable {

    /**
     * Filled lazily by getHashCode. Column writes do not reset it, so a hash taken before a write
     * stays until setHashCode(null).
     */
    protected transient Long hashCode;

    /** 预留列数据提供器 */
    protected transient Supplier<PairTuple<Boolean, V[]>> reserveDataSupplier;

    /**
     * 列数据集合
     */
    protected MutableArrayStorage<V> _storageData;

    /**
     * Leaves _storageData null. size then reports 0 and isEmpty reports true, while the other
     * accessors need storage set first.
     */
    public SimpleBaseValueSet() {
    }

    public SimpleBaseValueSet(int colCount, Class<V> clazzType) {
        this();
        this._storageData = new MutableArrayStorage<V>(colCount, clazzType);
    }

    @Override
    public String toString() {
        return "SimpleBaseValueSet{" +
                "hashCode=" + hashCode +
                ", reserveDataSupplier=" + reserveDataSupplier +
                ", _storageData=" + _storageData +
                '}';
    }

    @JSONField(
            serialize = false
    )
    @Override
    @JsonIgnore
    public int size() {
        return this._storageData != null ? this._storageData.size() : 0;
    }

    @Override
    public int setColumnValue(int colIdx, V newValue, boolean addOrUpdate) {
        // addOrUpdate is ignored here; SimpleBaseMultiItemValueSet uses it to choose merging.
        this._storageData.set(colIdx, newValue);
        return colIdx;
    }

    @Override
    public int addColumnValue(int colIdx, V newValue) {
        // Replaces the cell, exactly as setColumnValue does.
        this._storageData.set(colIdx, newValue);
        return colIdx;
    }

    @JSONField(
            serialize = false
    )
    @JsonIgnore
    @Override
    public boolean isEmpty() {
        return this._storageData == null || this._storageData.isEmpty();
    }

    @Override
    public V get(int colIndex) {
        return this._storageData.get(colIndex);
    }

    protected <T> T __getValueByIndex(int colIndex) {
        // An unchecked cast: a type mismatch surfaces as ClassCastException where the caller
        // assigns the result.
        return (T) this._storageData.get(colIndex);
    }

    protected void __setValueByIndex(int index, V value) {
        this._storageData.set(index, value);
    }

    @JSONField(
            serialize = false
    )
    @JsonIgnore
    @Override
    public V[] getValues() {

        return this._storageData.getValues();
    }

    @Override
    public V[] getCombineValues() {
        // Combines only when a supplier is set and it yields a non-empty array. The pair's Boolean
        // key is passed through to ArrayUtils.combineArray.
        if (reserveDataSupplier != null) {
            PairTuple<Boolean, V[]> reserve = reserveDataSupplier.get();
            V[] reserveData;
            if (reserve.getValue() != null && (reserveData = reserve.getValue()) != null && reserveData.length > 0) {
                return ArrayUtils.combineArray(reserveData, getValues(),reserve.getKey());
            }
        }
        // Without reserve data, the result is the plain column values.
        return this.getValues();
    }

    @Override
    public void setReserveDataSupplier(Supplier<PairTuple<Boolean, V[]>> reserveDataSupplier) {
        this.reserveDataSupplier = reserveDataSupplier;
    }

    @JSONField(
            serialize = false
    )
    @JsonIgnore
    public Supplier<PairTuple<Boolean, V[]>> getReserveDataSupplier() {
        return reserveDataSupplier;
    }

    /**
     * 用新值数组替换列数据，新值为null时清空列数据
     *
     * @param newValues            新值数组
     * @param skipColumnCntCheck   是否跳过列数校验
     */
    public void _updateStorageValues(V[] newValues, boolean skipColumnCntCheck) {
        if (newValues == null) {
            // A null array clears all columns instead of replacing them.
            this._storageData.clear();
            return;
        }
        // For storage of size 5 and a 4-element array, this throws IllegalArgumentException unless
        // skipColumnCntCheck is true.
        if (!skipColumnCntCheck && this._storageData.size() != newValues.length) {
            throw new IllegalArgumentException(String.format("New Data Column Count[%d] is not equal to required Column Count[%d]!", newValues.length, this._storageData.size()));
        }
        this._storageData.setValues(newValues);
    }

    /**
     * 获取当前数据值迭代器
     *
     * @return 数据值迭代器
     */
    @JSONField(
            serialize = false
    )
    @JsonIgnore
    @Override
    public Iterator<V> getValueIterator() {
        return this._storageData.iterator();
    }

    /**
     * 基于列索引的数据消费遍历，函数返回值不影响遍历
     *
     * @param valueConsumer 带序号数据消费函数
     * @return 遍历的列数，消费函数为空时返回0
     */
    @Override
    public int forEach(BiFunction<Integer, V, Boolean> valueConsumer) {
        if (valueConsumer == null) {
            return 0;
        }
        // For a three-column row the consumer sees indexes 0, 1 and 2, and the method returns 3.
        int colIdx = 0;
        for (V v : this._storageData) {
            valueConsumer.apply(colIdx++, v);
        }
        return colIdx;
    }

    @JSONField(
            serialize = false
    )
    @JsonIgnore
    @Override
    public long getHashCode() {
        if (this.hashCode == null) {
            // The Long field is null until the first call, so the hash over the current values is
            // computed once and reused.
            this.hashCode = FastHashHelper.getHashCode(this._storageData.getValues());
        }
        return this.hashCode;
    }

    public void setHashCode(Long hashCode) {
        // Passing null makes the next getHashCode compute the hash again.
        this.hashCode = hashCode;
    }

    public MutableArrayStorage<V> get_storageData() {
        return this._storageData;
    }

    public void set_storageData(MutableArrayStorage<V> _storageData) {
        this._storageData = _storageData;
    }
}
