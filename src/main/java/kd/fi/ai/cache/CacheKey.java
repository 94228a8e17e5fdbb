/*
 * Builds cache key strings. getKey joins the parts with underscores through String.valueOf, so a
 * null part becomes "null". getCacheKey puts the module name and a colon in front:
 * getCacheKey(book, 1, 2) gives "book:1_2". LocalCacheHelper uses the result of toString as the
 * stored key.
 */
package kd.fi.ai.cache;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * 缓存键：模块加各部分
 */
public class CacheKey {

    private final String key;

    private CacheKey(String key) {
        this.key = key;
    }

    public static String getKey(Object... parts) {
        return Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining("_"));
    }

    public static CacheKey getCacheKey(CacheModule module, Object... parts) {
        return new CacheKey(module.name() + ":" + getKey(parts));
    }

    @Override
    public String toString() {
        return key;
    }
}
