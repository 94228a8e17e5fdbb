/*
 * Iterates a collection or array of DynamicObject as a query result set. The constructor takes one
 * iterator from the source and creates a single row wrapper. Each next() points that same wrapper
 * at the following object and returns it, so a caller must read a row's values before advancing.
 */
package kd.fi.v2.fah.ds.query.impl.dynamicobject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.v2.fah.ds.query.IQueryResultDataRow;
import kd.fi.v2.fah.ds.query.impl.algo.AlgoSetQueryResultMeta;
import kd.fi.v2.fah.ds.query.impl.common.AbstractQueryResultSet;

public class DynamicObjectQueryResultSet extends AbstractQueryResultSet<Collection<DynamicObject>, DynamicObject, AlgoSetQueryResultMeta> {

    protected Iterator<DynamicObject> sourceDataIterator;

    public DynamicObjectQueryResultSet(DynamicObject[] source){
        // Arrays.asList wraps the array as a list view without copying it.
        this(Arrays.asList(source));
    }

    public DynamicObjectQueryResultSet(Collection<DynamicObject> source) {
        super(source);
        this.sourceDataIterator = source.iterator();
        this.currentDataRow = new DynamicObjectQueryResultDataRow(this.meta);
    }

    @Override
    public IQueryResultDataRow<DynamicObject> next() {
        // When the source is exhausted the iterator's next throws NoSuchElementException, so
        // callers check hasNext first.
        return this.currentDataRow.setNextSourceRow(this.sourceDataIterator.next());
    }

    @Override
    public boolean hasNext() {
        return this.sourceDataIterator.hasNext();
    }
}
