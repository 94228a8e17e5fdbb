// Stand-in for the vendor module's class kd.bos.ext.fi.ai.dap.cache.LocalCacheKey, written from this project's calls:
// a cache key of a prefix and parts.
package kd.bos.ext.fi.ai.dap.cache;

import java.util.Arrays;
import java.util.stream.Collectors;

public class LocalCacheKey {

    private final String key;

    private LocalCacheKey(String key) {
        this.key = key;
    }

    public static LocalCacheKey getCacheKey(CacheKeyPrefix prefix, Object... parts) {
        return new LocalCacheKey(prefix + ":" + Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining("_")));
    }

    @Override
    public String toString() {
        return key;
    }
}
