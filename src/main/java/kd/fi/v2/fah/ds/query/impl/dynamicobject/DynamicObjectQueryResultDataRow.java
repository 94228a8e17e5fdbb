/*
 * Presents one DynamicObject as a query-result row. Every index, name and typed read is answered
 * by delegating to sourceRow, the object held by the superclass. Types the object has no direct
 * reader for are derived: Short and Byte narrow its int reading, and Double and Float convert its
 * BigDecimal reading. A null reading is returned as null.
 */
package kd.fi.v2.fah.ds.query.impl.dynamicobject;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.v2.fah.ds.query.IQueryResultMeta;
import kd.fi.v2.fah.ds.query.impl.common.AbstractQueryResultDataRow;

/**
 * @description: 以 DynamicObject 格式返回的查询结果数据集行
 **/
public class DynamicObjectQueryResultDataRow extends AbstractQueryResultDataRow<DynamicObject> {

    /**
     * Takes only the metadata and leaves the source object to be supplied later, as the result set
     * does through setNextSourceRow.
     */
    public DynamicObjectQueryResultDataRow(IQueryResultMeta meta) {
        super(meta);
    }

    public DynamicObjectQueryResultDataRow(DynamicObject sourceDataRow, IQueryResultMeta meta) {
        super(sourceDataRow, meta);
    }

    @Override
    public Object get(int index) {
        return this.sourceRow.get(index);
    }

    /**
     * The name is passed as given to the DynamicObject, which resolves it against its own
     * properties.
     */
    @Override
    public Object get(String nameOrAlias) {
        return this.sourceRow.get(nameOrAlias);
    }

    @Override
    public Boolean getBoolean(int index) {
        return this.sourceRow.getBoolean(index);
    }

    @Override
    public Date getDate(int index) {
        return this.sourceRow.getDate(index);
    }

    @Override
    public String getString(int index) {
        return this.sourceRow.getString(index);
    }

    @Override
    public BigDecimal getBigDecimal(int index) {
        return this.sourceRow.getBigDecimal(index);
    }

    @Override
    public Long getLong(int index) {
        return this.sourceRow.getLong(index);
    }
    @Override
    public Integer getInteger(int index) {
        return this.sourceRow.getInt(index);
    }

    @Override
    public Short getShort(int index) {
        // Narrowing follows Java's cast rules and drops the high bits, so a stored 40000 comes
        // back as -25536.
        Integer val = this.sourceRow.getInt(index);
        return val != null? val.shortValue() : null;
    }

    @Override
    public Byte getByte(int index) {
        // Only the low eight bits survive, so 200 comes back as -56 and 300 as 44.
        Integer val = this.sourceRow.getInt(index);
        return val != null? val.byteValue() : null;
    }

    @Override
    public Double getDouble(int index) {
        // Goes through BigDecimal, so digits beyond a double's precision are rounded off; getFloat
        // below does the same with float precision.
        BigDecimal val = this.sourceRow.getBigDecimal(index);
        return val != null? val.doubleValue() : null;
    }

    @Override
    public Float getFloat(int index) {
        BigDecimal val = this.sourceRow.getBigDecimal(index);
        return val != null? val.floatValue() : null;
    }

    @Override
    public Object getRowId() {
        // The row id is the object's primary key value, not its position in the result set.
        return this.sourceRow.getPkValue();
    }
}
