// Stand-in for the platform's class kd.bos.algo.DataType, written from this project's calls: the type of a data set's
// column, which converts a value to its Java class (convertValue).
package kd.bos.algo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.function.Function;

public class DataType implements Serializable {

    public static final DataType StringType = new DataType("String", String.class, Object::toString);
    public static final DataType IntegerType = new DataType("Integer", Integer.class, v -> v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim()));
    public static final DataType LongType = new DataType("Long", Long.class, v -> v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim()));
    public static final DataType DoubleType = new DataType("Double", Double.class, v -> v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString().trim()));
    public static final DataType BigDecimalType = new DataType("BigDecimal", BigDecimal.class, v -> v instanceof BigDecimal ? v : new BigDecimal(v.toString().trim()));
    public static final DataType BooleanType = new DataType("Boolean", Boolean.class, v -> v instanceof Boolean ? v : "1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    public static final DataType DateType = new DataType("Date", Date.class, v -> (Date) v);
    public static final DataType AnyType = new DataType("Any", Object.class, v -> v);

    private final String name;
    private final Class<?> javaType;
    private final transient Function<Object, Object> converter;

    private DataType(String name, Class<?> javaType, Function<Object, Object> converter) {
        this.name = name;
        this.javaType = javaType;
        this.converter = converter;
    }

    /** The type of a column holding this value (AnyType for null or another class). */
    public static DataType of(Object value) {
        for (DataType type : new DataType[]{StringType, IntegerType, LongType, DoubleType, BigDecimalType, BooleanType, DateType}) {
            if (type.javaType.isInstance(value)) {
                return type;
            }
        }
        return AnyType;
    }

    public Object convertValue(Object value) {
        return value == null ? null : converter.apply(value);
    }

    public Class<?> getJavaType() {
        return javaType;
    }

    @Override
    public String toString() {
        return name;
    }
}
