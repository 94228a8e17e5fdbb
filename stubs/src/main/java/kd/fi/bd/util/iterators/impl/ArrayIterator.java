// Stand-in for the vendor module's kd.fi.bd.util.iterators.impl.ArrayIterator, written from this project's calls.
package kd.fi.bd.util.iterators.impl;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T> {
    protected final T[] values;
    protected int pos;

    public ArrayIterator(T[] values) {
        this.values = values;
    }

    @Override
    public boolean hasNext() {
        return values != null && pos < values.length;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return values[pos++];
    }
}
