/*
 * Extends the array storage with a staging list. cache appends values to a linked list and counts
 * them, flush moves them into the array in one step, and clearCache discards them. Cached values
 * are not reachable through the array until flush runs, though getTotalRowCnt counts both. JSON
 * loading follows the same path: it caches the parsed items, then flushes.
 */
package kd.fi.v2.fah.storage.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kd.fi.bd.util.data.IDataValueUtil;
import kd.fi.v2.fah.storage.ICacheableOpenDataStorage;

public class CacheableMutableArrayStorage<V> extends MutableArrayStorage<V> implements ICacheableOpenDataStorage<V> {

    /**
     * Created on the first cache call and dropped by flush; it is transient, so pending items are
     * not serialized.
     */
    protected transient List<V> cacheList;

    /**
     * Kept in step with cacheList by cache, clearCache, flush and setJsonSerializeV; flush and
     * clearCache test this counter rather than the list.
     */
    protected transient int cachedSize = 0;


    public CacheableMutableArrayStorage() {
    }

    public CacheableMutableArrayStorage(V[] values, Class<V> clazzType) {
        super(values, clazzType);
    }

    public CacheableMutableArrayStorage(int initialSize, Class<V> clazzType) {
        super(initialSize, clazzType);
    }

    @Override
    public String toString() {
        return "CacheableMutableArrayStorage{" +
                "cacheList=" + cacheList +
                ", cachedSize=" + cachedSize +
                ", values=" + Arrays.toString(values) +
                ", __current_store_pos=" + __current_store_pos +
                '}';
    }

    @JSONField(serialize = false)
    @JsonIgnore
    protected List<V> createCacheList() {
        return new LinkedList<>();
    }

    @Override
    public int cache(V value) {
        if (cacheList == null) {
            cacheList = createCacheList();
        }

        // Returns the cached count after the add, for example 3 on the third call, or -1 if the
        // list refuses the value.
        return cacheList.add(value) ? ++cachedSize : -1;
    }


    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int cachedSize() {
        return cachedSize;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean flush() {
        // With no array yet, the cache becomes the array and the stored count becomes the cache
        // size. Otherwise the items are appended with the base batchAdd. Either way the counter is
        // reset and the list is dropped, so the next cache call starts a new list.
        if (cachedSize > 0) {
            if (values == null) {
                super.values = cacheListToArray();
                __current_store_pos = cachedSize;
            } else {
                super.batchAdd(cacheList);
            }
            cachedSize = 0;
            cacheList = null;
            return true;
        }
        return false;
    }

    protected V[] cacheListToArray() {
        if (cacheList == null || cacheList.isEmpty()) {
            return null;
        }
        // The element class comes from getItemClazzType, else from the last non-null cached item,
        // since the scan does not stop early; a cache of only nulls throws.
        Class _itemClass = this.getItemClazzType();
        if (_itemClass == null) {
            for (Iterator<V> it = cacheList.iterator(); it.hasNext(); ) {
                V itemBuf;
                if ((itemBuf = it.next()) == null) {
                    continue;
                }
                _itemClass = itemBuf.getClass();
            }
        }
        if (_itemClass == null) {
            throw new IllegalArgumentException("Cannot found Valid Item Class Type");
        }
        if (null == super._clazzType) {
            super._clazzType = _itemClass;
        }
        // The array matches the list length; null entries leave their slot null rather than
        // closing the gap.
        V[] buffer = (V[]) Array.newInstance(_itemClass, cacheList.size());
        V itemBuf;
        int i = 0;
        for (Iterator<V> it = cacheList.iterator(); it.hasNext(); ++i) {
            if ((itemBuf = it.next()) != null) {
                buffer[i] = itemBuf;
            }
        }
        return buffer;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean clearCache() {
        // Keeps the list object for reuse and returns false when nothing was cached.
        if (cachedSize > 0) {
            cacheList.clear();
            cachedSize = 0;
            return true;
        }
        return false;
    }

    @Override
    @JSONField(name = "data")
    public void setJsonSerializeV(Object values, Class clazzType, boolean caseSensitive) {
        // The current array and count are discarded. Parsed items are added to the cache, the
        // counter grows by the number added, and flush then builds the new array because values is
        // null. Input whose enum type is not positive leaves the storage empty.
        this._clazzType = clazzType;
        this.values = null;
        this.__current_store_pos = 0;

        if (IDataValueUtil.getObjectEnumType(values) > 0) {
            if (cacheList == null) {
                cacheList = createCacheList();
            }
            int oldCacheLength = cacheList.size();
            IDataValueUtil.enumerateObject(values, (index, item) -> {
                cacheList.add((V) item);
            });
            this.cachedSize += cacheList.size() - oldCacheLength;
            this.flush();
        }
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public List<V> getCacheList() {
        return cacheList == null || cacheList.isEmpty() ?
                Collections.EMPTY_LIST :
                Collections.unmodifiableList(cacheList);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public int getTotalRowCnt() {
        // Stored count plus pending items: 5 stored and 2 cached give 7, and with no array only
        // the cached items count.
        return (this.values == null ? 0 : this.__current_store_pos) + this.cachedSize;
    }
}
