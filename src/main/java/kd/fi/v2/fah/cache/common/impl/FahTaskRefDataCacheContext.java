/*
 * Places a per-task layer of LRU maps, one per cache service key, in front of a parent manager. A
 * lookup checks the task's own map first, then asks the parent and keeps any non-null answer
 * locally, and the whole lookup is synchronised on this context.
 */
package kd.fi.v2.fah.cache.common.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.fi.v2.fah.cache.common.IFahRefDataCachePoolMgr;

/**
 * <p> 任务上下文 缓存管理器
 **/
public class FahTaskRefDataCacheContext implements IFahRefDataCachePoolMgr {

    protected IFahRefDataCachePoolMgr parentCacheMgr;
    /**
     * Storages are created lazily, with the default limit, and only when a parent exists.
     */
    protected final Map<String, FahLRUCacheStorageImpl> cacheStorage = new HashMap<>(8);

    public FahTaskRefDataCacheContext() {
    }

    public FahTaskRefDataCacheContext(IFahRefDataCachePoolMgr parentCacheMgr) {
        this();
        this.parentCacheMgr = parentCacheMgr;
    }

    @Override
    public synchronized <T> T getCachedRefData(String cacheServiceKey, Serializable cacheDataKey) {
        T cacheData = null;
        FahLRUCacheStorageImpl storage = cacheStorage.get(cacheServiceKey);
        if (storage == null) {
            // Without a parent nothing is stored, so each lookup for an unknown service key
            // returns null.
            if (parentCacheMgr == null) {
                return null;
            }

            cacheStorage.put(cacheServiceKey, storage = new FahLRUCacheStorageImpl());
        } else if ((cacheData = (T) storage.get(cacheDataKey)) != null) {
            return cacheData;
        }
        // For example, the first call for key k misses, the parent returns v and v is cached, so
        // the next call returns v without asking the parent; a null from the parent is not cached.
        if (parentCacheMgr != null && (cacheData = parentCacheMgr.getCachedRefData(cacheServiceKey, cacheDataKey)) != null) {
            storage.put(cacheDataKey, cacheData);
        }
        return cacheData;
    }

    @Override
    public void doCacheGC() {

    }

    public IFahRefDataCachePoolMgr getParentCacheMgr() {
        return parentCacheMgr;
    }

    public void setParentCacheMgr(IFahRefDataCachePoolMgr parentCacheMgr) {
        this.parentCacheMgr = parentCacheMgr;
    }
}
