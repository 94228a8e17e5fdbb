// Stand-in for the vendor module's class kd.bos.ext.fi.ai.dap.cache.DapLocalCache4H, written from this project's calls:
// hands on to the local cache DapLocalCache.
package kd.bos.ext.fi.ai.dap.cache;

public class DapLocalCache4H {

    public static void put(LocalCacheKey key, Object content) {
        DapLocalCache.put(key, content);
    }

    public static <T> T get(LocalCacheKey key, Class<T> type) {
        return DapLocalCache.get(key, type);
    }

    public static void remove(LocalCacheKey key) {
        DapLocalCache.remove(key);
    }
}
