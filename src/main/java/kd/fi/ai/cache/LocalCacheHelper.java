/*
 * Stores and reads objects in the local memory cache named ai.local under
 * CacheKeyUtil.getAcctId(). The key is the text of a CacheKey, so module and parts form the lookup
 * key. Each call looks the cache up again through the factory.
 */
package kd.fi.ai.cache;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.dataentity.resource.cache.CacheKeyUtil;

/**
 * 本地缓存帮助类
 */
public class LocalCacheHelper {

    private static LocalMemoryCache cache() {
        return CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "ai.local", new CacheConfigInfo());
    }

    public static <T> T get(CacheKey key, Class<T> type) {
        // type.cast throws ClassCastException when the stored value has another type; a missing
        // value comes back as null.
        return type.cast(cache().get(key.toString()));
    }

    public static void put(CacheKey key, Object value) {
        cache().put(key.toString(), value);
    }
}
