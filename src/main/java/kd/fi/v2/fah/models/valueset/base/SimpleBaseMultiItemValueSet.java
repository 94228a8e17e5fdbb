/*
 * Provides a value set whose columns can collect several values. addColumnValue merges a new value
 * into a column, turning a single value into a collection once a second value arrives. It records
 * such columns in the mulValueColumnPos bit set, which forEachMulValueColumn walks.
 * getMultiValueColumnPos instead rebuilds positions by scanning for Collection cells.
 * setColumnValue with addOrUpdate false overwrites a cell without touching the bits.
 */
package kd.fi.v2.fah.models.valueset.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.BitSet;
import java.util.Collection;
import java.util.LinkedList;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import kd.fi.v2.fah.storage.impl.MutableArrayStorage;

/**
 * 简单多值数据集合类
 *
 */
public class SimpleBaseMultiItemValueSet extends SimpleBaseValueSet<Object> {

    /** 多值列位置标记 */
    protected BitSet mulValueColumnPos;

    /**
     * Supplies the collection that holds two merged single values, LinkedList by default. The
     * intersection cast makes the lambda serializable along with the object.
     */
    protected Supplier<Collection<Object>> valueMergeCollectionSupplier = (Supplier<Collection<Object>> & java.io.Serializable) () -> new LinkedList<Object>();

    public SimpleBaseMultiItemValueSet(){
        // The parent's no-argument constructor creates no storage, so _storageData stays unset
        // until set_storageData is called.
        this.mulValueColumnPos = new BitSet();
    }

    public SimpleBaseMultiItemValueSet(int colCount) {
        super(colCount, Object.class);
        this.mulValueColumnPos = new BitSet();
    }

    @Override
    public String toString() {
        return "SimpleMultiValueValueSet{" +
                "hashCode=" + hashCode +
                ", mulValueColumnPos=" + mulValueColumnPos +
                ", columnValues=" + _storageData +
                '}';
    }

    /**
     * 默认情况下多值以链表形式放置
     *
     * @param oldValue 旧数据
     * @param newValue 新数据
     * @return 返回列表数据
     */
    protected java.util.Collection mergeMultiValue(Object oldValue, Object newValue) {
        java.util.Collection<Object> result = new LinkedList<Object>();
        result.add(oldValue);
        result.add(newValue);
        return result;
    }

    /**
     * 根据当前列数据重新计算多值列位置标记
     *
     * @return 返回多值列位置标记
     */
    @JSONField(
            serialize = false
    )
    @JsonIgnore
    public BitSet getMultiValueColumnPos() {
        // Scans the cells rather than reading mulValueColumnPos. For the cells "a", [1,2], null,
        // only bit 1 is set.
        BitSet multiValueColumnPos = new BitSet(0);
        if (this._storageData == null) {
            return multiValueColumnPos;
        }
        for (int i = 0; i < this._storageData.size(); i++) {
            if (this._storageData.get(i) instanceof java.util.Collection) {
                multiValueColumnPos.set(i);
            }
        }
        return multiValueColumnPos;
    }

    @Override
    public int setColumnValue(int colIdx, Object newValue, boolean addOrUpdate) {
        if (!addOrUpdate) {
            // Plain overwrite; the column's bit keeps its old state whatever the new value is.
            this._storageData.set(colIdx,newValue);
            return colIdx;
        }
        return this.addColumnValue(colIdx, newValue);
    }

    @Override
    public int addColumnValue(int colIdx, Object newValue) {
        // A null value is ignored: the cell is unchanged and -1 is returned.
        if (newValue == null) {
            return -1;
        }
        java.util.Collection<Object> bufList;
        boolean newValueIsCollection = false;
        if (newValue instanceof java.util.Collection) {
            // An empty collection returns -1 with no change. A one-element collection is unwrapped
            // and handled as a single value. A larger collection marks the column as multi-valued.
            switch ((bufList = (java.util.Collection<Object>) newValue).size()) {
                case 0:
                    return -1;
                case 1:
                    newValue = bufList.iterator().next();
                    break;
                default:
                    newValueIsCollection = true;
                    this.mulValueColumnPos.set(colIdx);
                    break;
            }
        }
        Object oldValue = this._storageData.get(colIdx);
        int valuePos;
        // An empty cell takes the value as is, whether single or a collection, and reports
        // position 0.
        if (oldValue == null) {
            this._storageData.set(colIdx,newValue);
            valuePos = 0;
        }else {
            if (oldValue instanceof java.util.Collection) {
                bufList = (java.util.Collection<Object>) oldValue;
                if (newValueIsCollection) {
                    // The existing collection grows in place, so the cell keeps the same
                    // collection object.
                    bufList.addAll((java.util.Collection<Object>) newValue);
                } else {
                    bufList.add(newValue);
                }
            } else {
                if (newValueIsCollection) {
                    (bufList = (java.util.Collection<Object>) newValue).add(oldValue);
                    this._storageData.set(colIdx,newValue);
                } else {
                    // Two single values merge into a new collection. For "x" then "y", the cell
                    // becomes [x, y] and the call returns 1.
                    bufList = valueMergeCollectionSupplier.get();
                    bufList.add(oldValue);
                    bufList.add(newValue);
                    this._storageData.set(colIdx,bufList);
                    this.mulValueColumnPos.set(colIdx);
                }
            }
            // The position of the last element appended, counted in the column's collection.
            valuePos = bufList.size() - 1;
        }

        return valuePos;
    }

    @JSONField(
            serialize = false
    )
    @JsonIgnore
    @Override
    public boolean isHasMulValue() {
        // Answers from the bit set, not the cell contents, so cells overwritten through
        // setColumnValue are not rechecked.
        return mulValueColumnPos != null && !mulValueColumnPos.isEmpty();
    }

    @Override
    public void forEachMulValueColumn(BiConsumer<Integer, Object> valueConsumer) {
        // isEmpty is the inherited storage check, so a set with no storage returns here.
        if (valueConsumer == null || isEmpty() || !isHasMulValue()) {
            return;
        }

        // Passes each marked column's current cell to the consumer in ascending column order.
        for (int pos = this.mulValueColumnPos.nextSetBit(0); pos >= 0; pos = this.mulValueColumnPos.nextSetBit(pos + 1)) {
            valueConsumer.accept(pos, this._storageData.get(pos));
        }

    }

    public BitSet getMulValueColumnPos() {
        return mulValueColumnPos;
    }

    public MutableArrayStorage<Object> get_storageData() {
        return this._storageData;
    }

    public void set_storageData(MutableArrayStorage<Object> _storageData) {
        this._storageData = _storageData;
    }

    public java.util.function.Supplier<java.util.Collection<Object>> getValueMergeCollectionSupplier() {
        return valueMergeCollectionSupplier;
    }

    public void setValueMergeCollectionSupplier(java.util.function.Supplier<java.util.Collection<Object>> valueMergeCollectionSupplier) {
        this.valueMergeCollectionSupplier = valueMergeCollectionSupplier;
    }

}
