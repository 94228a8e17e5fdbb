package kd.fi.ai;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU cache, based on <code>LinkedHashMap</code>.
 *
 * @param <K>
 *            the key type
 * @param <V>
 *            the value type
 */
public class LruCache<K, V> extends LinkedHashMap<K, V> {
    private final int max;
    private static final long serialVersionUID = 2974557414798738491L;

    public LruCache(int max) {
        // The no-argument super() keeps insertion order, so reads do not refresh an entry.
        super();
        this.max = max;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Checked after each put. Removing the eldest once size exceeds max keeps at most max
        // entries.
        return size() > max;
    }
}
