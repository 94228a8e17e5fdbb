/*
 * Base row accessor that holds the current source row, its metadata and a running index;
 * subclasses supply get(int), and the typed getters pass that raw value through
 * ObjectConverterFactory. The index starts at -1 and only setNextSourceRow advances it, so after
 * the first advance it reads 0.
 */
package kd.fi.v2.fah.ds.query.impl.common;

import java.math.BigDecimal;
import java.util.Date;

import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.ds.query.IQueryResultDataRow;
import kd.fi.v2.fah.ds.query.IQueryResultMeta;

public abstract class AbstractQueryResultDataRow<ROW> implements IQueryResultDataRow<ROW> {
    /**
     * Zero-based position of the current row among those fed through setNextSourceRow, and -1
     * before the first one.
     */
    protected int rowIndex;
    protected ROW sourceRow;
    protected IQueryResultMeta meta;

    public AbstractQueryResultDataRow(IQueryResultMeta meta) {
        this.meta = meta;
        this.rowIndex = -1;
    }

    public AbstractQueryResultDataRow(ROW sourceDataRow, IQueryResultMeta meta) {
        this.sourceRow = sourceDataRow;
        this.meta = meta;
        this.rowIndex = -1;
    }

    @Override
    public ROW getSourceRow() {
        return sourceRow;
    }

    @Override
    public AbstractQueryResultDataRow<ROW> setSourceRow(ROW sourceRow) {
        // Replaces the row without touching the index, so getRowIndex still reports the previous
        // position.
        this.sourceRow = sourceRow;
        return this;
    }

    @Override
    public AbstractQueryResultDataRow<ROW> setNextSourceRow(ROW sourceRow) {
        // The index rises after the row is set: three calls on a fresh row give indexes 0, 1 and
        // 2.
        this.sourceRow = sourceRow;
        this.rowIndex++;
        return this;
    }

    @Override
    public int getRowIndex() {
        return this.rowIndex;
    }

    @Override
    public void resetRowIndex() {
        this.rowIndex = -1;
    }

    @Override
    public IQueryResultMeta getMeta() {
        return this.meta;
    }

    @Override
    public Object get(String nameOrAlias) {
        // Resolves the name through the meta with throwException true and then reads by position,
        // so the naming rules are those of the meta rather than of the source row.
        return get(meta.getFieldIndex(nameOrAlias));
    }

    @Override
    public Boolean getBoolean(int index) {
        // Every typed getter goes through get(int), so a subclass needs only that method, and how
        // mismatched types convert is decided by ObjectConverterFactory.
        return ObjectConverterFactory.getBoolean(get(index));
    }

    @Override
    public Date getDate(int index) {
        return ObjectConverterFactory.getDate(get(index));
    }

    @Override
    public String getString(int index) {
        return ObjectConverterFactory.getString(get(index));
    }

    @Override
    public BigDecimal getBigDecimal(int index) {
        return ObjectConverterFactory.getBigDecimal(get(index));
    }

    @Override
    public Long getLong(int index) {
        return ObjectConverterFactory.getLong(get(index));
    }

    @Override
    public Integer getInteger(int index) {
        return ObjectConverterFactory.getInteger(get(index));
    }

    @Override
    public Short getShort(int index) {
        return ObjectConverterFactory.getShort(get(index));
    }

    @Override
    public Byte getByte(int index) {
        return ObjectConverterFactory.getByte(get(index));
    }

    @Override
    public Double getDouble(int index) {
        return ObjectConverterFactory.getDouble(get(index));
    }

    @Override
    public Float getFloat(int index) {
        return ObjectConverterFactory.getFloat(get(index));
    }
}
