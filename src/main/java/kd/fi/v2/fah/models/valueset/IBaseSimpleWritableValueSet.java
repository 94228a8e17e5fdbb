package kd.fi.v2.fah.models.valueset;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collection;
import java.util.function.Supplier;

/**
 * 单行的数据值单元
 */
public interface IBaseSimpleWritableValueSet<V> extends IBaseSimpleValueSet<V> {

    /**
     * 设置指定位置的值，并返回对应值的位置
     * @param colIdx 列位置
     * @param newValue 值
     * @param append 是否为增量模式（填入Collection元素的时候）
     * @return 返回的值对应在Collection集合中的位置
     */
    int setColumnValue(int colIdx, V newValue, boolean append);

    /**
     * 【慎用】：更新当前数据单元内的数据值，
     * 如果是一次性取值，且没有重复利用缓存中的数据，该接口可以提高取值的效率
     * @param newValues 新的值集合
     * @param mergeInMultiValIndex 是否为合并新值到现在的存在多个值的值集合（一般Values都为空值集合的时候可以使用）
     */
    void _updateStorageValues(V[] newValues, boolean mergeInMultiValIndex);


    /**
     * 可以合并为多值数据的集合对象（该对象包含Supplier集合！）
     */
    @JSONField(serialize = false)
    @JsonIgnore
    default Supplier<Collection<V>> getValueMergeCollectionSupplier() {
        // Implementations that merge values into collections must override both the getter and the
        // setter; the defaults throw.
        throw new IllegalArgumentException("Not Support!");
    }

    default void setValueMergeCollectionSupplier(Supplier<Collection<V>> valueMergeCollectionSupplier) {
        throw new IllegalArgumentException("Not Support!");
    }

    /**
     * 更新指定列的值，原先可能存在多个值的时候，会只保留更新的一个值
     * @param colIdx
     * @param newValue
     * @return
     */
    default int updateColumnValue(int colIdx, V newValue){
        // With append false the column keeps only this value, even if it held several.
        return setColumnValue(colIdx, newValue, false);
    }

    /**
     * 新增加指定列的值，如果该列是ValueCollection，则直接往内部新增数据
     * @param colIdx
     * @param newValue
     * @return
     */
    default int addColumnValue(int colIdx, V newValue){
        // With append true the value is added to a collection column instead of replacing it.
        return setColumnValue(colIdx, newValue, true);
    }
}
