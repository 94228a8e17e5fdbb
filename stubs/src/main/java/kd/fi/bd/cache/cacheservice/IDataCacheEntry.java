// Stand-in for the vendor module's interface kd.fi.bd.cache.cacheservice.IDataCacheEntry, written from this project's
// calls: where a cache service keeps its entries.
package kd.fi.bd.cache.cacheservice;

public interface IDataCacheEntry {
    Object get(String key);

    void put(String key, Object value, int expiredSeconds);

    /** The entry as the type (null when absent or of another type). */
    default <T> T get(String key, Class<T> type) {
        Object value = get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** An entry that keeps until it is removed. */
    default void put(String key, Object value) {
        put(key, value, -1);
    }

    void remove(String key);
}
