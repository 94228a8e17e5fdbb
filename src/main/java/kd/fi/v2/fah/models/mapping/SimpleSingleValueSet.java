/*
 * Fixed-length array of column values with an id and the meta that describes each column by
 * sequence.
 */
package kd.fi.v2.fah.models.mapping;

import kd.fi.v2.fah.models.valueset.IBaseValueSet;
import kd.fi.v2.fah.models.valueset.IValueSetMeta;

public class SimpleSingleValueSet implements IBaseValueSet {
    protected Long id;
    protected Object[] values;
    protected IValueSetMeta meta;

    public SimpleSingleValueSet() {
    }

    public SimpleSingleValueSet(IValueSetMeta meta) {
        this.meta = meta;
    }

    /**
     * Returns 0 while values is null.
     */
    public int size() {
        return this.values != null ? this.values.length : 0;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * No bounds or null check: index must be below size() and values must already be set.
     */
    public Object get(int index) {
        return this.values[index];
    }

    @Override
    public Object[] getValues() {
        return this.values;
    }

    /**
     * Stores a copy, so later changes to the caller's array are not seen; meta must be set first
     * whenever values contains a null, since column names come from it. A null under fidattr3
     * becomes 0L, a null under fname becomes " ".
     */
    public void setValues(Object[] values) {
        Object[] vals = new Object[values.length];

        // Nulls become 0L for id attribute columns and a blank string otherwise
        for(int i = 0; i < values.length; ++i) {
            if (values[i] == null) {
                if (this.meta.getColumnBySeq(i).getDbFieldNum().startsWith("fidattr")) {
                    vals[i] = 0L;
                } else {
                    vals[i] = " ";
                }
            } else {
                vals[i] = values[i];
            }
        }

        this.values = vals;
    }

    public IValueSetMeta getMeta() {
        return this.meta;
    }

    public void setMeta(IValueSetMeta meta) {
        this.meta = meta;
    }
}
