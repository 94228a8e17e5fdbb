/*
 * Adapts a list of Object[] rows to IBaseValueRowCollection. Committed rows sit in an ArrayList
 * and staged rows in a separate LinkedList. cache adds to staging only; flush appends all staged
 * rows to the main list in order and empties staging, and clearCache discards them. Reads, size,
 * set and clear act only on the main list, so cached rows stay invisible until flushed.
 */
package kd.fi.v2.fah.models.valueset.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kd.fi.v2.fah.models.valueset.IBaseValueRowCollection;

public class ListValueRowCollectionWrapper implements IBaseValueRowCollection<Object[]> {

    protected List<Object[]> collection;
    protected List<Object[]> cacheList;

    public ListValueRowCollectionWrapper(Collection<Object[]> srcCollection) {
        // The source is copied into a new list, so later changes to it do not show here. A null
        // source gives an empty list with capacity 8.
        this.collection = srcCollection != null ? new ArrayList<>(srcCollection) : new ArrayList<>(8);
        this.cacheList = new LinkedList<>();
    }

    public static ListValueRowCollectionWrapper createArrayListWrapper(){
        return new ListValueRowCollectionWrapper(null);
    }

    @Override
    public Object getCellValue(int rowIdx, int columnIdx) {
        // A bad row index throws IndexOutOfBoundsException and a bad column index throws
        // ArrayIndexOutOfBoundsException.
        return this.collection.get(rowIdx)[columnIdx];
    }

    @Override
    public Collection<Object[]> getValueCollection() {
        // Returns the live list, so changes made through it change this wrapper.
        return this.collection;
    }

    @Override
    public Iterator iterator() {
        return this.collection.iterator();
    }

    @Override
    public Object[] get(int index) {
        return this.collection.get(index);
    }

    @Override
    public Object[][] getValues() {
        // Builds a new outer array, but the row arrays inside are the same objects held in the
        // list.
        return this.collection.toArray(new Object[0][]);
    }

    @Override
    public int size() {
        return this.collection.size();
    }

    @Override
    public Object[] set(int index, Object[] rowData) {
        this.collection.set(index, rowData);
        // Returns the new row, not the replaced one that List.set would give.
        return rowData;
    }

    @Override
    public int addEx(final Object[] rowData) {
        this.collection.add(rowData);
        // Returns the size after the add, which is the 1-based position of the added row.
        return this.collection.size();
    }

    @Override
    public int batchAdd(final Collection<Object[]> moreRowsCollection) {
        this.collection.addAll(moreRowsCollection);
        return this.collection.size();
    }

    @Override
    public void clear() {
        // Only committed rows are removed; staged rows survive and can still be flushed.
        this.collection.clear();
    }

    @Override
    public int cache(Object[] rowData) {
        this.cacheList.add(rowData);
        return this.cacheList.size();
    }

    @Override
    public int cachedSize() {
        return this.cacheList.size();
    }

    @Override
    public boolean flush() {
        if (this.cacheList.isEmpty()) {
            // Returns false when nothing is staged. For example, caching two rows onto three
            // committed ones and flushing returns true, with size 5 and cachedSize 0.
            return false;
        }
        boolean result = this.collection.addAll(this.cacheList);
        this.cacheList.clear();
        return result;
    }

    @Override
    public boolean clearCache() {
        this.cacheList.clear();
        // Always returns true, even when nothing was staged.
        return true;
    }
}
