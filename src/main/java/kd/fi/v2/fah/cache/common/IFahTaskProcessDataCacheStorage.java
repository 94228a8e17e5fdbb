/*
 * Contract for a cache storage holding a single serializable data type. put records an item and
 * reports where it was stored, and the Iterator methods read items back. It also exposes its
 * config, batch counters, data class and cache key prefix, plus a string item key for keyed
 * collections.
 */
package kd.fi.v2.fah.cache.common;

import java.io.Serializable;
import java.util.Iterator;

import kd.fi.v2.fah.cache.common.config.TaskProcessDataCacheConfig;
import kd.fi.v2.fah.constant.enums.cache.CacheDataStoredLocationEnum;
import kd.fi.v2.fah.storage.IDataItemKey;

public interface IFahTaskProcessDataCacheStorage<CACHE_DATA extends Serializable>
        extends IDataItemKey<String>, Iterator<CACHE_DATA> {
    /**
     * 记录缓存数据
     */
    CacheDataStoredLocationEnum put(CACHE_DATA cacheData);

    /**
     * 作废环境
     */
    void clear();

    /**
     * 设置分布式缓存入口
     */
    void setDistributedCacheEntry(ITaskResultCacheManager cacheEntry);

    // 获取缓存配置
    TaskProcessDataCacheConfig getCacheConfig();

    // 注册批次数
    int getMaxRegisterBatchNo();

    // 获取已使用的最大批次号
    int getMaxUsedBatchNo();

    // 缓存数据类型
    Class<CACHE_DATA> get_cacheDataClassType();

    // 获取缓存key前缀
    String get_cachePreKey();
}
