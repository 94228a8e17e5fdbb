/*
 * Gives access to the local in-memory cache used for event entity metadata.
 */
package kd.fi.ai.cache;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.dataentity.resource.cache.CacheKeyUtil;

/**
 * 业务事件元数据本地缓存
 */
public class AiEntityMetadataLocalCache {

    /**
     * Each call asks the factory for the cache named ai.entitymetadata under
     * CacheKeyUtil.getAcctId(), so every account id gets a separate cache.
     */
    public static LocalMemoryCache getLocalCache() {
        return CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "ai.entitymetadata", new CacheConfigInfo());
    }
}
