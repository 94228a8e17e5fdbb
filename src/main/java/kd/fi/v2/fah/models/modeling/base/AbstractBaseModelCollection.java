/*
 * A model collection whose storage is a BaseMutableArrayMapStorage, which keeps items in array
 * order and also indexes them by a key. The key comes from getItemKeyParser, which by default
 * reads each item's getItemKey. Key lookups (containsKey, get, getIndex, getIndexSize,
 * getMapEntryIterator) delegate to that storage. They do not create the storage, so before the
 * first add they return false, null, -1 or 0.
 */
package kd.fi.v2.fah.models.modeling.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import kd.bos.dataentity.collections.IKeyedCollectionBase;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

public abstract class AbstractBaseModelCollection<COLLECTION_KEY, ITEM_KEY, V extends IDataItemKey> extends AbstractCacheableArrayModelCollection<COLLECTION_KEY, V, BaseMutableArrayMapStorage<ITEM_KEY, V>> implements IKeyedCollectionBase<ITEM_KEY, V> {

    public AbstractBaseModelCollection() {
        super();
    }

    public AbstractBaseModelCollection(Long id, String number, String name) {
        super(id, number, name);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String toString() {
        return "AbstractBaseModelCollection{"
                + "id=" + id
                + ", number='" + number + '\''
                + ", name='" + name + '\''
                + ", description='" + description + '\''
                + ", collections=" + collections
                + '}';
    }

    /**
     * A null item maps to a null key rather than throwing. Subclasses can override this to index
     * items by something other than getItemKey.
     */
    protected Function<V, ITEM_KEY> getItemKeyParser() {
        return  v -> v != null ? (ITEM_KEY) v.getItemKey() : null;
    }

    @Override
    protected BaseMutableArrayMapStorage<ITEM_KEY, V> __createStorage() {
        // The parser is bound when the storage is created, so overriding getItemKeyParser only
        // affects storage created afterwards.
        return new BaseMutableArrayMapStorage<>(this.getItemKeyParser());
    }

    @Override
    protected BaseMutableArrayMapStorage<ITEM_KEY, V> __createStorage(int newSize, Class clazzType) {
        return new BaseMutableArrayMapStorage<>(newSize, clazzType, true, this.getItemKeyParser());
    }

    /**
     * Unlike addEx, this does not create the storage; it returns -1 while none exists. The parent
     * back-reference is set only when the storage reports a non-negative result.
     */
    public int update(V value, boolean autoAdd) {
        int result = this.collections != null ? this.collections.update(value, autoAdd) : -1;
        if (result >= 0) {
            this.updateValueReference(value, false);
        }
        return result;
    }

    public boolean containsKey(ITEM_KEY k) {
        return this.collections != null && this.collections.containsKey(k);
    }

    @Override
    public V get(ITEM_KEY k) {
        return this.collections != null ? this.collections.get(k) : null;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public int getIndexSize() {
        return this.collections != null ? this.collections.getIndexSize() : 0;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Iterator<Map.Entry<ITEM_KEY, V>> getMapEntryIterator() {
        // Returns null, not an empty iterator, when nothing has been stored yet.
        return this.collections != null ? this.collections.getMapEntryIterator(): null;
    }

    // 这里仅仅重建（刷新索引），不调用基类的清空所有
    protected void rebuildIndex(int startPos) {
        if (this.collections != null) {
            this.collections.rebuildIndex(startPos);
        }
    }

    public int getIndex(ITEM_KEY key) {
        return this.collections != null ? this.collections.getIndex(key) : -1;
    }

    /**
     * A missing key makes getIndex return -1, and that -1 is passed straight to removeByIndex.
     */
    public V removeEx(ITEM_KEY key) {
        return this.removeByIndex(this.getIndex(key));
    }

}
