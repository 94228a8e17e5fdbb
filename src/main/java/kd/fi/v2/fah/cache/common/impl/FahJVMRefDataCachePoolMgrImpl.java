/*
 * Resolves reference data for registered cache services through three tiers: a per-service
 * in-process LRU map, then the service's distributed cache, then a reload from the service's
 * source. Each service is registered under its key together with a new LRU storage sized by its
 * cache type, and every lookup goes through that pair. The registry map is guarded by its own
 * monitor, while each lookup serialises on the service's own ReentrantLock. Each lookup that
 * misses the local map records a due time in a time-ordered map.
 */
package kd.fi.v2.fah.cache.common.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

import kd.bos.dlock.DLock;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.cache.common.CacheGCStrategyInfo;
import kd.fi.v2.fah.cache.common.FahAbstractDataCacheService;
import kd.fi.v2.fah.cache.common.IFahRefDataCachePoolMgr;
import kd.fi.v2.fah.cache.common.SimpleDataDistributeCacheService;

/**
 * <p> Fah JVM 参照数据缓存池管理
 **/
public class FahJVMRefDataCachePoolMgrImpl implements IFahRefDataCachePoolMgr {
    /**
     * Process-wide shared manager; the constructor is protected, so other code uses this instance
     * or a subclass.
     */
    public static final IFahRefDataCachePoolMgr instance = new FahJVMRefDataCachePoolMgrImpl();

    private static final SimpleDataDistributeCacheService _DistCacheEntry = SimpleDataDistributeCacheService.getInstance();

    /**
     * Maps a service key to the service and its local LRU storage; every access synchronises on
     * this map.
     */
    protected final Map<String, PairTuple<FahAbstractDataCacheService<?, ?>, FahLRUCacheStorageImpl>> registeredCache;
    /**
     * Keyed by absolute refresh time in milliseconds, so iteration runs from the earliest due
     * entry; it is written after each lookup that missed the local storage.
     */
    protected final TreeMap<Long, CacheGCStrategyInfo> cacheRefreshInfoMap;
    protected long nextGCCheckTime;

    protected FahJVMRefDataCachePoolMgrImpl() {
        registeredCache = new HashMap<>(8);
        cacheRefreshInfoMap = new TreeMap<>();
        // The first GC check falls 6000 ms after construction.
        nextGCCheckTime = System.currentTimeMillis() + 6000;
    }

    public boolean registerCacheService(FahAbstractDataCacheService<?, ?> registerCacheService) {

        if (registerCacheService == null) {
            return false;
        }

        synchronized (registeredCache) {
            // Registering a key again replaces the earlier pair, so the entries cached for it are
            // dropped with the old storage.
            registeredCache.put(registerCacheService.getCacheServiceKey(),
                    new PairTuple<>(registerCacheService, new FahLRUCacheStorageImpl(registerCacheService.getCacheType().getDefaultMaxCacheItemCnt())));
        }
        return true;
    }

    public PairTuple<FahAbstractDataCacheService<?, ?>, FahLRUCacheStorageImpl> removeCacheService(String cacheServiceKey) {
        synchronized (registeredCache) {
            return registeredCache.remove(cacheServiceKey);
        }
    }

    public PairTuple<FahAbstractDataCacheService<?, ?>, FahLRUCacheStorageImpl> getDistributedCacheInfo(String cacheServiceKey) {
        synchronized (registeredCache) {
            return registeredCache.get(cacheServiceKey);
        }
    }


    public FahLRUCacheStorageImpl getCacheStorageRef(String cacheServiceKey) {
        synchronized (registeredCache) {
            PairTuple<FahAbstractDataCacheService<?, ?>, FahLRUCacheStorageImpl> pair;
            return (pair = registeredCache.get(cacheServiceKey)) != null ? pair.getValue() : null;
        }
    }


    @Override
    public <T> T getCachedRefData(String cacheServiceKey, Serializable cacheDataKey) {

        PairTuple<FahAbstractDataCacheService<?, ?>, FahLRUCacheStorageImpl> pair = getDistributedCacheInfo(cacheServiceKey);
        if (pair == null) {
            return null;
        }

        FahAbstractDataCacheService cacheService = pair.getKey();
        FahLRUCacheStorageImpl storage = pair.getValue();
        Object cacheData;
        ReentrantLock jvmLock = cacheService.getCacheServiceLock();
        // The service lock is held across check, load and store, so concurrent callers for the
        // same service wait instead of loading the same key twice; a local hit returns here before
        // any refresh time is recorded.
        try {
            jvmLock.lock();
            if ((cacheData = storage.get(cacheDataKey)) != null) {
                return (T) cacheData;
            }

            // On a local miss the distributed cache is tried alone, and a hit is copied into the
            // local storage.
            if ((cacheData = cacheService.tryLoadFromCacheOnly(cacheDataKey)) != null) {
                storage.put(cacheDataKey, cacheData);
            } else { // 本地JVM 缓存 & 分布式缓存均未命中 重新加载
                String distributeLockKey = cacheService.buildCacheTypeKey(cacheDataKey);
                cacheData = cacheService.reloadFromResource(cacheDataKey);
                if (cacheData == null) {
                    // A null reload returns null without caching, and the finally block still
                    // releases the lock.
                    return null;
                }

                // Only the node that wins the distributed lock writes the reloaded value, with the
                // service refresh interval as its expiry; the others skip the write but still keep
                // and return their own copy.
                try (DLock distributeLock = DLock.create(distributeLockKey)) {
                    if (distributeLock.tryLock()) {
                        _DistCacheEntry.putEx(distributeLockKey, cacheData, cacheService.getRefreshInterval());
                    }
                }
            }
            storage.put(cacheDataKey, cacheData);
        } finally {
            jvmLock.unlock();
        }

        // Computed after unlocking, for example a refresh interval of 60000 at time 1000000 gives
        // the key 1060000.
        long refreshTime = System.currentTimeMillis() + cacheService.getRefreshInterval();
        CacheGCStrategyInfo strategyInfo = new CacheGCStrategyInfo(cacheServiceKey, cacheDataKey, true, refreshTime);
        synchronized (cacheRefreshInfoMap) {
            cacheRefreshInfoMap.put(refreshTime, strategyInfo);
        }
        return (T) cacheData;
    }

    @Override
    public void doCacheGC() {

    }
}
