// Stand-in for the vendor module's interface kd.fi.bd.cache.cacheservice.IDataCacheService, written from this
// project's calls.
package kd.fi.bd.cache.cacheservice;

public interface IDataCacheService<V, K> {
    V loadFromCache(K key, Object... keyParams);

    V reloadCache(K key, Object... keyParams);

    V reloadFromResource(K key, Object... keyParams);

    void removeFromCache(String cacheKey);

    String buildCacheTypeKey(Object key);

    String getCacheRegion();
}
