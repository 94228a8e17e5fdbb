/*
 * Collects values in a list that is created on first use, then passes the whole list to the
 * wrapped IOpenDataStorage in one batchAdd when flush is called. Callers cache values one by one,
 * then call flush to write them, or call clearCache to drop them. The wrapped storage can be
 * replaced at any time; pending values go to whichever storage is set when flush runs.
 */
package kd.fi.v2.fah.storage.impl;

import java.util.LinkedList;
import java.util.List;

import kd.fi.v2.fah.storage.ICacheableStorageWrapper;
import kd.fi.v2.fah.storage.IOpenDataStorage;

public class CacheableStorageWrapper<V, T extends IOpenDataStorage<V>>
        implements ICacheableStorageWrapper<V, T> {
    /**
     * Transient, like cachedSize, so pending values are not serialized with the wrapper.
     */
    protected transient List<V> cacheList;
    protected transient int cachedSize = 0;
    protected T dataStorage;

    public CacheableStorageWrapper(T dataStorage){
        this.dataStorage = dataStorage;
    }

    protected List<V> createCacheList(){
        return new LinkedList<>();
    }

    @Override
    public int cache(V value) {
        if(this.cacheList == null){
            this.cacheList = createCacheList();
        }
        if(this.cacheList.add(value)){
            // Returns the running count after the add; for example, the third cached value returns
            // 3.
            return (cachedSize += 1);
        }else{
            // Returns -1 when the list refuses the value; the count does not change.
            return -1;
        }
    }

    @Override
    public int cachedSize(){
        return this.cachedSize;
    }

    @Override
    public void flush() {
        if(cachedSize > 0){
            this.dataStorage.batchAdd(cacheList);
            cachedSize = 0;
            // The list handed to batchAdd is dropped rather than cleared, so the next cache call
            // starts a new list and the flushed one is left as it was.
            cacheList = null;
        }
    }

    @Override
    public void clearCache(){
        if(cachedSize > 0){
            // Unlike flush, this keeps the same list object and only empties it.
            cacheList.clear();
            cachedSize = 0;
        }
    }

    @Override
    public T getDataStorage(){
        return this.dataStorage;
    }

    public void setDataStorage(T dataStorage){
        this.dataStorage = dataStorage;
    }
}
