// Stand-in for the platform's interface kd.bos.algo.Row, written from this project's calls: one row by field name,
// and by position where the row knows its columns' order.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

public interface Row {

    Object get(String field);

    default Object get(int index) {
        throw new UnsupportedOperationException("this row has no column order");
    }

    default String getString(String field) {
        return (String) DataType.StringType.convertValue(get(field));
    }

    default Long getLong(String field) {
        return (Long) DataType.LongType.convertValue(get(field));
    }

    default Integer getInteger(String field) {
        return (Integer) DataType.IntegerType.convertValue(get(field));
    }

    default Boolean getBoolean(String field) {
        return (Boolean) DataType.BooleanType.convertValue(get(field));
    }

    default BigDecimal getBigDecimal(String field) {
        return (BigDecimal) DataType.BigDecimalType.convertValue(get(field));
    }

    default Date getDate(String field) {
        return (Date) get(field);
    }

    default String getString(int index) {
        return (String) DataType.StringType.convertValue(get(index));
    }

    default Long getLong(int index) {
        return (Long) DataType.LongType.convertValue(get(index));
    }

    default Integer getInteger(int index) {
        return (Integer) DataType.IntegerType.convertValue(get(index));
    }

    default Boolean getBoolean(int index) {
        return (Boolean) DataType.BooleanType.convertValue(get(index));
    }

    default BigDecimal getBigDecimal(int index) {
        return (BigDecimal) DataType.BigDecimalType.convertValue(get(index));
    }

    default Double getDouble(int index) {
        return (Double) DataType.DoubleType.convertValue(get(index));
    }

    default Date getDate(int index) {
        return (Date) get(index);
    }
}
