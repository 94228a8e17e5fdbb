/*
 * Resolves a parameter value in one of three ways. getFromDB runs one keyed select on the ai
 * route. get keeps that result for the rest of the current thread under a prefixed key. getCache
 * keeps it in the shared SYS_PARAM distributed cache. The two-argument overloads wrap get and
 * getCache and return the default when the result is blank.
 */
package kd.fi.ai.util;

import kd.bos.cache.ThreadCache;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.dataentity.utils.StringUtils;
import kd.fi.ai.cache.CacheHelper;
import kd.fi.ai.cache.CacheModule;
import kd.fi.ai.cache.DistributeCache;

/**
 * 会计平台系统参数（t_ai_sysparam：fkey, fvalue）：
 * getFromDB 直接读库，get 按线程缓存读取，getCache 按分布式缓存读取；未设置的参数取默认值
 */
public class SysParamConfig {

    private static final String THREAD_CACHE_PREFIX = "ai_sysparam_";

    /**
     * Returns fvalue of the first matching row, or null when no row has that key.
     */
    public static String getFromDB(String key) {
        return DB.query(DBRoute.of("ai"), "select fvalue from t_ai_sysparam where fkey = ?", new Object[]{key},
                resultSet -> resultSet.next() ? resultSet.getString(1) : null);
    }

    public static String get(String key) {
        String cacheKey = THREAD_CACHE_PREFIX + key;
        // The database is read only when this thread has no entry for the prefixed key, so later
        // calls in the same thread return the stored value even if the table has changed since.
        if (!ThreadCache.exists(cacheKey)) {
            ThreadCache.put(cacheKey, getFromDB(key));
        }
        return (String) ThreadCache.get(cacheKey);
    }

    public static String get(String key, String defaultValue) {
        String value = get(key);
        // Blank covers null, empty and whitespace-only text, so a stored value of "  " also yields
        // defaultValue.
        return StringUtils.isBlank(value) ? defaultValue : value;
    }

    public static String getCache(String key) {
        DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.SYS_PARAM);
        String value = cache.get(key);
        // A null from the database is not cached, so a key absent from the table is queried again
        // on every call. A found value stays in the distributed cache, and this method does not
        // notice later changes to the table.
        if (value == null) {
            value = getFromDB(key);
            if (value != null) {
                cache.put(key, value);
            }
        }
        return value;
    }

    public static String getCache(String key, String defaultValue) {
        String value = getCache(key);
        return StringUtils.isBlank(value) ? defaultValue : value;
    }
}
