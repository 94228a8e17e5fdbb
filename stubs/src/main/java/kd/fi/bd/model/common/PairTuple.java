// Stand-in for the vendor module's kd.fi.bd.model.common.PairTuple, written from this project's calls.
package kd.fi.bd.model.common;

import java.io.Serializable;
import java.util.Objects;

public class PairTuple<K, V> implements Serializable {
    protected K key;
    protected V value;

    public PairTuple() {
    }

    public PairTuple(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public V getValue() {
        return value;
    }

    public PairTuple<K, V> setValue(V value) {
        this.value = value;
        return this;
    }

    public PairTuple<K, V> reset(K key, V value) {
        this.key = key;
        this.value = value;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PairTuple)) return false;
        PairTuple<?, ?> that = (PairTuple<?, ?>) o;
        return Objects.equals(key, that.key) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        return "(" + key + ", " + value + ")";
    }
}
