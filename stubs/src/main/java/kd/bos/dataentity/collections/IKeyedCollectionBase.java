// Stand-in for the platform's kd.bos.dataentity.collections.IKeyedCollectionBase, written from this project's calls.
package kd.bos.dataentity.collections;

public interface IKeyedCollectionBase<K, V> {
    V get(K key);
}
