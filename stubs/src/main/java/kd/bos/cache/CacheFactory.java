// Stand-in for the platform's class kd.bos.cache.CacheFactory, written from this project's calls:
// in-memory caches by account and region.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFactory {

    private static final CacheFactory COMMON = new CacheFactory();
    private final Map<String, LocalMemoryCache> localCaches = new ConcurrentHashMap<>();
    private final Map<String, DistributeSessionlessCache> distributeCaches = new ConcurrentHashMap<>();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    /**
     * Unlike the platform's cache, this stub ignores config's timeout and size.
     */
    public LocalMemoryCache $getOrCreateLocalMemoryCache(String accountId, String region, CacheConfigInfo config) {
        return localCaches.computeIfAbsent(accountId + "." + region, key -> new LocalMemoryCache());
    }

    /** The temporary-file cache of uploaded files; nothing is uploaded to the stand-in, so it holds none. */
    public kd.bos.cache.tempfile.TempFileCacheDownloadable getTempFileCache() {
        return (configKey, id) -> null;
    }

    public DistributeSessionlessCache getDistributeSessionlessCache(String region) {
        return distributeCaches.computeIfAbsent(region, key -> new DistributeSessionlessCache());
    }
}
