/*
 * Wraps an array of values as a composite key for hash-based lookups. Two keys are equal when
 * ICommonDataValueUtil.deepEquals finds their arrays equal. The int hash is Arrays.hashCode of the
 * array, cached in a transient field. A key is built from a whole row or from a projection of
 * chosen columns, and FastHashHelper provides long hashes over all values or a selection.
 */
package kd.fi.v2.fah.storage.tables.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Arrays;

import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.utils.FastHashHelper;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;

public class MultiDimValueKey implements Serializable, IDataItemKey<MultiDimValueKey> {
    protected Object[] keyData;
    /**
     * Transient, so it is null after deserialization, and hashCode then recomputes it on first
     * use.
     */
    protected transient Integer __hashCode_cache;

    public MultiDimValueKey() {
    }


    /**
     * Rejects a null or empty array. Otherwise the array is kept as is and its hash is cached.
     */
    public MultiDimValueKey(Object[] keyData) {
        this.keyData = keyData;
        if (keyData == null || keyData.length == 0) {
            throw new IllegalArgumentException("Source Row Data cannot be null!");
        } else {
            this.__hashCode_cache = Arrays.hashCode(keyData);
        }
    }

    /**
     * Projects the chosen columns in the given order. For example, source [a, b, c] with indexes
     * [2, 0] gives the key [c, a]. With null or empty indexes the source array itself becomes the
     * key. An index outside the source row throws ArrayIndexOutOfBoundsException.
     */
    public MultiDimValueKey(Object[] srcData, int[] indexColumnIndexes) {
        if (srcData != null && srcData.length != 0) {
            if (indexColumnIndexes != null && indexColumnIndexes.length != 0) {
                this.keyData = new Object[indexColumnIndexes.length];
                int i = 0;

                int idx;
                // The increment step stores srcData[idx] only after the body has read idx for the
                // current position.
                for (int count = indexColumnIndexes.length; i < count; this.keyData[i++] = srcData[idx]) {
                    idx = indexColumnIndexes[i];
                }

                this.__hashCode_cache = Arrays.hashCode(this.keyData);
            } else {
                this.keyData = srcData;
                this.__hashCode_cache = Arrays.hashCode(srcData);
            }

        } else {
            throw new IllegalArgumentException("Source Row Data cannot be null!");
        }
    }

    public long getLongHashCode(int[] selectIndexes) {
        return FastHashHelper.javaHashCode(this.keyData, selectIndexes);
    }

    @JSONField(
        serialize = false
    )
    @JsonIgnore
    public long getLongHashCode() {
        return FastHashHelper.javaHashCode(this.keyData);
    }

    public String toString() {
        return "MultiDimValueKey{keyData=" + Arrays.toString(this.keyData) + '}';
    }

    @JSONField(
        serialize = false
    )
    @JsonIgnore
    public MultiDimValueKey getItemKey() {
        return this;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof MultiDimValueKey)) {
            return false;
        } else {
            MultiDimValueKey that = (MultiDimValueKey)o;
            return ICommonDataValueUtil.deepEquals(this.keyData, that.keyData);
        }
    }

    /**
     * The cached hash is not refreshed when the key array is changed in place. After such a
     * change, call rebuildHashCodeCache or setKeyData.
     */
    public int hashCode() {
        return this.__hashCode_cache == null ? this.rebuildHashCodeCache() : this.__hashCode_cache;
    }

    @JSONField(
        serialize = false
    )
    @JsonIgnore
    public int rebuildHashCodeCache() {
        this.__hashCode_cache = Arrays.hashCode(this.keyData);
        return this.__hashCode_cache;
    }

    public Object[] getKeyData() {
        return this.keyData;
    }

    /**
     * Keeps the cached hash in step with the new array.
     */
    public void setKeyData(Object[] keyData) {
        this.keyData = keyData;
        this.__hashCode_cache = Arrays.hashCode(keyData);
    }
}
