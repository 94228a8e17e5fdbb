/*
 * Contract for storages that stage values in a cache, then flush them into storage or discard
 * them.
 */
package kd.fi.v2.fah.storage;

import java.util.Collection;

public interface ICacheableOpenDataStorage<T> {

    int cache(T value);

    default void cacheAll(Collection<T> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        values.forEach(this::cache);
    }

    int cachedSize();

    boolean flush();

    boolean clearCache();

}
