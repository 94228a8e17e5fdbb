package kd.fi.v2.fah.cache.common;

public class FahCacheUtilHelper {
    /**
     * KEY分隔符
     */
    public static final String CacheKey_Splitter = "|";

    /**
     * 构建缓存类型key
     *
     * @param cacheType    : 缓存类型
     * @param prefixParams ： 拼接cacheType后面参数,各个参数用分隔符连接
     */
    public static String buildCacheTypeKey(Object cacheType, Object... prefixParams) {
        // Example: ("MAP", 12, null) gives "MAP|12|null". A null prefixParams array yields only
        // cacheType. A parameter that itself contains "|" can produce the same key as different
        // parameters.
        StringBuilder buf = new StringBuilder(String.valueOf(cacheType));
        if (prefixParams != null) {
            for (Object p : prefixParams) {
                buf.append(CacheKey_Splitter).append(p);
            }
        }
        return buf.toString();
    }
}
