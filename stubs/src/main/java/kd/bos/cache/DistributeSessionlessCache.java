// Stand-in for the platform's distributed cache kd.bos.cache.DistributeSessionlessCache, written from this project's
// calls: one in-JVM store per region of text values, typed groups (a key's map of texts), lists and counters; a
// timeout applies to the whole key.
package kd.bos.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class DistributeSessionlessCache {

    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final Map<String, Long> expireAt = new ConcurrentHashMap<>();

    private Object read(String key) {
        Long deadline = expireAt.get(key);
        if (deadline != null && deadline < System.currentTimeMillis()) {
            values.remove(key);
            expireAt.remove(key);
        }
        return values.get(key);
    }

    private void expire(String key, int timeout, TimeUnit unit) {
        expireAt.put(key, System.currentTimeMillis() + unit.toMillis(timeout));
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, String> group(String type) {
        Object group = read(type);
        if (!(group instanceof Map)) {
            group = new ConcurrentHashMap<String, String>();
            values.put(type, group);
        }
        return (Map<String, String>) group;
    }

    public void put(String key, String value) {
        values.put(key, value);
        expireAt.remove(key);
    }

    public void put(String key, String value, int timeout, TimeUnit unit) {
        values.put(key, value);
        expire(key, timeout, unit);
    }

    public void put(String type, String key, String value) {
        group(type).put(key, value);
    }

    public void put(String type, String key, String value, int timeout, TimeUnit unit) {
        group(type).put(key, value);
        expire(type, timeout, unit);
    }

    public Object get(String key) {
        Object value = read(key);
        return value instanceof String ? value : null;
    }

    public Object get(String type, String key) {
        Object group = read(type);
        return group instanceof Map ? ((Map<?, ?>) group).get(key) : null;
    }

    @SuppressWarnings("unchecked")
    public synchronized int addList(String key, String[] items) {
        Object list = read(key);
        if (!(list instanceof List)) {
            list = new ArrayList<String>();
            values.put(key, list);
        }
        ((List<String>) list).addAll(Arrays.asList(items));
        return items.length;
    }

    public int addList(String key, String[] items, int timeout, TimeUnit unit) {
        int added = addList(key, items);
        expire(key, timeout, unit);
        return added;
    }

    public String[] getList(String key) {
        Object list = read(key);
        return list instanceof List ? ((List<?>) list).toArray(new String[0]) : null;
    }

    public int getListLength(String key) {
        Object list = read(key);
        return list instanceof List ? ((List<?>) list).size() : 0;
    }

    public void remove(String key) {
        values.remove(key);
        expireAt.remove(key);
    }

    public void remove(String[] keys) {
        for (String key : keys) {
            remove(key);
        }
    }

    public void remove(String type, String key) {
        Object group = read(type);
        if (group instanceof Map) {
            ((Map<?, ?>) group).remove(key);
        }
    }

    public void remove(String type, String[] keys) {
        for (String key : keys) {
            remove(type, key);
        }
    }

    public boolean contains(String key) {
        return read(key) != null;
    }

    public boolean contains(String type, String key) {
        return get(type, key) != null;
    }

    public List<String> getKeys(String type) {
        Object group = read(type);
        return group instanceof Map ? new ArrayList<>(((Map<String, ?>) group).keySet()) : new ArrayList<>();
    }

    public List<String> getKeysWithPrefix(String type, String prefix) {
        List<String> keys = getKeys(type);
        keys.removeIf(key -> !key.startsWith(prefix));
        return keys;
    }

    public List<String> getKeysWithPrefix(String prefix) {
        List<String> keys = new ArrayList<>();
        for (String key : values.keySet()) {
            if (key.startsWith(prefix) && read(key) != null) {
                keys.add(key);
            }
        }
        return keys;
    }

    public synchronized long incrBy(String key, int amount) {
        Object value = read(key);
        long result = (value instanceof String ? Long.parseLong((String) value) : 0L) + amount;
        values.put(key, String.valueOf(result));
        return result;
    }

    public long inc(String key) {
        return incrBy(key, 1);
    }

    public long decr(String key) {
        return incrBy(key, -1);
    }

    public long inc(String key, int timeout, TimeUnit unit) {
        long result = incrBy(key, 1);
        expire(key, timeout, unit);
        return result;
    }

    public long decr(String key, int timeout, TimeUnit unit) {
        long result = incrBy(key, -1);
        expire(key, timeout, unit);
        return result;
    }
}
