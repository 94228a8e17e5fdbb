// Stand-in for the vendor module's class kd.fi.bd.cache.cacheservice.AbstractDataCacheService, written from this
// project's calls: a read-through cache; a miss (or an entry the subclass finds invalid) reloads from the resource.
package kd.fi.bd.cache.cacheservice;

import com.alibaba.fastjson.JSON;

public abstract class AbstractDataCacheService<V, K> implements IDataCacheService<V, K> {

    private static final int DEFAULT_EXPIRED_TIME = 120;

    protected final IDataCacheEntry cacheEntry;
    protected final int experiedTime;

    public AbstractDataCacheService(IDataCacheEntry cacheEntry, int experiedTime) {
        this.cacheEntry = cacheEntry;
        this.experiedTime = experiedTime;
    }

    public AbstractDataCacheService(IDataCacheEntry cacheEntry) {
        this(cacheEntry, DEFAULT_EXPIRED_TIME);
    }

    protected abstract Class<V> getSerializeClass();

    protected abstract boolean validateDataModel(V dataModel);

    @Override
    public String buildCacheTypeKey(Object key) {
        return getCacheRegion() + "." + getSerializeClass().getSimpleName() + "." + key;
    }

    /** The key of an item: the key, then the item's parameters, each after a dot. */
    public String buildCacheTypeKey(K key, Object... keyParams) {
        StringBuilder result = new StringBuilder(buildCacheTypeKey(key));
        if (keyParams != null) {
            for (Object param : keyParams) {
                result.append('.').append(param);
            }
        }
        return result.toString();
    }

    /** Whether a miss may reload from the resource (reloadFromResource); a service that cannot says false. */
    protected boolean isSupportReloadFromResource() {
        return true;
    }

    /** A model as the text kept in a distributed cache (JSON through fastjson). */
    protected String serializeToString(V dataModel) {
        return JSON.toJSONString(dataModel);
    }

    protected V deSerializeToModel(String text) {
        return JSON.parseObject(text, getSerializeClass());
    }

    @Override
    public V loadFromCache(K key, Object... keyParams) {
        Object cached = cacheEntry.get(buildCacheTypeKey(key));
        if (getSerializeClass().isInstance(cached) && validateDataModel(getSerializeClass().cast(cached))) {
            return getSerializeClass().cast(cached);
        }
        return reloadCache(key, keyParams);
    }

    @Override
    public V reloadCache(K key, Object... keyParams) {
        V value = reloadFromResource(key, keyParams);
        if (value == null) {
            cacheEntry.remove(buildCacheTypeKey(key));
        } else {
            cacheEntry.put(buildCacheTypeKey(key), value, experiedTime);
        }
        return value;
    }

    @Override
    public void removeFromCache(String cacheKey) {
        cacheEntry.remove(cacheKey);
    }
}
