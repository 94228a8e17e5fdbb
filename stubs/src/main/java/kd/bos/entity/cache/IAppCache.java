// Stand-in for the platform's interface kd.bos.entity.cache.IAppCache, written from this project's calls.
package kd.bos.entity.cache;

public interface IAppCache {
    <T> T get(String key, Class<T> type);

    void put(String key, Object value);

    void remove(String key);
}
