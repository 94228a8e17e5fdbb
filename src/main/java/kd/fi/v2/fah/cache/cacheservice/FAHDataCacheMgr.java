/*
 * Keeps one instance of each of four cache services in a map keyed by service class. All of them
 * share one distributed cache entry on the "fah" application cache and the same expiry. The
 * constructor first creates the entry and the map. It then constructs each service by reflection
 * with (entry, expiry) and registers it. Callers fetch a service through getDataCacheService or
 * the typed getters.
 */
package kd.fi.v2.fah.cache.cacheservice;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.cache.AppCache;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.fi.bd.cache.cacheservice.AbstractDataCacheService;
import kd.fi.bd.cache.cacheservice.IDataCacheEntry;
import kd.fi.bd.cache.cacheservice.IDataCacheService;
import kd.fi.bd.cache.cacheservice.IDataDistributeCache;

/**
 * 缓存数据管理器
 */

public class FAHDataCacheMgr {
    /**
     * Shared manager. The constructor is public, so other managers, each with its own entry and
     * map, can still be created.
     */
    public final static FAHDataCacheMgr instance = new FAHDataCacheMgr();

    protected IDataCacheEntry distributeCahce;
    private static final int Default_Cache_Experied_Time = 120;
    /**
     * The expiry passed to every service that registerCacheService builds by reflection.
     */
    protected int experiedTime = Default_Cache_Experied_Time;
    protected Map<Class, IDataCacheService> cacheServiceInstanceMap;


    private void initCacheMgr() {
        registerCacheService(DataModelCfgCacheService.class);
        registerCacheService(MappingStructureCacheService.class);
        registerCacheService(MappingRowCountCacheService.class);
        registerCacheService(EventRuleModelCfgCacheService.class);
    }

    public FAHDataCacheMgr() {
        // The entry and the map must exist before initCacheMgr runs. Each registration passes the
        // entry to a service constructor and stores the result in the map.
        distributeCahce = new CacheEntry("fah");
        cacheServiceInstanceMap = new HashMap<>(1);
        initCacheMgr();
    }

    /**
     * A null instance is ignored. The key is the instance's runtime class, so a later instance of
     * the same class replaces the earlier one.
     */
    protected void registerCacheService(IDataCacheService cacheServiceInstance) {
        if (cacheServiceInstance == null) {
            return;
        }
        cacheServiceInstanceMap.put(cacheServiceInstance.getClass(), cacheServiceInstance);
    }


    protected void registerCacheService(Class<? extends AbstractDataCacheService> cacheServiceInstanceClassType) {
        if (cacheServiceInstanceClassType == null) {
            return;
        }
        try {
            // The class needs a public (IDataCacheEntry, int) constructor, and each of the four
            // registered services declares one. Any reflective failure is wrapped in a
            // KDBizException, which aborts construction of the manager.
            Constructor<?> constructor = cacheServiceInstanceClassType.getConstructor(IDataCacheEntry.class, int.class);
            Object instance = constructor.newInstance(distributeCahce, experiedTime);
            cacheServiceInstanceMap.put(cacheServiceInstanceClassType, (AbstractDataCacheService) instance);
        } catch (Exception ex) {
            throw new KDBizException(ex, new ErrorCode("", ex.toString()));
        }
    }

    public <T extends IDataCacheService> T getDataCacheService(Class<T> classType) {
        // The lookup matches the exact registered class and returns null for any class that was
        // never registered. The cast is unchecked.
        return (T) cacheServiceInstanceMap.get(classType);
    }

    public DataModelCfgCacheService getDataModelCfgCacheService() {
        return getDataCacheService(DataModelCfgCacheService.class);
    }

    public MappingStructureCacheService getMappingStructureCacheService() {
        return getDataCacheService(MappingStructureCacheService.class);
    }

    public MappingRowCountCacheService getMappingRowCountCacheService() {
        return getDataCacheService(MappingRowCountCacheService.class);
    }

    public EventRuleModelCfgCacheService getEventRuleModelCfgCacheService() {
        return getDataCacheService(EventRuleModelCfgCacheService.class);
    }

    /**
     * Adapts the application cache with the given name to the distributed cache type the services
     * expect.
     */
    static class CacheEntry extends IDataDistributeCache {

        public CacheEntry(String name) {
            super(AppCache.get(name));
        }

    }
}
