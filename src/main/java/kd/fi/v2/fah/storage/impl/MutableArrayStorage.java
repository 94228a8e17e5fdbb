/*
 * A growable, typed array with a write cursor, __current_store_pos. addEx and batchAdd write at
 * the cursor. set writes at any index and grows the array as needed. ensureCapacity switches the
 * array to Object[] when a value's class does not fit the current component type. The element
 * class _clazzType comes from a constructor, from the first non-null value, or from JSON input,
 * and every new array is made through reflection with it. size reports the array length, while
 * isEmpty and getCurrentStorePos use the cursor. JSON reads and writes the array under the name
 * "datas".
 */
package kd.fi.v2.fah.storage.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.fi.bd.util.data.IDataValueUtil;
import kd.fi.bd.util.iterators.impl.ArrayIterator;
import kd.fi.v2.fah.serializer.ICustomJsonSerialize;
import kd.fi.v2.fah.storage.IOpenDataStorage;
import kd.fi.v2.fah.utils.ArrayUtils;

/**
 * @description 族类实现
 */
public class MutableArrayStorage<V> implements IOpenDataStorage<V>, ICustomJsonSerialize {
    /**
     * Component class for reflectively created arrays; it may stay null until a value or argument
     * supplies it.
     */
    @JSONField(ordinal = 1)
    protected Class<?> _clazzType;

    @JSONField(ordinal = 2, name = "datas")
    protected V[] values;

    /**
     * Next slot for an append. It is not serialized; setValues and setJsonSerializeV set it from
     * the array length.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    protected int __current_store_pos;

    public MutableArrayStorage() {
        this.__current_store_pos = 0;
        this._clazzType = null;
    }

    public MutableArrayStorage(Object[] values, Class clazzType) {
        if (values == null) throw new IllegalArgumentException("Initial Array cannot be null!");
        if (clazzType == null)
            throw new IllegalArgumentException("Initial Array Class Type cannot be null!");
        this._clazzType = clazzType;
        this.__current_store_pos = values.length;

        // When the component type already matches, the caller's array is used directly, with no
        // copy, so later changes to it show up here. The cursor is set to the full length, so the
        // next addEx writes past the end.
        if (values.getClass().getComponentType().equals(clazzType)) {
            this.values = (V[]) values;
        } else {
            this.values = (V[]) ArrayUtils.copyArray(values, clazzType);
        }
    }

    public MutableArrayStorage(int initialSize, Class clazzType) {
        this._clazzType = clazzType;
        // All initialSize slots start as null and the cursor is 0, so appends fill from slot 0.
        this.values = (V[]) Array.newInstance(clazzType, initialSize);
        this.__current_store_pos = 0;
    }

    public static MutableArrayStorage<Object> getObjectArrayStorage(int initialSize){
        return new MutableArrayStorage<Object>(
                new Object[initialSize], Object.class);
    }

    protected boolean validateIndex(int index) {
        // Checks the index against the array length, not the cursor, so get can return unused null
        // slots.
        return this.values != null && index >= 0 && index < this.values.length;
    }

    protected Class<?> getItemClazzType() {
        // Stores the class of the first non-null element so that later calls skip the scan.
        if (_clazzType != null) return _clazzType;
        if (this.values != null) {
            for (int i = 0; i < this.values.length; i++) {
                if (this.values[i] != null) {
                    return this._clazzType = this.values[i].getClass();
                }
            }
        }
        return null;
    }

    public boolean ensureCapacity(int requiredSize, Class<?> clazzType) {
        return ensureCapacity(requiredSize, clazzType, false);
    }

    public boolean ensureCapacity(int requiredSize, Class<?> clazzType, boolean increaseStorePos) {
        // A size of zero or less changes nothing. For example, set(-1, x) asks for size 0, gets
        // false, and writes nothing.
        if (requiredSize <= 0) return false;

        if (this.values == null) {
            // A class already known takes precedence over the argument. With neither known, the
            // first allocation cannot pick a component type.
            if (_clazzType == null) {
                _clazzType = clazzType;
            }
            if (_clazzType == null) {
                throw new IllegalArgumentException("Unknown Class Type!");
            }
            this.values = (V[]) Array.newInstance(_clazzType, requiredSize);
            if(increaseStorePos){
                this.__current_store_pos = requiredSize;
            }
        } else if (requiredSize > this.values.length) {
            // When growing, an incompatible class switches the copy to Object[]. For example, a
            // String[2] that must hold 4 items, one an Integer, becomes an Object[4] and avoids an
            // ArrayStoreException.
            if(clazzType != null &&
                    !this.values.getClass().getComponentType().isAssignableFrom(clazzType)){
                this.values = (V[]) Arrays.copyOf(this.values, requiredSize, Object[].class);
            }else{
                this.values = Arrays.copyOf(this.values, requiredSize);
            }
            if(increaseStorePos){
                // increaseStorePos counts the new slots as filled by moving the cursor to
                // requiredSize.
                this.__current_store_pos = requiredSize;
            }
        } else if (clazzType != null &&
                !this.values.getClass().getComponentType().isAssignableFrom(clazzType)) {
            this.values = (V[]) Arrays.copyOf(this.values, this.values.length, Object[].class);
        }
        return true;
    }

    @Override
    public V get(int index) {
        return validateIndex(index) ? this.values[index] : null;
    }

    @Override
    public V set(int index, V value) {

        V res = null;
        // Passes the value's runtime class so the array can be widened. A null value passes null,
        // so it never triggers widening. The result is the value just written, not the old one,
        // and null when nothing was written.
        if (ensureCapacity(index + 1, (value != null ? value.getClass() : null))) {
            res = this.values[index] = value;
        }
        return res;
    }

    @Override
    public int addEx(V value) {
        // Returns the slot it used, then moves the cursor. For example, with the cursor at 3 it
        // writes slot 3, returns 3 and leaves the cursor at 4. When the array is full, each call
        // grows it by exactly one.
        this.set(__current_store_pos, value);
        return __current_store_pos++;
    }

    protected Class<?> foundClassType(Collection<V> newValues) {
        // Only fills in the type when it is unknown, using the first non-null value. A collection
        // of only nulls leaves it null.
        if (this._clazzType == null) {
            for (V val : newValues) {
                if (val != null) {
                    this._clazzType = val.getClass();
                    break;
                }
            }
        }
        return _clazzType;
    }

    @Override
    public int batchAdd(Collection<V> newValues) {
        // Null or empty input returns -1. Otherwise it returns the new cursor: with the cursor at
        // 2 and three values, the capacity becomes 5, slots 2 to 4 are written, and 5 is returned.
        if (newValues == null || newValues.isEmpty()) return -1;
        if (ensureCapacity(__current_store_pos + newValues.size(), foundClassType(newValues))) {
            for (V val : newValues) {
                this.values[__current_store_pos++] = val;
            }
        }
        return __current_store_pos;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public V[] getValues() {
        // The internal array itself, including any null slots after the cursor.
        return this.values;
    }

    public V[] getValues(V[] reserveColumnDatas, int reserveColumnPosition) {
        if (this.values == null) return null;
        // Returns null when no array exists; otherwise ArrayUtils merges the reserve column data
        // at the given position.
        return ArrayUtils.combineArray(reserveColumnDatas, this.values, reserveColumnPosition);
    }



    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public IOpenDataStorage memberClone() {
        // Copies the element references into a new Object[]. Unless _clazzType is Object, the
        // constructor then copies them again into an array of the stored type. The elements
        // themselves are shared.
        Object[] newValues = new Object[values.length];
        System.arraycopy(values, 0, newValues, 0, values.length);
        return new MutableArrayStorage<Object>(
                newValues, this._clazzType);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String toString() {
        // Lists every slot, so unused slots after the cursor show up as null.
        return Arrays.asList(this.values).toString();
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int size() {
        // Counts every slot, not just filled ones: a 10-slot array with the cursor at 0 has size
        // 10 while isEmpty is true.
        return this.values != null ? this.values.length : 0;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean isEmpty() {
        return this.__current_store_pos < 1;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public void clear() {
        if (this.values != null) {
            // Swaps in a zero-length array of the same component type, so later growth keeps that
            // type.
            this.values = (V[]) Array.newInstance(
                    this.values.getClass().getComponentType(), 0);
        }
        this.__current_store_pos = 0;
    }

    @Override
    public void reset(int newSize, Class<V> clazzType) {
        this._clazzType = clazzType;
        // The component type is replaced and all newSize slots start as null, with appends
        // starting from slot 0.
        this.values = (V[]) Array.newInstance(clazzType, newSize);
        this.__current_store_pos = 0;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public Iterator<V> iterator() {
        return new ArrayIterator(values);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public int getCurrentStorePos() {
        return this.__current_store_pos;
    }

    protected V[] createArray(int size) {
        // Needs _clazzType to be set first.
        return (V[]) Array.newInstance(_clazzType, size);
    }

    @Override
    public V removeByIndex(int index) {
        // Shrinks the array by one and moves the cursor back only when the removed slot was before
        // it. For example, [a,b,c] with the cursor at 3 becomes [a,c] with the cursor at 2 after
        // removing index 1.
        if (this.values == null || index < 0 || index >= this.values.length) return null;
        V result = this.values[index];
        V[] newArray = Arrays.copyOf(values, values.length - 1);
        if (newArray.length > 0) {
            if (index > 0) {
                System.arraycopy(values, 0, newArray, 0, index);
            }
            // Moves the elements after the removed slot one place to the left.
            System.arraycopy(values, index + 1, newArray, index, (values.length - 1 - index));
        }
        this.values = newArray;
        if (index < this.__current_store_pos) {
            --this.__current_store_pos;
        }
        return result;
    }

    @Override
    public List<V> batchRemoveByRange(int start, int end) {
        // end is inclusive and is clipped to the last index. For example, with length 5, start 1
        // and end 2, the result is [v1,v2], the array becomes [v0,v3,v4], and the cursor drops by
        // 2 but never below 0.
        if (this.values == null || start < 0)
            return Collections.EMPTY_LIST;
        int oldLength = this.values.length;
        if (start >= oldLength) return Collections.EMPTY_LIST;
        end = Math.min(end, oldLength - 1);
        List<V> resultList;
        // A one-element array keeps its single slot: the value is returned, the slot is set to
        // null, and the cursor goes to 0.
        if (oldLength == 1) {
            resultList = Collections.singletonList(this.values[0]);
            this.values[0] = null;
            this.__current_store_pos = 0;
        } else {
            int removeLength = end - start + 1;
            // Removing everything returns a view of the old array and leaves a one-slot array
            // holding null.
            if (removeLength >= oldLength) {
                resultList = Arrays.asList(values);
                this.values = Arrays.copyOf(values, 1);
                this.values[0] = null;
                this.__current_store_pos = 0;
            } else {
                // Arrays.copyOf is used only to get an array of the right type and length; the
                // loop then overwrites its contents with the removed range.
                V[] removed = Arrays.copyOf(values, removeLength);
                for (int i = start, j = 0; i <= end; i++, j++) {
                    removed[j] = this.values[i];
                }
                resultList = Arrays.asList(removed);
                // The cursor drops by the number removed, whether or not the removed slots were
                // before it.
                this.__current_store_pos -= Math.min(__current_store_pos, removeLength);
                if (end == oldLength) {
                    this.values = Arrays.copyOf(this.values, start);
                } else {
                    V[] newArray = Arrays.copyOf(values, oldLength - removeLength);
                    if (start > 0) {
                        System.arraycopy(values, 0, newArray, 0, start);
                    }
                    System.arraycopy(values, end + 1, newArray, start, (oldLength - 1 - end));
                    this.values = newArray;
                }
            }
        }
        return resultList;
    }

    @Override
    public boolean sort(Comparator<V> comparator) {
        if (this.values == null) return false;
        // Sorts every slot, so the comparator must accept the nulls in unused slots.
        Arrays.sort(this.values, comparator);
        return true;
    }

    @Override
    public boolean sort(int fromIndex, int toIndex, Comparator<V> comparator) {
        if (this.values == null) return false;
        Arrays.sort(this.values, fromIndex, toIndex, comparator);
        return true;
    }

    @JSONField(name = "datas")
    @Override
    public Object getJsonSerializeV() {
        return this.values;
    }

    @JSONField(name = "datas")
    public void setValues(V[] values) {
        // The given array is used without a copy and the cursor moves to its end; null leaves the
        // cursor unchanged.
        this.values = values;
        if (values != null) {
            __current_store_pos = values.length;
        }
    }

    @JSONField(name = "datas")
    @Override
    public void setJsonSerializeV(Object values, Class clazzType, boolean caseSensitive) {
        // The given clazzType always replaces the stored type, even when values is null.
        // caseSensitive is not used.
        this._clazzType = clazzType;
        if (values == null) {
            this.values = null;
            this.__current_store_pos = 0;
        } else {
            // Input that IDataValueUtil can enumerate is collected item by item into an array of
            // clazzType. Any other value becomes a single-slot array.
            if (IDataValueUtil.getObjectEnumType(values) > 0) {
                List<V> bufList = new LinkedList<V>();
                IDataValueUtil.enumerateObject(values, (index, item) -> bufList.add((V) item));
                this.values = bufList.toArray((V[]) Array.newInstance(clazzType, 0));
                __current_store_pos = this.values.length;
            } else {
                this.values = (V[]) Array.newInstance(clazzType, 1);
                this.values[0] = (V) values;
                __current_store_pos = 1;
            }
        }
    }

    @Deprecated
    public Class foundMatchClassType(Object v) {
        if (v == null) {
            this.__current_store_pos = 0;
            this._clazzType = null;
            return null;
        } else {
            // A collection whose non-null items share one class keeps that class. Items of mixed
            // classes, or only nulls, fall back to Object. For example, [1,"a"] gives Object[2].
            if (IDataValueUtil.getObjectEnumType(v) > 0) {
                Set<Class> classTypes = new HashSet<>(4);
                int[] cnt = new int[]{0};
                IDataValueUtil.enumerateObject(v, (index, item) -> {
                    // Counts null items too, so the new array has one slot per enumerated item.
                    ++cnt[0];
                    if (item != null) {
                        classTypes.add(item.getClass());
                    }
                });
                if (classTypes.size() == 1) {
                    this._clazzType = classTypes.iterator().next();
                } else {
                    try {
                        this._clazzType = Object.class;
                    } catch (Exception ex) {
                        throw new IllegalArgumentException("Current Storage Type Not Support Object Type, but found multiple class type!", ex);
                    }
                }
                V[] newArray = (V[]) Array.newInstance(_clazzType, cnt[0]);
                // A second pass over the input fills each slot at its enumerated index.
                IDataValueUtil.enumerateObject(v, (index, item) -> newArray[index] = (V) item);
                this.values = newArray;
            } else {
                this.values = (V[]) Array.newInstance(_clazzType = v.getClass(), 1);
                this.values[0] = (V) v;
            }
            this.__current_store_pos = this.values.length;
            return _clazzType;
        }
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public Class getCustomSerializeClass() {
        return _clazzType;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public boolean needToSerialize() {
        // True whenever the array has at least one slot, even if every slot is null.
        return this.values != null && this.values.length > 0;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void setCustomSerializeClass(Class<?> _clazzType) {
        this._clazzType = _clazzType;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so an instance of a subclass never equals a base instance.
        if (o == null || getClass() != o.getClass()) return false;
        MutableArrayStorage<?> that = (MutableArrayStorage<?>) o;
        return __current_store_pos == that.__current_store_pos &&
                Arrays.equals(values, that.values) &&
                Objects.equals(_clazzType, that._clazzType);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public int hashCode() {
        // Uses the same three parts as equals: cursor, type and array contents.
        int result = Objects.hash(__current_store_pos, _clazzType);
        result = 31 * result + Arrays.hashCode(values);
        return result;
    }
}
