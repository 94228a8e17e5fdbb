// Stand-in for the vendor module's class kd.bos.ext.fi.ai.dap.cache.CacheHelper, written from this project's calls.
package kd.bos.ext.fi.ai.dap.cache;

import kd.bos.entity.cache.AppCache;

public class CacheHelper {

    public static DistributeCache getDistributeCache(CacheModule module) {
        return new DistributeCache(AppCache.get("ai." + module));
    }
}
