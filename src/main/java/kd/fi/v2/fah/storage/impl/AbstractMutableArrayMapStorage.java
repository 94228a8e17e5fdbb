/*
 * Keeps values in an array, as the cacheable array storage does, and adds a key-to-position map.
 * Items can then be found, replaced or removed by the key that itemKeyParser extracts from each
 * value. Any change that can move items (removal, sort, flush, or set with a duplicate key)
 * rewrites the map from the first affected position onward through __rebuildIndex. addEx, update
 * and batchAdd never store an item whose key is null. The map is not serialized, so it is rebuilt
 * whenever data is loaded from JSON or rebuildAfterDeSerialize is called.
 */
package kd.fi.v2.fah.storage.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import kd.bos.dataentity.collections.IKeyedCollectionBase;
import kd.fi.bd.util.iterators.impl.ArrayIterator;
import kd.fi.v2.fah.models.common.SimpleMapEntry;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

public abstract class AbstractMutableArrayMapStorage<K, V> extends CacheableMutableArrayStorage<V> implements IKeyedCollectionBase<K, V>, Serializable {

    /**
     * Chooses the index map type: true gives a plain HashMap, false a commons CaseInsensitiveMap,
     * which folds string keys to one case.
     */
    protected boolean caseSensitive = true;

    /**
     * Maps each stored item's key to its array position; it may be null until the first keyed
     * write or rebuild creates it.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    protected Map<K, Integer> indexMap;

    /**
     * Transient, so it is null after Java deserialization; setItemKeyParser or a subclass override
     * must supply it again before keys are read.
     */
    protected transient Function<V, K> itemKeyParser;

    /**
     * Leaves indexMap null; the first keyed add creates it.
     */
    protected AbstractMutableArrayMapStorage(Function<V, K> itemKeyParser) {
        this.itemKeyParser = itemKeyParser;
    }

    public AbstractMutableArrayMapStorage(V[] values, Class clazzType, Function<V, K> itemKeyParser) {
        this(values, clazzType, true, itemKeyParser);
    }

    public AbstractMutableArrayMapStorage(V[] values, Class clazzType, boolean caseSensitive, Function<V, K> itemKeyParser) {
        super(values, clazzType);
        this.caseSensitive = caseSensitive;
        this.itemKeyParser = itemKeyParser;
        // Indexes the supplied array from position 0; a null or empty array leaves the map null
        // until the first keyed write.
        this.__rebuildIndex(0);
    }

    public AbstractMutableArrayMapStorage(int initialSize, Class<V> clazzType, boolean caseSensitive, Function<V, K> itemKeyParser) {
        super(initialSize, clazzType);
        this.itemKeyParser = itemKeyParser;
        this.caseSensitive = caseSensitive;
        this.indexMap = createIndexMap();
    }

    @Override
    public String toString() {
        return "AbstractMutableArrayMapStorage{" +
                "caseInsensitive=" + caseSensitive +
                ", indexMap=" + indexMap +
                ", values=" + Arrays.toString(values) +
                ", __current_store_pos=" + __current_store_pos +
                '}';
    }

    private Map<K, Integer> createIndexMap() {
        return caseSensitive ? new HashMap<>(4) : new CaseInsensitiveMap<>(4);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public int getIndexSize() {
        return indexMap != null ? indexMap.size() : 0;
    }

    /**
     * Adds or replaces by key. computeIfAbsent gives a new key the next free position, so a
     * returned index below __current_store_pos means the key is already stored, and the value goes
     * through set to keep the map consistent. Otherwise the value is written straight into the new
     * slot and the counter advances. Example: with three items stored, a new key maps to 3, lands
     * at 3, and the counter becomes 4; a key already at 1 is replaced at 1.
     */
    protected int put(final K key, V element) {
        if (indexMap == null) {
            indexMap = this.createIndexMap();
        }
        int valIndex;
        if ((valIndex = indexMap.computeIfAbsent(key, k -> __current_store_pos)) < __current_store_pos) {
            this.set(valIndex, element);
        } else {
            super.set(valIndex, element);
            __current_store_pos++;
        }
        return valIndex;
    }

    protected K getItemKey(V item) {
        // Null items have no key, so every keyed add path skips them.
        return item == null ? null : itemKeyParser.apply(item);
    }

    @Override
    public V set(int index, V newValue) {
        if (!this.validateIndex(index)) {
            throw new IndexOutOfBoundsException(String.format("Index=%s, Value=%s", index, newValue));
        }
        V oldValue = get(index);
        K oldKey = getItemKey(oldValue);
        // The old item's key is dropped first so it no longer resolves to this slot.
        indexMap.remove(oldKey);

        V setValue = super.set(index, newValue);

        // The new key is mapped only when super.set returns non-null. If that key already belonged
        // to another slot, the older copy is removed, and removing it also deletes the shared key
        // from the map. The rebuild from the lower slot restores that key. Example: with A at 0
        // and B at 1, setting an item keyed B at 0 drops A, maps B to 0, removes the item at 1
        // (unmapping B), then reindexes from 0.
        if (setValue != null) {
            Integer duplicateIdx = indexMap.put(getItemKey(newValue), index);
            if (duplicateIdx != null && duplicateIdx != index) {
                removeByIndex(duplicateIdx);
                __rebuildIndex(Math.min(duplicateIdx, index));
            }
        }
        return setValue;
    }

    @Override
    public int addEx(V value) {
        K key = getItemKey(value);
        return key != null ? put(key, value) : -1;
    }

    /**
     * Replaces the item with the same key in place and returns its position. An unknown key is
     * appended through put only when autoAdd is true; otherwise -1 is returned, as it is for a
     * null key.
     */
    public int update(V value, boolean autoAdd) {
        K key = getItemKey(value);
        if (key == null) return -1;

        int valIndex = -1;

        if (indexMap == null) {
            if (autoAdd) {
                return put(key, value);
            }
        } else if ((valIndex = indexMap.getOrDefault(key, -1)) == -1) {
            if (autoAdd) {
                return put(key, value);
            }
        } else {
            set(valIndex, value);
        }
        return valIndex;
    }

    @Override
    public int batchAdd(Collection<V> newValues) {
        // Returns -1 for null or empty input; otherwise it returns the stored count after the add.
        if (newValues == null || newValues.isEmpty()) return -1;

        // New items are buffered by key in insertion order, so repeated keys within one batch
        // collapse to the last value but keep the first key's place.
        LinkedHashMap<K, Object[]> newAddBuf = new LinkedHashMap<>(newValues.size());
        if (indexMap == null) {
            indexMap = this.createIndexMap();
        }

        K itemKey;
        int index;
        for (V val : newValues) {
            if ((itemKey = this.getItemKey(val)) == null) {
                continue;
            }
            // The element class comes from the first keyed item if none is known yet, because
            // ensureCapacity is given that class.
            if (_clazzType == null) {
                _clazzType = val.getClass();
            }
            // A key already in the map keeps its position, so the value is overwritten directly
            // and the map is left alone.
            if ((index = indexMap.getOrDefault(itemKey, -1)) >= 0) {
                super.set(index, val);
            } else {
                newAddBuf.put(itemKey, new Object[]{itemKey, val});
            }
        }

        // New items are appended only when ensureCapacity reports success. Example: with A at 0
        // and input [A2, B, C, B2], A2 replaces slot 0, B2 lands at 1 and C at 2, and 3 is
        // returned.
        if (ensureCapacity(__current_store_pos + newAddBuf.size(), _clazzType)) {
            for (Object[] buf : newAddBuf.values()) {
                indexMap.put((K) buf[0], __current_store_pos);
                this.values[__current_store_pos++] = (V) buf[1];
            }
        }

        return __current_store_pos;
    }

    @Override
    public V removeByIndex(int index) {
        // After the base removal, the removed item's key is dropped and positions from index
        // onward are remapped to match the array's current contents.
        V result = super.removeByIndex(index);
        if (result != null) {
            indexMap.remove(getItemKey(result));
            __rebuildIndex(index);
        }
        return result;
    }

    public V removeEx(K key) {
        // An unknown key yields position -1, which is passed on to removeByIndex.
        return removeByIndex(getIndex(key));
    }

    @Override
    public List<V> batchRemoveByRange(int start, int end) {
        // Applies the same map upkeep as removeByIndex to every removed item, then rebuilds from
        // start.
        List<V> result = super.batchRemoveByRange(start, end);
        if (result != null && !result.isEmpty()) {
            for (V item : result) {
                indexMap.remove(getItemKey(item));
            }
            __rebuildIndex(start);
        }
        return result;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public void clear() {
        // The map is emptied along with the values, so no key keeps pointing at a cleared slot.
        super.clear();
        if (indexMap != null) {
            indexMap.clear();
        }
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean flush() {
        int startReIndexPos = __current_store_pos;
        if (cachedSize > 0) {
            if (values == null) {
                super.values = cacheListToArray();
                __current_store_pos = cachedSize;
            } else {
                batchAdd(cacheList);
            }
            __rebuildIndex(startReIndexPos);
            cachedSize = 0;
            cacheList = null;
            return true;
        }
        return false;
    }

    /**
     * Walks the array from startPos to its full length, mapping each non-null item's key to its
     * slot. Keys are overwritten and never removed, so callers drop stale keys first. A null array
     * or out-of-range start does nothing, and the map is created on demand.
     */
    private void __rebuildIndex(int startPos) {
        if (values == null || startPos < 0 || startPos >= values.length) {
            return;
        }
        if (indexMap == null) {
            indexMap = createIndexMap();
        }
        for (int i = startPos; i < values.length; i++) {
            Object buf;
            if ((buf = values[i]) != null) {
                indexMap.put(getItemKey((V) buf), i);
            }
        }
    }

    public void rebuildIndex(int startPos) {
        this.__rebuildIndex(startPos);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Iterator<Map.Entry<K, V>> getMapEntryIterator() {
        return new Iterator<Map.Entry<K, V>>() {
            final ArrayIterator<V> srcIt = new ArrayIterator(AbstractMutableArrayMapStorage.this.values);

            final SimpleMapEntry<K, V> entryBuf = new SimpleMapEntry<>();

            @Override
            public boolean hasNext() {
                return srcIt.hasNext();
            }

            @Override
            public Map.Entry<K, V> next() {
                V buf = srcIt.next();
                return entryBuf.reset(getItemKey(buf), buf);
            }
        };
    }

    @Override
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Only records the flag; an existing index map keeps its case handling until a new one is
     * created, as setJsonSerializeV does.
     */
    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Map<K, Integer> getIndexMap() {
        return indexMap;
    }

    public void setIndexMap(Map<K, Integer> indexMap) {
        this.indexMap = indexMap;
    }

    public boolean containsKey(K key) {
        return indexMap != null && indexMap.containsKey(key);
    }

    @Override
    public V get(K key) {
        // No map yet means null. Otherwise the key's position, or -1 for an unknown key, is passed
        // to the base positional get.
        if (indexMap == null) return null;
        return super.get(indexMap.getOrDefault(key, -1));
    }

    public int getIndex(final K key) {
        return indexMap == null ? -1 : indexMap.getOrDefault(key, -1);
    }

    @Override
    public boolean sort(Comparator comparator) {
        if (super.sort(comparator)) {
            __rebuildIndex(0);
            return true;
        }
        return false;
    }

    @Override
    public boolean sort(int fromIndex, int toIndex, Comparator comparator) {
        if (super.sort(fromIndex, toIndex, comparator)) {
            __rebuildIndex(fromIndex);
            return true;
        }
        return false;
    }

    /**
     * The flag and a fresh map are set before the base load, because the base load flushes through
     * this class's flush, which writes into the map. The rebuild from 0 afterwards indexes the
     * whole loaded array.
     */
    @Override
    @JSONField(name = "data")
    public void setJsonSerializeV(Object values, Class clazzType, boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
        this.indexMap = createIndexMap();
        super.setJsonSerializeV(values, clazzType, caseSensitive);
        __rebuildIndex(0);
    }

    /**
     * The index map is left out of JSON output, so after loading it is recomputed from position 0.
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean rebuildAfterDeSerialize() {
        __rebuildIndex(0);
        return true;
    }

    /**
     * Besides the base state, equality needs matching case mode and matching key-to-position maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        AbstractMutableArrayMapStorage<?, ?> that = (AbstractMutableArrayMapStorage<?, ?>) o;
        return caseSensitive == that.caseSensitive && Objects.equals(indexMap, that.indexMap);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int hashCode() {
        return Objects.hash(super.hashCode(), caseSensitive, indexMap);
    }

    /**
     * Restores the transient parser; existing map entries are not recomputed.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public void setItemKeyParser(Function<V, K> itemKeyParser) {
        this.itemKeyParser = itemKeyParser;
    }
}
