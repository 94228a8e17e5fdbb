/*
 * Base for model collections that carry id, number, name and description and keep their items in a
 * CacheableMutableArrayStorage. The storage is created lazily by the subclass's __createStorage.
 * Writes such as cache, set, addEx, batchAdd and reset, along with iterator and getCollections,
 * create it on demand. Read methods instead return null, 0, false or an empty list while it is
 * absent. Items that implement IHasParentHierarchy get this collection as their parent when they
 * are added or set; removing them leaves the parent unchanged. Equality and hashing depend only on
 * the stored items.
 */
package kd.fi.v2.fah.models.modeling.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.IDataStorage;
import kd.fi.v2.fah.models.modeling.IHasParentHierarchy;
import kd.fi.v2.fah.serializer.CustomJsonSerializer;
import kd.fi.v2.fah.serializer.LongJsonDeserializer;
import kd.fi.v2.fah.storage.ICacheableOpenDataStorage;
import kd.fi.v2.fah.storage.IOpenDataStorage;
import kd.fi.v2.fah.storage.impl.CacheableMutableArrayStorage;

public abstract class AbstractCacheableArrayModelCollection<COLLECTION_KEY, V,
        STORAGE extends CacheableMutableArrayStorage<V>>
        extends AbstractBasePropModelCfg<Long, COLLECTION_KEY>
        implements ICacheableOpenDataStorage<V>, IOpenDataStorage<V> {

    /**
     * Written to JSON under "datas" by CustomJsonSerializer. It stays null until a write or an
     * accessor needs it.
     */
    @JSONField(name = "datas",
            serializeUsing = CustomJsonSerializer.class,
            deserializeUsing = CustomJsonSerializer.class)
    protected STORAGE collections;


    protected AbstractCacheableArrayModelCollection() {
        super();
    }

    public AbstractCacheableArrayModelCollection(Long id, String number, String name) {
        super(id, number, name);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String toString() {
        return "AbstractCacheableArrayModelCollection{"
                + "id=" + id
                + ", number='" + number + '\''
                + ", name='" + name + '\''
                + ", description='" + description + '\''
                + ", collections=" + collections
                + '}';
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public Iterator<V> iterator() {
        if (this.collections == null) {
            this.collections = __createStorage();
        }
        return this.collections.iterator();
    }


    protected abstract STORAGE __createStorage();

    protected abstract STORAGE __createStorage(int newSize, Class clazzType);

    /**
     * The id field is typed loosely in the base class, so it is cast back to Long here. Incoming
     * JSON ids go through LongJsonDeserializer.
     */
    @JSONField(deserializeUsing = LongJsonDeserializer.class)
    @Override
    public Long getId() { return (Long) this.id; }

    @JSONField(deserializeUsing = LongJsonDeserializer.class)
    @Override
    public void setId(Long id) { this.id = id; }

    // 尽可能给其子类提供直接的具体的V的类型
    protected Class<V> getStoreValueClassType() { return null; }


    @Override
    public int cache(V value) {
        if (this.collections == null) {
            this.collections = __createStorage();
        }
        return this.collections.cache(value);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int cachedSize() {
        return this.collections == null ? 0 : this.collections.cachedSize();
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean flush() {
        if (this.collections != null) {
            return this.collections.flush();
        }
        return false;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean clearCache() {
        if (this.collections != null) {
            return this.collections.clearCache();
        }
        return false;
    }

    /**
     * With asDelete set to true this does nothing, so detached items keep pointing at this
     * collection. A null value fails the instanceof check and is ignored.
     */
    protected V updateValueReference(V value, boolean asDelete) {
        if (!asDelete && value instanceof IHasParentHierarchy) {
            ((IHasParentHierarchy)value).setParent(this);
        }
        return value;
    }

    /**
     * Uses up the given iterator. For deletions, as with the single-item version, no parent
     * reference is changed.
     */
    protected void batchUpdateValueReference(Iterator<V> value, boolean asDelete) {
        if (!asDelete && value != null) {
            value.forEachRemaining(v -> {
                if (v instanceof IHasParentHierarchy) {
                    ((IHasParentHierarchy)v).setParent(this);
                }
            });
        }
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean isEmpty() {
        return this.collections == null || this.collections.isEmpty();
    }

    @Override
    public V get(int index) {
        return this.collections != null? this.collections.get(index) : null;
    }

    @Override
    public V set(int index, V value) {
        if (this.collections == null) {
            this.collections = __createStorage();
        }

        V oldValue = this.collections.set(index, value);
        // The new value's parent is set after the storage replaces the old one. The old value
        // keeps its parent reference.
        updateValueReference(value, false);
        return oldValue;
    }

    @Override
    public int addEx(V value) {
        // A null value is rejected before any storage is created, so adding null to an empty
        // collection leaves collections null.
        if (value == null) return -1;

        if (this.collections == null) {
            this.collections = __createStorage();
        }
        int result = this.collections.addEx(value);
        if (result >= 0) {
            updateValueReference(value, false);
        }

        return result;
    }

    @Override
    public int batchAdd(Collection<V> newValues) {
        if (this.collections == null) {
            this.collections = __createStorage();
        }
        // Parent references are assigned only when the storage reports success. This walks
        // newValues a second time, after the storage has consumed it.
        int result = this.collections.batchAdd(newValues);
        if (result >= 0) {
            batchUpdateValueReference(newValues.iterator(), false);
        }
        return result;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public int size() {
        return this.collections != null ?  this.collections.size() : 0;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public void clear() {
        if (this.collections != null) {
            this.collections.clear();
        }
    }

    @Override
    public void reset(int newSize, Class<V> clazzType) {
        // With no storage yet, the sized factory builds one of newSize for clazzType; otherwise
        // the existing storage is reset in place.
        if (this.collections == null) {
            this.collections = __createStorage(newSize, clazzType);
        } else {
            this.collections.reset(newSize, clazzType);
        }
    }

    @Override
    public List<V> batchRemoveByRange(int fromIndex, int toIndex) {
        if (this.collections == null) {
            // Returns the shared immutable empty list, so callers must not add to the result.
            return Collections.EMPTY_LIST;
        }
        List<V> result = collections.batchRemoveByRange(fromIndex, toIndex);
        if (result != null && !result.isEmpty()) {
            // Passed with asDelete set to true, so the removed items keep their parent reference.
            batchUpdateValueReference(result.iterator(), true);
        }
        return result;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public V[] getValues() {
        return collections != null ? collections.getValues() : null;
    }

    @Override
    public boolean sort(int fromIndex, int toIndex, Comparator<V> comparator) {
        return collections != null ? collections.sort(fromIndex, toIndex, comparator) : false;
    }

    @Override
    public boolean sort(Comparator<V> comparator) {
        return collections != null ? collections.sort(comparator) : false;
    }

    @Override
    public String getDescription() { return this.description; }

    @Override
    public void setDescription(String description) { this.description = description; }
    
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public IDataStorage memberClone() {
        return collections != null ? collections.memberClone() : null;
    }

    /**
     * Creates the storage on first access, so this never returns null.
     */
    public STORAGE getCollections() {
        return this.collections == null ? (this.collections = this.__createStorage()) : this.collections;
    }

    /**
     * Does not swap the field. The incoming values go through batchAdd, which sets parent
     * references on them, while a null or empty argument clears the current items instead.
     */
    public void setCollections(STORAGE collections) {
        if (collections != null && !collections.isEmpty()) {
            this.batchAdd(Arrays.asList(collections.getValues()));
        } else if (this.collections != null) {
            this.collections.clear();
        }
    }

    /**
     * For example, "A|B|C" with '|' gives "A|B", and "A" with no splitter gives null. The argument
     * must not be null.
     */
    protected String parseEntryParentNumber(String entryLongNumber, char pathSplitter) {
        int lastIndex = entryLongNumber.lastIndexOf(pathSplitter);
        return lastIndex >= 0 ? entryLongNumber.substring(0, lastIndex) : null;
    }

    // 给定一个默认的值
    protected String parseEntryParentNumber(String entryLongNumber) {
        return parseEntryParentNumber(entryLongNumber, '|');
    }

    /**
     * Compares only the stored items and the exact runtime class. Id, number, name and description
     * are ignored, so two differently named collections with equal contents are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbstractCacheableArrayModelCollection<?, ?, ?> that = (AbstractCacheableArrayModelCollection<?, ?, ?>) o;
        return Objects.equals(collections, that.collections);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int hashCode() {
        return Objects.hash(collections);
    }

}
