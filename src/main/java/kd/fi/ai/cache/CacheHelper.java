/*
 * Wraps the app cache named "ai." plus the module name; for example, module book gives ai.book.
 */
package kd.fi.ai.cache;

import kd.bos.entity.cache.AppCache;

/**
 * 缓存帮助类
 */
public class CacheHelper {

    public static DistributeCache getDistributeCache(CacheModule module) {
        return new DistributeCache(AppCache.get("ai." + module.name()));
    }
}
