/*
 * Treats a row as an array of values read through getValues, adding a hash over the whole array
 * and an iterator over its cells.
 */
package kd.fi.v2.fah.models.valueset;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.Iterator;

import kd.fi.v2.fah.utils.FastHashHelper;

/**
 * 封装最基础的数据行结构数据
 */
public interface IBaseSimpleValueRow<V> extends IReadMultiValue<V> {

    /**
     * 每行数据的HashCode
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    default long getHashCode(){
        Object[] row = getValues();
        // A row with no value array reports -1 instead of hashing.
        return row != null ? FastHashHelper.getHashCode(row): -1L;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    default Iterator<V> getValueIterator() {
        V[] rowData = getValues();
        // Returns null rather than an empty iterator when the row has no values; the iterator
        // walks a fixed-size list view, so remove is not supported.
        return rowData == null ? null : Arrays.asList(getValues()).listIterator();
    }
}
