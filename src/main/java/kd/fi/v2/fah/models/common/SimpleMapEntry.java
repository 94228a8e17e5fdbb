/*
 * Mutable Map.Entry that reset refills in place, so one instance can be handed out repeatedly
 * instead of creating an entry for each pair.
 */
package kd.fi.v2.fah.models.common;

import java.util.Map;

/**
 * 可复用的Map.Entry缓冲
 */
public class SimpleMapEntry<K, V> implements Map.Entry<K, V> {

    protected K key;
    protected V value;

    public SimpleMapEntry<K, V> reset(K key, V value) {
        this.key = key;
        this.value = value;
        return this;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V value) {
        // Returns the replaced value, as Map.Entry.setValue does.
        V old = this.value;
        this.value = value;
        return old;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
