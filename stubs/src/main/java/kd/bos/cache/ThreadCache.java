// Stand-in for the platform's class kd.bos.cache.ThreadCache, written from this project's calls:
// a map per thread.
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class ThreadCache {

    private static final ThreadLocal<Map<String, Object>> VALUES = ThreadLocal.withInitial(HashMap::new);

    public static boolean exists(String key) {
        return VALUES.get().containsKey(key);
    }

    public static Object get(String key) {
        return VALUES.get().get(key);
    }

    public static <T> T get(String key, Callable<?> loader) {
        if (!exists(key)) {
            try {
                put(key, loader.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        @SuppressWarnings("unchecked")
        T value = (T) get(key);
        return value;
    }

    public static void put(String key, Object value) {
        VALUES.get().put(key, value);
    }

    public static void remove(String key) {
        VALUES.get().remove(key);
    }
}
