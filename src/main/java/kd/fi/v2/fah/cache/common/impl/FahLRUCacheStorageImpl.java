/*
 * Bounded map that evicts its least recently accessed entry once an insert pushes the size over
 * the limit, which defaults to 2000.
 */
package kd.fi.v2.fah.cache.common.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p> LRU 缓存实现
 **/
public class FahLRUCacheStorageImpl extends LinkedHashMap<Object, Object> {

    private final int maxSize;

    public FahLRUCacheStorageImpl(int maxSize) {
        // Access order is on, so get also moves an entry to the newest end: with limit 2, put a,
        // put b, get a, put c evicts b.
        super(maxSize, 0.75f, true);
        this.maxSize = maxSize;
    }

    public FahLRUCacheStorageImpl() {
        this(2000);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > maxSize;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
