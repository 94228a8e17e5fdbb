/*
 * Map storage for items that carry their own key. Unless a parser is supplied, each item's key is
 * what getItemKey returns, and a missing parser is recreated on first use.
 */
package kd.fi.v2.fah.storage.impl;

import java.util.function.Function;

import kd.fi.v2.fah.storage.IDataItemKey;

public class BaseMutableArrayMapStorage<K, V extends IDataItemKey> extends AbstractMutableArrayMapStorage<K, V> {

    public BaseMutableArrayMapStorage() {
        super(v -> (K) v.getItemKey());
    }

    public BaseMutableArrayMapStorage(Function<V, K> itemKeyParser) {
        super(itemKeyParser);
    }

    public BaseMutableArrayMapStorage(V[] values, Class clazzType, boolean caseSensitive) {
        super(values, clazzType, caseSensitive, v -> (K) v.getItemKey());
    }

    /**
     * The boolean is passed on as the caseSensitive flag, so true selects the case-sensitive
     * HashMap.
     */
    public BaseMutableArrayMapStorage(int initialSize, Class<V> clazzType, boolean caseInsensitive) {
        super(initialSize, clazzType, caseInsensitive, v -> (K) v.getItemKey());
    }

    public BaseMutableArrayMapStorage(int initialSize, Class<V> clazzType, boolean caseInsensitive, Function<V, K> itemKeyParser) {
        super(initialSize, clazzType, caseInsensitive, itemKeyParser);
    }

    protected Function<V, K> _createItemKeyParser() {
        return (v) -> (K) v.getItemKey();
    }

    @Override
    protected K getItemKey(V item) {
        // The parser field is transient and null after Java deserialization, so it is recreated
        // here before the first key lookup.
        if (itemKeyParser == null) {
            itemKeyParser = _createItemKeyParser();
        }
        return super.getItemKey(item);
    }
}
