/*
 * Stores and reads objects in a local in-memory cache region named "ai" that is scoped to the
 * current account and keyed by the string form of a LocalCacheKey. Each method gets or creates
 * that region through the common cache factory, passing the config that the static block sets
 * once.
 */
package kd.bos.ext.fi.ai.dap.cache;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.cache.CacheKeyUtil;
import kd.bos.util.ConfigurationUtil;

public class DapLocalCache {

    private static final CacheConfigInfo cacheConfig = new CacheConfigInfo();

    static {
        // When the settings are absent, the timeout defaults to 3600 and the maximum item size to
        // 1000000.
        cacheConfig.setTimeout(ConfigurationUtil.getInteger("ai.localcache.timeout", 3600));
        cacheConfig.setMaxItemSize(ConfigurationUtil.getInteger("ai.localcache.maxitemsize", 1000000));
    }

    public static void put(LocalCacheKey key, Object content) {
        // Null content is ignored rather than stored.
        if (content != null) {
            CacheFactory.getCommonCacheFactory()
                    .$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "ai", cacheConfig)
                    .put(key.toString(), content);
        }
    }

    public static void remove(LocalCacheKey key) {
        CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "ai", cacheConfig)
                .remove(new String[]{key.toString()});
    }

    public static <T> T get(LocalCacheKey key, Class<T> clazz) {
        // The cast is unchecked and clazz is not consulted, so a type mismatch only shows up where
        // the caller uses the result.
        return (T) CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "ai", cacheConfig)
                .get(key.toString());
    }
}
