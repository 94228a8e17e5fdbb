/*
 * Holds named cache configurations in one process-wide instance, looked up by cache type key. The
 * constructor seeds the map with a default configuration under "$Template", and getOrDefault falls
 * back to that same object for any key without an entry. Every read and removal locks the map, so
 * the plain HashMap is never touched by two threads at once.
 */
package kd.fi.v2.fah.cache.common.config;

import java.util.HashMap;
import java.util.Map;

public class CacheDataConfigFactory {
    // 默认最大等待时长：5分钟
    public static final long Default_Block_WaitTimeOut = 5 * 60 * 1000L;
    /**
     * Defaults used by TaskProcessDataCacheConfig: at most 20 entries in local memory, 2000 in the
     * external cache, and a wait of 5 * 60 * 1000 = 300000 ms.
     */
    public static final int Default_Max_Internal_Cache_Cnt = 20;
    public static final int Default_Max_External_Cache_Cnt = 2000;

    public static final String CacheDataConfig_Template = "$Template";

    public static final CacheDataConfigFactory instance = new CacheDataConfigFactory();

    private final Map<String, TaskProcessDataCacheConfig> configs = new HashMap<>(32);
    /**
     * 所有未匹配到的业务，使用这里的默认配置
     */
    private final TaskProcessDataCacheConfig defaultConfig_Ref;

    private CacheDataConfigFactory (){
        configs.put(CacheDataConfig_Template, this.defaultConfig_Ref = new TaskProcessDataCacheConfig());
    }

    /**
     * Returns null when no configuration is registered under the key; use getOrDefault to get the
     * template instead.
     */
    public TaskProcessDataCacheConfig get(String cacheTypeKey){
        TaskProcessDataCacheConfig config;
        synchronized (configs){
            config = configs.get(cacheTypeKey);
        }
        return config;
    }

    public TaskProcessDataCacheConfig getOrDefault(String cacheTypeKey){
        TaskProcessDataCacheConfig config;
        synchronized (configs){
            config = configs.get(cacheTypeKey);
        }
        return config == null ? defaultConfig_Ref : config;
    }

    public TaskProcessDataCacheConfig remove(String cacheTypeKey){
        TaskProcessDataCacheConfig config;
        synchronized (configs){
            config = configs.remove(cacheTypeKey);
        }
        return config;
    }

    public boolean containsKey(String cacheTypeKey){
        boolean containsKey;
        synchronized (configs){
            containsKey = configs.containsKey(cacheTypeKey);
        }
        return containsKey;
    }
}
