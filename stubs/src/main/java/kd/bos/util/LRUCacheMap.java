// Stand-in for the platform's class kd.bos.util.LRUCacheMap, written from this project's calls:
// a map that drops its least recently used entry past its capacity.
package kd.bos.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCacheMap<K, V> extends LinkedHashMap<K, V> {

    private final int capacity;

    public LRUCacheMap(int capacity) {
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}
