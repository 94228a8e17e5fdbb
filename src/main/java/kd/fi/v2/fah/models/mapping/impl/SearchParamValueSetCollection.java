/*
 * An ArrayList of search-parameter value sets that also carries an IValueSetMeta, which it exposes
 * through IBaseValueSetCollection.getMeta. Only the meta constructor and setMeta assign the meta;
 * the capacity, no-argument and copy constructors leave it null.
 */
package kd.fi.v2.fah.models.mapping.impl;

import java.util.ArrayList;
import java.util.Collection;

import kd.fi.v2.fah.models.mapping.ISearchParamValueSet;
import kd.fi.v2.fah.models.valueset.IBaseValueSetCollection;
import kd.fi.v2.fah.models.valueset.IValueSetMeta;

import org.jetbrains.annotations.NotNull;

public class SearchParamValueSetCollection extends ArrayList<ISearchParamValueSet> implements IBaseValueSetCollection<ISearchParamValueSet> {

    protected IValueSetMeta meta;

    public SearchParamValueSetCollection(int initialCapacity) {
        super(initialCapacity);
    }

    public SearchParamValueSetCollection() {

    }

    public SearchParamValueSetCollection(IValueSetMeta meta) {
        this.meta = meta;
    }

    public SearchParamValueSetCollection(@NotNull Collection<? extends ISearchParamValueSet> c) {
        super(c);
    }

    @Override
    public IValueSetMeta getMeta() {
        return meta;
    }

    public void setMeta(IValueSetMeta meta) {
        this.meta = meta;
    }

    @Override
    public ISearchParamValueSet[] toArray() {
        // Passing a zero-length array makes ArrayList allocate an ISearchParamValueSet array of
        // exactly size() elements, so callers get a typed array instead of Object[].
        return super.toArray(new ISearchParamValueSet[0]);
    }
}
