/*
 * A list of data value sets that also answers for their shared structure metadata, taking it from
 * the first member whose getMeta is not null.
 */
package kd.fi.v2.fah.models.mapping.impl;

import java.util.ArrayList;
import java.util.Collection;

import kd.fi.v2.fah.models.valueset.IBaseValueSetCollection;
import kd.fi.v2.fah.models.valueset.IDataValueSet;
import kd.fi.v2.fah.models.valueset.IValueSetMeta;

import org.jetbrains.annotations.NotNull;

public class DataValueSetCollection extends ArrayList<IDataValueSet> implements IBaseValueSetCollection<IDataValueSet> {
    /**
     * Cached metadata; transient, so it is looked up again after deserialization.
     */
    protected transient IValueSetMeta _meta;

    public DataValueSetCollection(int initialCapacity) {
        super(initialCapacity);
    }

    public DataValueSetCollection() {
    }

    public DataValueSetCollection(@NotNull Collection<? extends IDataValueSet> c) {
        super(c);
    }

    @Override
    public IValueSetMeta getMeta() {
        // Scans only while nothing is cached. If no member has metadata the result stays null and
        // the next call scans again. Once a value is found, it is kept even if the members change
        // later.
        if (_meta == null) {
            for (IDataValueSet ds : this) {
                if ((_meta = ds.getMeta()) != null) {
                    break;
                }
            }
        }
        return _meta;
    }

    @Override
    public IDataValueSet[] toArray() {
        // Returns a typed IDataValueSet array instead of Object[].
        return super.toArray(new IDataValueSet[0]);
    }
}
