/*
 * Extends a row so that cells may hold collections, which are expanded by cross join into several
 * rows. getMultiValueComboRowCnt reports how many rows that expansion yields. getCombineValues
 * prepends or merges reserved values obtained from an optional supplier. By default there is no
 * multi-value and no supplier, so the combo count is 0 and getCombineValues returns the plain
 * values. Implementers override isHasMulValue and the supplier accessors to switch these on.
 */
package kd.fi.v2.fah.models.valueset;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.utils.ArrayUtils;

/**
 * 封装最基础的数据结构：
 * 包含一行数据以及其对应的MetaData
 * 在指定的字段有多个值得时候，会自动Cross Join出来多行数据
 */
public interface IBaseSimpleValueSet<V> extends IBaseSimpleValueRow<V>{

    /**
     * 是否有多值交叉数据，该情况下，一般会出现与字段数量不符的数据结构
     * 多值交叉数据
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    default boolean isHasMulValue(){
        return false;
    }

    /**
     * 当前数据单元是否存有多个值的Row，当前数据集中存在多个值得Collection，
     * 多值元素是否存在多个（一般情况下，多可能通过Cross Join生成）
     * 返回多个值的Row行数，即各个非空Collection值的元素数量之积
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    default int getMultiValueComboRowCnt() {
        // Without multi-values, the count is 0 rather than 1.
        if (!isHasMulValue()) {
            return 0;
        }
        // A one-element array lets the lambda update the running product.
        int[] totalRowCnt = new int[] {1};
        forEach((colIdx, cellValue) ->{
            // Only non-empty collections multiply the count. With cells holding a collection of 2,
            // a collection of 3 and a scalar, the result is 2 × 3 = 6; an empty collection is
            // skipped instead of zeroing the product.
            if (cellValue instanceof Collection && !((Collection<?>) cellValue).isEmpty()) {
                totalRowCnt[0] *= ((Collection<?>) cellValue).size();
            }
            return true;
        });
        return totalRowCnt[0];
    };

    /**
     * 对多值列元素进行遍历
     */
    default void forEachMulValueColumn(BiConsumer<Integer, V> valueConsumer){

    };

    /**
     * 获取组合数据，包含沉淀的预留数据
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @SuppressWarnings("unchecked")
    default V[] getCombineValues(){
        Supplier<PairTuple<Boolean, V[]>> func = getReserveDataSupplier();
        if (func != null) {
            PairTuple<Boolean, V[]> reserve = func.get();
            //获取预留字段值
            V[] reserveData;
            // Reserved values are merged only when the supplier yields a non-empty array; its
            // Boolean key is passed to combineArray as the merge flag.
            if(reserve.getValue() != null && (reserveData = reserve.getValue()) != null && reserveData.length > 0) {
                return ArrayUtils.combineArray(reserveData, getValues(), reserve.getKey());
            }
        }
        // With no supplier or no reserved data, the plain row values are returned.
        return getValues();
    }

    /**
     * 设置预留预留数据（一般用于取值的时候Group分组字段所需要的值）
     * @param reserveDataSupplier 预留数据的供应商
     */
    default void setReserveDataSupplier(Supplier<PairTuple<Boolean, V[]>> reserveDataSupplier) {
    }

    /**
     * 获取预留数据的供应商
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    default Supplier<PairTuple<Boolean, V[]>> getReserveDataSupplier() {
        // The default has no supplier, and the default setter ignores its argument, so reserved
        // data only applies when both accessors are overridden.
        return null;
    }
}
