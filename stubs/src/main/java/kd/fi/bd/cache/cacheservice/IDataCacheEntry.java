// Stand-in for the vendor module's interface kd.fi.bd.cache.cacheservice.IDataCacheEntry, written from this project's
// calls: where a cache service keeps its entries.
package kd.fi.bd.cache.cacheservice;

public interface IDataCacheEntry {
    Object get(String key);

    void put(String key, Object value, int expiredSeconds);

    void remove(String key);
}
