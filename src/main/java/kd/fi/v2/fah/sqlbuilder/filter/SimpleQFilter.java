/*
 * Holds one filter condition (property, operator cp, value and value type) in a serializable form
 * and turns it into a QFilter. setFilterValue normalizes the value as it is stored: a collection,
 * array or iterator becomes a list and sets hasMulValue, while a single value is converted early
 * only when the type is Date. converToQFilter builds the QFilter and runs single values through
 * the type's converter; its one-argument overload chains the result onto an existing filter.
 * setFilterValue reads dataValueType, so the type must be set before the value for any conversion
 * to happen.
 */
package kd.fi.v2.fah.sqlbuilder.filter;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

import kd.bos.orm.query.QFilter;
import kd.fi.bd.util.data.IDataValueUtil;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;

/**
 * 简单过滤条件
 */
public class SimpleQFilter implements ISimpleQFilterGroupItem, Serializable {

    public static String in = "in";
    public static String like = "like";
    public static String large_equals = ">=";
    public static String less_equals = "<=";

    @JSONField(ordinal = 1)
    protected String property;
    @JSONField(ordinal = 2)
    protected String cp;
    @JSONField(ordinal = 3)
    protected ObjectConverterFactory.CommonDataTypeEnums dataValueType;
    /**
     * 过滤值，可以是单值和枚举多值
     */
    @JSONField(ordinal = 4)
    protected Object filterValue;

    /**
     * 与另外一组过滤条件的关系 true:and; false: or
     */
    protected boolean useAndJoin;

    //以下属性不持久化
    /**
     * 多值标识
     */
    protected transient boolean hasMulValue;

    public SimpleQFilter() {
    }

    /**
     * dataValueType is assigned before setFilterValue because that call reads it to convert list
     * elements or dates.
     */
    public SimpleQFilter(String property, String cp, Object value, ObjectConverterFactory.CommonDataTypeEnums dataValueType) {
        this.property = property;
        this.dataValueType = dataValueType;
        this.cp = cp;
        this.hasMulValue = false;
        setFilterValue(value);
    }

    public SimpleQFilter(String cp, Object value, ObjectConverterFactory.CommonDataTypeEnums dataValueType) {
        this(null, cp, value, dataValueType);
    }

    /**
     * cp is still null after the delegated call, so it is taken from the value: a list or array
     * such as [1, 2] gives "in", and a single value such as 5 gives "=".
     */
    public SimpleQFilter(Object value, ObjectConverterFactory.CommonDataTypeEnums dataValueType) {
        this(null, null, value, dataValueType);
        if (this.cp == null)
            this.cp = (this.hasMulValue ? "in" : "=");
    }

    /**
     * The QFilter's value goes through setFilterValue with ObjectType, so a multi value is listed
     * using that type's converter.
     */
    public SimpleQFilter(QFilter filter) {
        this(filter.getProperty(), filter.getCP(), filter.getValue(), ObjectConverterFactory.CommonDataTypeEnums.ObjectType);
    }

    @Override
    public String toString() {
        return "SimpleQFilter{" +
                "property='" + property + '\'' +
                ", cp='" + cp + '\'' +
                ", value=" + filterValue +
                ", hasMulValue=" + hasMulValue +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SimpleQFilter)) {
            return false;
        }
        SimpleQFilter that = (SimpleQFilter) o;
        // Only property, cp and value are compared, so two filters that differ only in
        // dataValueType or useAndJoin are equal.
        return Objects.equals(property, that.property) &&
                Objects.equals(cp, that.cp) &&
                Objects.equals(filterValue, that.filterValue);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int hashCode() {
        return Objects.hash(property, cp, filterValue);
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public Object getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Object filterValue) {
        this.hasMulValue = false;
        if (filterValue != null) {
            if (filterValue instanceof Collection || filterValue.getClass().isArray() || filterValue instanceof Iterator) {
                this.hasMulValue = true;
                // Without a type the elements are listed as they are; with a type each element
                // goes through that type's converter.
                filterValue = (this.dataValueType != null)
                        ? IDataValueUtil.enumerateObjectToList(filterValue, dataValueType.getConverter()::convert)
                        : IDataValueUtil.enumerateObjectToList(filterValue);
            } else {
                // Date is the only type whose single value is converted here; other single values
                // stay raw until converToQFilter converts them.
                if (dataValueType == ObjectConverterFactory.CommonDataTypeEnums.Date) {
                    filterValue = ObjectConverterFactory.convert(filterValue, Date.class);
                }
            }
        }

        this.filterValue = filterValue;
    }

    public QFilter converToQFilter(QFilter targetFilter) {
        QFilter newFilter = this.converToQFilter();
        // With no target the new filter is returned on its own; otherwise useAndJoin, which
        // defaults to false, picks and over or.
        return targetFilter == null ? newFilter :
                (this.useAndJoin ? targetFilter.and(newFilter) : targetFilter.or(newFilter));
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public QFilter converToQFilter() {
        // A list value is passed unchanged because its elements were already converted in
        // setFilterValue; a single value is converted again on every call.
        QFilter qFilter = new QFilter(this.property, this.cp,
                this.dataValueType != null && !this.hasMulValue ? dataValueType.getConverter().convert(filterValue) : filterValue);
        return qFilter;
    }

    public static QFilter[] convertToQFilter(SimpleQFilter[] srcFilters) {
        // Null or empty input gives null, not an empty array; a null element would throw when it
        // is converted.
        if (srcFilters == null || srcFilters.length == 0) return null;
        QFilter[] qFilters = new QFilter[srcFilters.length];
        int i = 0;
        for (SimpleQFilter filter : srcFilters) {
            qFilters[i++] = filter.converToQFilter();
        }

        return qFilters;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public boolean isHasMulValue() {
        return hasMulValue;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // hasMulValue is transient, so after deserialization it is recomputed from the value using
        // the same test that setFilterValue applies.
        this.hasMulValue = filterValue != null && (filterValue instanceof Collection
                || filterValue.getClass().isArray() || filterValue instanceof Iterator);
    }

    public ObjectConverterFactory.CommonDataTypeEnums getDataValueType() {
        return dataValueType;
    }

    /**
     * Changing the type does not reconvert the value already stored; only later setFilterValue and
     * converToQFilter calls use the new type.
     */
    public void setDataValueType(ObjectConverterFactory.CommonDataTypeEnums dataValueType) {
        this.dataValueType = dataValueType;
    }

    public boolean isUseAndJoin() {
        return useAndJoin;
    }

    public void setUseAndJoin(boolean useAndJoin) {
        this.useAndJoin = useAndJoin;
    }
}
