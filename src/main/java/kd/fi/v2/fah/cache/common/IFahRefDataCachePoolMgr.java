package kd.fi.v2.fah.cache.common;

import java.io.Serializable;

/**
 * 引用数据缓存池管理器
 */
public interface IFahRefDataCachePoolMgr {
    /**
     * 获取计算节点级缓存数据
     *
     * @param cacheServiceKey :缓存服务Key
     * @param cacheDataKey    :缓存数据Key
     */
    <T> T getCachedRefData(String cacheServiceKey, Serializable cacheDataKey);

    /**
     * 缓存GC
     */
    void doCacheGC();
}
