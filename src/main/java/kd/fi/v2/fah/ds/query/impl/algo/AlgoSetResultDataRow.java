/*
 * Row accessor over a kd.bos.algo Row: the value getters read straight from the Row instead of
 * using the converter-based defaults of the parent, and a configurable column supplies the row id.
 */
package kd.fi.v2.fah.ds.query.impl.algo;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.algo.Row;
import kd.fi.v2.fah.ds.query.IQueryResultMeta;
import kd.fi.v2.fah.ds.query.impl.common.AbstractQueryResultDataRow;

public class AlgoSetResultDataRow extends AbstractQueryResultDataRow<Row> {
    /**
     * The default of -1 means no row-id column, and the two constructors without an index leave it
     * there.
     */
    protected int rowIdColumnIndex = -1;

    public AlgoSetResultDataRow(IQueryResultMeta meta) {
        super(meta);
    }

    public AlgoSetResultDataRow(Row sourceDataRow, IQueryResultMeta meta) {
        super(sourceDataRow, meta);
    }

    public AlgoSetResultDataRow(IQueryResultMeta meta, int rowIdColumnIndex) {
        super(meta);
        this.rowIdColumnIndex = rowIdColumnIndex;
    }

    public AlgoSetResultDataRow(Row sourceDataRow, IQueryResultMeta meta, int rowIdColumnIndex) {
        super(sourceDataRow, meta);
        this.rowIdColumnIndex = rowIdColumnIndex;
    }

    public int getRowIdColumnIndex() {
        return rowIdColumnIndex;
    }

    @Override
    public Object get(int index) {
        return sourceRow.get(index);
    }

    /**
     * Looks the name up on the Row itself, bypassing the meta-based index lookup of the parent.
     */
    @Override
    public Object get(String nameOrAlias) {
        return sourceRow.get(nameOrAlias);
    }

    @Override
    public Boolean getBoolean(int index) {
        return sourceRow.getBoolean(index);
    }

    @Override
    public Date getDate(int index) {
        return sourceRow.getDate(index);
    }

    @Override
    public String getString(int index) {
        return sourceRow.getString(index);
    }

    @Override
    public BigDecimal getBigDecimal(int index) {
        return sourceRow.getBigDecimal(index);
    }

    @Override
    public Long getLong(int index) {
        return sourceRow.getLong(index);
    }

    @Override
    public Integer getInteger(int index) {
        return sourceRow.getInteger(index);
    }

    @Override
    public Short getShort(int index) {
        // Narrows the Row's Integer, so values outside the short range wrap, for example 40000
        // becomes -25536; null stays null.
        Integer value = sourceRow.getInteger(index);
        return (value != null ? value.shortValue() : null);
    }

    @Override
    public Byte getByte(int index) {
        // The same narrowing applies to bytes: 200 becomes -56, and null stays null.
        Integer value = sourceRow.getInteger(index);
        return (value != null ? value.byteValue() : null);
    }

    @Override
    public Double getDouble(int index) {
        return sourceRow.getDouble(index);
    }

    @Override
    public Float getFloat(int index) {
        // Narrows the Row's Double to float, losing precision for values a float cannot hold
        // exactly; null stays null.
        Double value = sourceRow.getDouble(index);
        return (value != null ? value.floatValue() : null);
    }

    @Override
    public Object getRowId() {
        // A negative index throws instead of returning null, so a row must be built with an index
        // before ids can be read.
        if (rowIdColumnIndex >= 0) {
            return sourceRow.get(rowIdColumnIndex);
        }
        throw new IllegalArgumentException("Row ID Column Index is null!");
    }
}
