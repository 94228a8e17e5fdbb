/*
 * Holds, for one request id, the task process data storages keyed by a cache type key built from
 * the data class's simple name and the request id, plus an index from task group type to the keys
 * registered under it. Storages are created through registerCacheType and then found again by
 * class, walked per group or removed by class or group, and each of these rebuilds the same key
 * from the class. Both maps are concurrent, so registration and lookup can run on several threads.
 */
package kd.fi.v2.fah.cache.common.impl;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.fi.v2.fah.cache.common.FahCacheUtilHelper;
import kd.fi.v2.fah.cache.common.IFahTaskProcessDataCacheContext;
import kd.fi.v2.fah.cache.common.ITaskResultCacheManager;
import kd.fi.v2.fah.cache.common.config.CacheDataConfigFactory;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

public class FahTaskProcessDataCacheContext implements IFahTaskProcessDataCacheContext {

    private final static CacheDataConfigFactory _CacheCfgFactory = CacheDataConfigFactory.instance;

    /**
     * Goes into every cache type key and is passed on to each storage created here.
     */
    protected long requestId;
    protected ITaskResultCacheManager distributedCacheEntry;
    /**
     * 已注册的缓存存储（缓存类型键 -> 存储）
     */
    protected Map<String, FahTaskProcessDataCacheStorage> cacheStorage;

    /**
     * Task group to cache type keys; entries stay after their storages are removed, so readers
     * must allow for missing storages.
     */
    protected Map<FahTaskGrpTypeEnum,Set<String>> taskGrpTypeCacheIndexMap;

    public FahTaskProcessDataCacheContext(long requestId, ITaskResultCacheManager distributedCacheEntry) {
        this.requestId = requestId;
        this.distributedCacheEntry = distributedCacheEntry;
        this.cacheStorage = new ConcurrentHashMap<>(4);
        taskGrpTypeCacheIndexMap = new ConcurrentHashMap<>(4);
    }


    @Override
    public <T extends Serializable> FahTaskProcessDataCacheStorage registerCacheType(FahTaskGrpTypeEnum taskGrpType, Class<T> cacheDataClass) {
        String cacheTypeKey = FahCacheUtilHelper.buildCacheTypeKey(cacheDataClass.getSimpleName(), requestId);
        // A new storage is built on every call, with its config looked up by the cache type key.
        FahTaskProcessDataCacheStorage storage = new FahTaskProcessDataCacheStorage<>(requestId,
                cacheTypeKey,
                cacheDataClass,
                _CacheCfgFactory.getOrDefault(cacheTypeKey),
                distributedCacheEntry);
        storage.setTaskGrpType(taskGrpType);
        taskGrpTypeCacheIndexMap.computeIfAbsent(taskGrpType,v -> new HashSet<>(1)).add(cacheTypeKey);
        // If a storage already exists for the key, that one is returned and the new one is
        // dropped; the key is still added to the given group's index.
        return cacheStorage.computeIfAbsent(cacheTypeKey, v -> storage);
    }

    @Override
    public FahTaskProcessDataCacheStorage getByClassType(Class cacheDataClass) {
        String cacheTypeKey = FahCacheUtilHelper.buildCacheTypeKey(cacheDataClass.getSimpleName(), requestId);
        return cacheStorage.get(cacheTypeKey);
    }

    @Override
    public void accessTaskGrpCacheStorage(FahTaskGrpTypeEnum taskGrpType,Function<FahTaskProcessDataCacheStorage, Boolean> consumerFunc) {
        Set<String> storageKeyList = taskGrpTypeCacheIndexMap.get(taskGrpType);
        if (storageKeyList == null) {
            return;
        }
        FahTaskProcessDataCacheStorage storage;
        for (String key : storageKeyList) {
            // Keys whose storage has been removed are skipped, and a false return from the
            // callback stops the walk; the set's iteration order is unspecified.
            if((storage = cacheStorage.get(key)) != null
                    && !consumerFunc.apply(storage)) {
                break;
            }
        }

    }

    @Override
    public FahTaskProcessDataCacheStorage removeByClassType(Class cacheDataClass) {
        String cacheTypeKey = FahCacheUtilHelper.buildCacheTypeKey(cacheDataClass.getSimpleName(), requestId);
        return cacheStorage.remove(cacheTypeKey);
    }

    @Override
    public void removeByTaskGrpType(FahTaskGrpTypeEnum taskGrpType) {
        Set<String> storageKeyList = taskGrpTypeCacheIndexMap.get(taskGrpType);
        if (storageKeyList == null) {
            return;
        }
        for (String cacheTypeKey : storageKeyList) {
            // Only the storages are removed; the group's key set stays in the index.
            cacheStorage.remove(cacheTypeKey);
        }
    }

    public FahTaskProcessDataCacheStorage getWaitingDataCacheStorage(FahTaskGrpTypeEnum taskGrpType) {
        return null;
    }

    @Override
    public void clear() {
        // The group index is left as it is, so later group walks find no storages.
        cacheStorage.clear();
    }

    @Override
    public int size() {
        return cacheStorage.size();
    }

    @Override
    public boolean isEmpty() {
        return cacheStorage.isEmpty();
    }

    @Override
    public ITaskResultCacheManager getDistributedCacheEntry() {
        return distributedCacheEntry;
    }

    @Override
    public void setDistributedCacheEntry(ITaskResultCacheManager distributedCacheEntry) {
        // Affects only storages created afterwards; existing storages keep the entry they were
        // given.
        this.distributedCacheEntry = distributedCacheEntry;
    }
}
