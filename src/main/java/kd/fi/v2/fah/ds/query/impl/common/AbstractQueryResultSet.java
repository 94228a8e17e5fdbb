/*
 * Base for result-set wrappers that hold the source, its meta and the row object handed out by
 * next; subclasses set meta and currentDataRow and implement hasNext and next. Size and first-row
 * peeking are switched off by default.
 */
package kd.fi.v2.fah.ds.query.impl.common;

import kd.fi.v2.fah.ds.query.IQueryResultDataRow;
import kd.fi.v2.fah.ds.query.IQueryResultMeta;
import kd.fi.v2.fah.ds.query.IQueryResultSet;

/**
 * The class wraps the original query results to offer a unified way to get values from the row set.
 */
public abstract class AbstractQueryResultSet<DS, ROW, META extends IQueryResultMeta> implements IQueryResultSet<DS, ROW> {

    protected DS sourceRS;
    protected META meta;
    protected IQueryResultDataRow<ROW> currentDataRow;

    /**
     * This constructor skips the null check and leaves the source unset until a subclass assigns
     * it.
     */
    public AbstractQueryResultSet() {
    }

    public AbstractQueryResultSet(DS source) {
        // Fails at construction, so a null source never reaches hasNext or next.
        if (source == null) {
            throw new IllegalArgumentException("Source Data Result Collection cannot be null!");
        }
        this.sourceRS = source;
    }

    @Override
    public boolean supportGetSize() {
        return false;
    }

    @Override
    public boolean supportPeekFirstRow() {
        return false;
    }

    @Override
    public ROW peekFirstRow() {
        return null;
    }

    @Override
    public IQueryResultMeta getRowMeta() {
        return meta;
    }

    @Override
    public DS getSource() {
        return sourceRS;
    }

    @Override
    public int getSize() {
        // Returns 0 whatever the real row count is, so check supportGetSize before trusting it.
        return 0;
    }
}
