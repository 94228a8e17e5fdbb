// Stand-in for the vendor module's class kd.fi.bd.cache.cacheservice.IDataDistributeCache, written from this project's
// calls: cache entries kept in an application cache (expiry is not kept).
package kd.fi.bd.cache.cacheservice;

import kd.bos.entity.cache.IAppCache;

public class IDataDistributeCache implements IDataCacheEntry {

    private final IAppCache cache;

    public IDataDistributeCache(IAppCache cache) {
        this.cache = cache;
    }

    @Override
    public Object get(String key) {
        return cache.get(key, Object.class);
    }

    @Override
    public void put(String key, Object value, int expiredSeconds) {
        cache.put(key, value);
    }

    @Override
    public void remove(String key) {
        cache.remove(key);
    }
}
