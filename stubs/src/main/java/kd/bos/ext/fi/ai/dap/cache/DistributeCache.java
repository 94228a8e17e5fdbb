// Stand-in for the vendor module's class kd.bos.ext.fi.ai.dap.cache.DistributeCache, written from this project's calls:
// text values in an application cache.
package kd.bos.ext.fi.ai.dap.cache;

import kd.bos.entity.cache.IAppCache;

public class DistributeCache {

    private final IAppCache cache;

    public DistributeCache(IAppCache cache) {
        this.cache = cache;
    }

    public String get(String key) {
        return cache.get(key, String.class);
    }

    public void put(String key, String value) {
        cache.put(key, value);
    }

    public void remove(String key) {
        cache.remove(key);
    }
}
