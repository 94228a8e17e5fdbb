/*
 * Row view over a query result whose values are read by position or by name or alias and returned
 * as common Java types, while a row index tracks how far iteration has advanced.
 */
package kd.fi.v2.fah.ds.query;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The interface used for the unified retrieval of data from the query result.
 */
public interface IQueryResultDataRow<ROW> {
    IQueryResultMeta getMeta();

    int getRowIndex();

    void resetRowIndex();

    Object getRowId();

    Object get(int index);

    Object get(String nameOrAlias);

    ROW getSourceRow();

    IQueryResultDataRow<ROW> setSourceRow(ROW sourceRow);

    /**
     * Unlike setSourceRow, this also moves the row index forward in AbstractQueryResultDataRow, so
     * iterators use it for each new row.
     */
    IQueryResultDataRow<ROW> setNextSourceRow(ROW sourceRow);

    Boolean getBoolean(int index);

    Date getDate(int index);

    String getString(int index);

    BigDecimal getBigDecimal(int index);

    Long getLong(int index);

    Integer getInteger(int index);

    Short getShort(int index);

    Byte getByte(int index);

    Double getDouble(int index);

    Float getFloat(int index);
}
