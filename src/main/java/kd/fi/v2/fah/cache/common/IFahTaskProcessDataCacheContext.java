/*
 * Contract for a per-task context that keeps data cache storages grouped by task group type and
 * indexed by cached data class, backed by a distributed cache entry. The default methods build on
 * the abstract ones. put registers, or fetches, the storage for the data's class and stores into
 * it. accessCacheStorage wraps a lookup by class. getTaskGrpFirstCacheStorage walks a group
 * through accessTaskGrpCacheStorage and stops at the first acceptable storage.
 */
package kd.fi.v2.fah.cache.common;

import java.io.Serializable;
import java.util.function.Function;

import kd.fi.v2.fah.cache.common.impl.FahTaskProcessDataCacheStorage;
import kd.fi.v2.fah.constant.enums.cache.CacheDataStoredLocationEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

public interface IFahTaskProcessDataCacheContext {
    /**
     * 作废环境
     */
    void clear();

    /**
     * 获取缓存分组的个数
     */
    int size();

    boolean isEmpty();

    /**
     * 获取分布式缓存入口
     */
    ITaskResultCacheManager getDistributedCacheEntry();

    /**
     * 设置分布式缓存入口
     */
    void setDistributedCacheEntry(ITaskResultCacheManager cacheEntry);

    /**
     * 注册缓存类型
     *
     * @param taskGrpType     : 注册的任务分组类型
     * @param cacheDataClass: 缓存类型
     */
    <T extends Serializable> FahTaskProcessDataCacheStorage registerCacheType(FahTaskGrpTypeEnum taskGrpType, Class<T> cacheDataClass);

    /**
     * Passes a null data class, so the implementation decides what a registration without a class
     * means.
     */
    default <T extends Serializable> FahTaskProcessDataCacheStorage registerCacheType(FahTaskGrpTypeEnum taskGrpType) {
        return registerCacheType(taskGrpType, null);
    }

    /**
     * 获取指定缓存类型的存储器
     *
     * @param classType: cacheDataClassType
     */
    FahTaskProcessDataCacheStorage getByClassType(Class classType);

    /**
     * 访问指定缓存类型分组
     *
     * @param cacheDataClass: 缓存数据类型
     * @param consumerFunc:   指定缓存存储访问接口
     */
    default <T> T accessCacheStorage(Class cacheDataClass, Function<FahTaskProcessDataCacheStorage, T> consumerFunc) {
        FahTaskProcessDataCacheStorage wrapper = getByClassType(cacheDataClass);
        // When no storage is registered for the class, it returns null without calling the
        // consumer.
        return wrapper == null ? null : consumerFunc.apply(wrapper);
    }


    /**
     * 访问某种任务分组中有数据的缓存存储器列表
     *
     * @param taskGrpType  传入指定任务组类型
     * @param consumerFunc : 缓存存储访问接口,若返回true则继续查找,否则跳出
     */
    void accessTaskGrpCacheStorage(FahTaskGrpTypeEnum taskGrpType, Function<FahTaskProcessDataCacheStorage, Boolean> consumerFunc);

    /**
     * 获取指定任务分组的第一个缓存存储
     *
     * @param taskGrpType                      传入指定任务组类型
     * @param onlyNotEmptyCacheStorageCheckFlg 是否只查询包含数据的存储器（存在数据MayHasNext）
     */
    default FahTaskProcessDataCacheStorage getTaskGrpFirstCacheStorage(FahTaskGrpTypeEnum taskGrpType,
                                                                       boolean onlyNotEmptyCacheStorageCheckFlg) {
        // The one-element array lets the lambda record its pick, because a lambda cannot assign an
        // enclosing local variable.
        FahTaskProcessDataCacheStorage[] wrapper = new FahTaskProcessDataCacheStorage[1];
        accessTaskGrpCacheStorage(taskGrpType, fahTaskProcessDataCacheWrapper -> {
            // Returning true skips a storage with no pending data and goes on to the next one.
            // Returning false stops at the first accepted storage. If none is accepted, the result
            // stays null.
            if (onlyNotEmptyCacheStorageCheckFlg && !fahTaskProcessDataCacheWrapper.hasNext()) {
                return true;
            }
            wrapper[0] = fahTaskProcessDataCacheWrapper;
            return false;
        });
        return wrapper[0];
    }

    /**
     * 获取某种任务分组中第一个待处理的缓存存储器
     * @param taskGrpType  传入指定任务组类型
     */
    default FahTaskProcessDataCacheStorage getFirstWaitingCacheStorage(FahTaskGrpTypeEnum taskGrpType) {
        // Only storages that report hasNext are candidates.
        return getTaskGrpFirstCacheStorage(taskGrpType, true);
    }

    /**
     * 删除指定缓存类型的存储器
     *
     * @param classType: cacheDataClassType
     */
    FahTaskProcessDataCacheStorage removeByClassType(Class classType);

    /**
     * 删除指定分组类型的存储器
     *
     * @param taskGrpType: 分组类型
     */
    void removeByTaskGrpType(FahTaskGrpTypeEnum taskGrpType);


    /**
     * put 缓存对象
     * @param taskGrpType: 分组类型
     * @param cacheData: 缓存对象
     */
    default CacheDataStoredLocationEnum put(FahTaskGrpTypeEnum taskGrpType, Serializable cacheData) {
        // The storage is keyed by the data's runtime class, and a null cacheData registers with a
        // null class. The returned location is null when registration yields no storage.
        FahTaskProcessDataCacheStorage storage = registerCacheType(taskGrpType, cacheData != null? cacheData.getClass(): null);
        return storage != null? storage.put(cacheData): null;
    }
}
