/*
 * Wraps an open data storage, caching values before flushing them into it.
 */
package kd.fi.v2.fah.storage;

public interface ICacheableStorageWrapper<V, T extends IOpenDataStorage<V>> {

    int cache(V value);

    int cachedSize();

    void flush();

    void clearCache();

    T getDataStorage();
}
