/*
 * Keeps one CacheableMutableArrayStorage and sends the storage, caching, cursor and flush calls
 * straight to it, so this object adds no state of its own. For JSON it reports
 * CacheableMutableArrayStorage as its payload class and hands the inner storage over as the
 * payload. On the way back in, setJsonSerializeV swaps in a new inner storage. Equality and hash
 * codes depend only on that inner storage, so two collections holding equal storages are
 * interchangeable as map keys.
 */
package kd.fi.v2.fah.storage.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kd.fi.v2.fah.serializer.ICustomJsonSerialize;
import kd.fi.v2.fah.storage.ICacheableOpenDataStorage;
import kd.fi.v2.fah.storage.IOpenDataStorage;

public class CacheableMutableArrayStorageCollection<STORAGE extends CacheableMutableArrayStorage>
        implements IOpenDataStorage<STORAGE>, ICustomJsonSerialize, ICacheableOpenDataStorage<STORAGE> {

    /**
     * The only backing store. It starts empty and is replaced as a whole object, never merged,
     * when JSON data is set.
     */
    protected CacheableMutableArrayStorage<STORAGE> storages = new CacheableMutableArrayStorage<STORAGE>();

    /************************* Json Serialize & Deserialize ************************/
    //region json
    @Override
    public Class getCustomSerializeClass() {
        // Tells the serializer to treat the payload from getJsonSerializeV as a
        // CacheableMutableArrayStorage, which is the declared type of the field it returns.
        return CacheableMutableArrayStorage.class;
    }

    @Override
    public Object getJsonSerializeV() {
        return this.storages;
    }

    /**
     * The clazzType and caseSensitive arguments are ignored here. Null passes the check and
     * becomes the new storage. A non-null value that is not a MutableArrayStorage fails with an
     * IllegalArgumentException naming the required and actual classes.
     */
    @JSONField(name = "datas")
    @Override
    public void setJsonSerializeV(Object values, Class clazzType, boolean caseSensitive) {
        if (values != null && !(values instanceof MutableArrayStorage))
            throw new IllegalArgumentException(String.format("Invalid Data Type! Required=%s, Actual=%s", MutableArrayStorage.class, values.getClass()));
        this.storages = (CacheableMutableArrayStorage<STORAGE>) values;
    }
    //endregion json

    /*********************** Storage interface methods *****************************/
    //region storage

    public boolean ensureCapacity(int requiredSize, Class<STORAGE> clazzType) {
        // The inner storage decides whether the array grows or is widened; the result is passed
        // back unchanged.
        return this.storages.ensureCapacity(requiredSize, clazzType);
    }

    @Override
    public STORAGE get(int index) {
        return storages.get(index);
    }

    @Override
    public STORAGE set(int index, STORAGE value) {
        return storages.set(index, value);
    }

    @Override
    public int addEx(STORAGE value) {
        return storages.addEx(value);
    }

    @Override
    public int batchAdd(Collection<STORAGE> newValues) {
        return storages.batchAdd(newValues);
    }

    @Override
    public int size() {
        return storages.size();
    }

    @Override
    public void clear() {
        storages.clear();
    }

    @Override
    public boolean isEmpty() {
        return storages.isEmpty();
    }

    @Override
    public void reset(int newSize, Class<STORAGE> clazzType) {
        storages.reset(newSize, clazzType);
    }

    @Override
    public List<STORAGE> batchRemoveByRange(int start, int end) {
        return storages.batchRemoveByRange(start, end);
    }

    @Override
    public STORAGE[] getValues() {
        return this.storages.getValues();
    }

    @Override
    public boolean sort(int fromIndex, int toIndex, Comparator<STORAGE> comparator) {
        return storages.sort(fromIndex, toIndex, comparator);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public Iterator<STORAGE> iterator() {
        return storages.iterator();
    }
    //end region storage

    /*********************** Self interface methods ******************************/

    //region self methods

    @JSONField(serialize = false)
    @JsonIgnore
    public int getCurrentStorePos() {
        // The write cursor of the inner storage. It is kept out of both fastjson and Jackson
        // output because it is derived again when data is loaded.
        return this.storages.getCurrentStorePos();
    }

    public Class foundMatchClassType(Object v) {
        return this.storages.foundMatchClassType(v);
    }
    //end region self methods

    /********************** Self data members operation *****************************/
    //region self members


    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public boolean needToSerialize() {
        // Whether anything is written out is decided by the inner storage; this getter itself is
        // hidden from JSON.
        return storages.needToSerialize();
    }

    @Override
    public int cache(STORAGE value) {
        return this.storages.cache(value);
    }

    @Override
    public int cachedSize() {
        // Reads the cachedSize field of the inner storage directly instead of calling a method on
        // it.
        return this.storages.cachedSize;
    }

    @Override
    public boolean flush() {
        return this.storages.flush();
    }

    @Override
    public boolean clearCache() {
        return this.storages.clearCache();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance with an equal inner storage also compares equal.
        if (!(o instanceof CacheableMutableArrayStorageCollection)) return false;
        CacheableMutableArrayStorageCollection<?> that = (CacheableMutableArrayStorageCollection<?>) o;
        return storages.equals(that.storages);
    }

    @Override
    public int hashCode() {
        // Built only from storages, matching equals, so equal collections give equal hash codes.
        return Objects.hash(storages);
    }
    //endregion self members


}
