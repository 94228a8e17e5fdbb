/*
 * Iterator over query result rows that also exposes column metadata and the underlying source,
 * with size and first-row peeking offered only where the support flags say so.
 */
package kd.fi.v2.fah.ds.query;

import java.util.Iterator;

/**
 * The unified interface to iterate the query results.
 */
public interface IQueryResultSet<DS, ROW> extends Iterator<IQueryResultDataRow<ROW>> {
    IQueryResultMeta getRowMeta();

    DS getSource();

    int getSize();

    boolean supportGetSize();

    boolean supportPeekFirstRow();

    ROW peekFirstRow();

    @Override
    boolean hasNext();

    @Override
    IQueryResultDataRow<ROW> next();
}
