/*
 * Thin wrapper over an IAppCache that stores and reads String values by key.
 */
package kd.fi.ai.cache;

import kd.bos.entity.cache.IAppCache;

/**
 * 分布式缓存：按模块存取文本
 */
public class DistributeCache {

    private final IAppCache cache;

    public DistributeCache(IAppCache cache) {
        this.cache = cache;
    }

    /**
     * Reads the value as a String, whatever type was stored under the key.
     */
    public String get(String key) {
        return cache.get(key, String.class);
    }

    public void put(String key, String value) {
        cache.put(key, value);
    }

    public void remove(String key) {
        cache.remove(key);
    }
}
