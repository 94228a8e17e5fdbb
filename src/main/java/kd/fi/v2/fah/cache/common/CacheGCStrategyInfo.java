/*
 * Describes how one cached item is to be cleaned up: the cache service and the data key it belongs
 * to, whether its data should be reloaded, and when it is next checked. Its item key is the pair
 * (service key, data key), which identifies the item across services.
 */
package kd.fi.v2.fah.cache.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 *  业务数据缓存清理策略信息
 */
public class CacheGCStrategyInfo implements IDataItemKey<PairTuple<String,Object>> {
    /**
     * Identifies which cache service holds the item.
     */
    protected String cacheServiceKey;
    /**
     * Locates the item within that service.
     */
    protected Serializable cacheDataKey;
    /**
     * Whether the item's data should be reloaded.
     */
    protected boolean reloadCacheData;
    /**
     * Time at which the item is next checked for cleanup.
     */
    protected long nextGCCheckTime;

    public CacheGCStrategyInfo(String cacheServiceKey, Serializable cacheDataKey, boolean reloadCacheData, long nextGCCheckTime) {
        this.cacheServiceKey = cacheServiceKey;
        this.cacheDataKey = cacheDataKey;
        this.reloadCacheData = reloadCacheData;
        this.nextGCCheckTime = nextGCCheckTime;
    }

    public String getCacheServiceKey() {
        return cacheServiceKey;
    }

    public void setCacheServiceKey(String cacheServiceKey) {
        this.cacheServiceKey = cacheServiceKey;
    }

    public Serializable getCacheDataKey() {
        return cacheDataKey;
    }

    public void setCacheDataKey(Serializable cacheDataKey) {
        this.cacheDataKey = cacheDataKey;
    }

    public boolean isReloadCacheData() {
        return reloadCacheData;
    }

    public void setReloadCacheData(boolean reloadCacheData) {
        this.reloadCacheData = reloadCacheData;
    }

    public long getNextGCCheckTime() {
        return nextGCCheckTime;
    }

    public void setNextGCCheckTime(long nextGCCheckTime) {
        this.nextGCCheckTime = nextGCCheckTime;
    }

    /**
     * The pair is derived from the two key fields and rebuilt on every call. It is excluded from
     * fastjson and Jackson serialization, so only the underlying fields are written.
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public PairTuple<String,Object> getItemKey() {
        return new PairTuple<>(cacheServiceKey,cacheDataKey);
    }
}
