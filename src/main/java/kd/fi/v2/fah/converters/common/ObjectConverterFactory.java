/*
 * Converts arbitrary values, such as text input or JDBC column values, into a requested Java type:
 * Byte, Short, Integer, Long, Float, Double, BigInteger, BigDecimal, Character, String, Boolean,
 * java.util.Date or java.sql.Timestamp. The convert entry point returns the source unchanged when
 * it already fits the target class, and it matches names against enum constants. For other targets
 * it resolves the class name through parseClassDataType to a CommonDataTypeEnums constant, and
 * that constant's converter does the work. Most converters return the caller's default for null
 * input and for text that cannot be parsed, the latter through the shared parseFromString helper.
 * The enum can also read a result-set column with the JDBC getter for its type, and the getXxx
 * methods at the end are typed shortcuts over convert.
 */
package kd.fi.v2.fah.converters.common;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Function;

/**
 * 将各种Java基础对象，字符串，等相互进行强制转换的工具类 包含：Byte，Short，Integer，Long， Boolean，Character， String，BigInteger，BigDecimal，
 * SQL 和 Java 特殊时间类型
 */
public class ObjectConverterFactory {

    /**
     * Pairs each supported type with a code, its class and a single shared converter instance. The
     * converters keep no per-call state apart from the date formatters, which DateConverter guards
     * with a lock.
     */
    public static enum CommonDataTypeEnums {

        Byte(0, java.lang.Byte.class, new ObjectConverterFactory.ByteConverter()),
        Short(1, java.lang.Short.class, new ObjectConverterFactory.ShortConverter()),
        Integer(2, java.lang.Integer.class, new ObjectConverterFactory.IntegerConverter()),
        Long(3, java.lang.Long.class, new ObjectConverterFactory.LongConverter()),
        Double(4, java.lang.Double.class, new ObjectConverterFactory.DoubleConverter()),
        Float(5, java.lang.Float.class, new ObjectConverterFactory.FloatConverter()),

        BigInteger(6, java.math.BigInteger.class, new ObjectConverterFactory.BigIntegerConverter()),
        BigDecimal(7, java.math.BigDecimal.class, new ObjectConverterFactory.BigDecimalConverter()),

        Character(8, java.lang.Character.class, new ObjectConverterFactory.CharConverter()),
        String(9, java.lang.String.class, new ObjectConverterFactory.StringConverter()),
        Boolean(10, java.lang.Boolean.class, new ObjectConverterFactory.BooleanConverter()),

        Date(11, java.util.Date.class, new ObjectConverterFactory.DateConverter()),
        /**
         * Reuses the date parsing, then rewraps a plain Date as a Timestamp with the same
         * millisecond value. A null result or a value that is already a Timestamp passes through
         * unchanged.
         */
        Timestamp(12, java.sql.Timestamp.class, new ObjectConverterFactory.DateConverter() {
            @Override
            public java.util.Date convert(Object source, java.util.Date defaultValue) {
                java.util.Date date = super.convert(source, defaultValue);
                return date == null || date instanceof java.sql.Timestamp ? date : new java.sql.Timestamp(date.getTime());
            }
        }),
        /**
         * Fallback for unknown classes. It hands back the source as it is and ignores the default.
         */
        ObjectType(99, Object.class, (source, defaultValue) -> source);

        /**
         * Nothing in this class reads the code except getCode.
         */
        int code;
        Class<?> clazzType;
        Converter<?> converter;

        private CommonDataTypeEnums(int code, Class<?> clazzType, Converter<?> converter) {
            this.code = code;
            this.clazzType = clazzType;
            this.converter = converter;
        }

        public int getCode() {
            return code;
        }

        public Converter<?> getConverter() {
            return converter;
        }

        public Class getClassType() {
            return clazzType;
        }

        /**
         * 按当前数据类型读取结果集中指定列的值
         *
         * @param resultSet 结果集
         * @param colIndex  列序号
         * @return 列值
         * @throws java.sql.SQLException 读取失败
         */
        public Object getResultSetValue(ResultSet resultSet, int colIndex) throws SQLException {
            // Picks the JDBC getter that matches this type, so callers get a value of the column's
            // declared type instead of whatever getObject would produce.
            switch (this) {
                // The primitive getters for Byte, Short, Integer, Long and Boolean return 0 or
                // false for SQL NULL, so these cases never yield null.
                case Byte:
                    return resultSet.getByte(colIndex);
                case Short:
                    return resultSet.getShort(colIndex);
                case Integer:
                    return resultSet.getInt(colIndex); // 不会返回null
                case Long:
                    return resultSet.getLong(colIndex);

                // Character columns are read as the whole string, not as a single char.
                case Character:
                case String:
                    return resultSet.getString(colIndex);
                case Timestamp:
                    return resultSet.getTimestamp(colIndex);
                // getDate returns a java.sql.Date, which is a subclass of java.util.Date.
                case Date:  // 日期类型，已经转换为 java.util.Date对象
                    return resultSet.getDate(colIndex);

                case Boolean:
                    return resultSet.getBoolean(colIndex);

                // Both big-number types are read as BigDecimal, so a BigInteger column comes back
                // as a BigDecimal.
                case BigInteger:
                case BigDecimal:
                    return resultSet.getBigDecimal(colIndex);

                // Double, Float and ObjectType have no case of their own and fall through to
                // getObject here.
                default:
                    return resultSet.getObject(colIndex); // 对象
            }
        }
    }

    /**
     * A null class gets the pass-through converter. Otherwise lookup goes by Class.getName, so
     * int.class ("int") and Integer.class ("java.lang.Integer") both resolve to IntegerConverter.
     */
    public static Converter<?> getConverter(Class<?> clazzType) {
        return clazzType == null ? CommonDataTypeEnums.ObjectType.getConverter() : parseClassDataType(clazzType.getName()).getConverter();
    }

    /**
     * Maps a class name, primitive or boxed, onto a type constant. A null name makes the String
     * switch throw a NullPointerException, which is why getConverter checks for null first.
     */
    public static CommonDataTypeEnums parseClassDataType(String className) {
        switch (className) {
            case "byte":
            case "java.lang.Byte":
                return CommonDataTypeEnums.Byte;
            case "short":
            case "java.lang.Short":
                return CommonDataTypeEnums.Short;
            case "int":
            case "java.lang.Integer":
                return CommonDataTypeEnums.Integer;
            case "long":    // 长整型
            case "java.lang.Long": // 长整型
                return CommonDataTypeEnums.Long;
            case "double":   // 浮点数
            case "java.lang.Double": // 浮点数
                return CommonDataTypeEnums.Double;
            case "float":
            case "java.lang.Float":
                return CommonDataTypeEnums.Float;

            case "java.math.BigInteger":
                return CommonDataTypeEnums.BigInteger;
            case "java.math.BigDecimal":
                return CommonDataTypeEnums.BigDecimal;

            case "char":
            case "java.lang.Character":
                return CommonDataTypeEnums.Character;
            case "java.lang.String":
                return CommonDataTypeEnums.String;
            case "boolean":
            case "java.lang.Boolean":  // 布尔值
                return CommonDataTypeEnums.Boolean;

            // java.sql.Date shares the Date constant, so conversion to java.sql.Date goes through
            // DateConverter.
            case "java.sql.Date":
            case "java.util.Date":  // 日期类型，已经转换为 java.util.Date对象
                return CommonDataTypeEnums.Date;

            case "java.sql.Timestamp":   // Timestamp日期格式 getTimestamp ，转换为java.sql.Timestamp对象
                return CommonDataTypeEnums.Timestamp;

            // Any name not listed, for example java.lang.Void or a custom class, resolves to
            // ObjectType, whose converter returns the source as is.
            default:
                return CommonDataTypeEnums.ObjectType;
        }
    }

    /**
     * 强制将source转换为指定类型，source为null时返回默认值
     * <blockquote><pre>
     * ObjectConverterFactory.convert(null,Date.class) = null
     * ObjectConverterFactory.convert(null,Object.class) = null
     * ObjectConverterFactory.convert(null,Void.class) = null
     * ObjectConverterFactory.convert(null,Void.TYPE) = null
     * ObjectConverterFactory.convert(null,long.class) = null
     * ObjectConverterFactory.convert(null,String.class) = null
     * ObjectConverterFactory.convert(null,int.class) = null
     * </pre></blockquote>
     *
     * @param <T>          Object result return type
     * @param source       the object which to be converted
     * @param clazz        the classtype to be converted
     * @param defaultValue the value returned when source is null or cannot be parsed
     * @return converted object; null if the enum constant can't be found
     */
    public static <T> T convert(Object source, Class<T> clazz, T defaultValue) {
        // Every target falls back to the default on null, which is why the two-argument overload
        // yields null for each class in the examples above.
        if (source == null || clazz == void.class) return defaultValue;

        // Object.class 和 clazz == null 不强制转换
        if (clazz == null || clazz == Object.class || source == null || clazz.isAssignableFrom(source.getClass())) {
            return (T) source;

        } else if (clazz.isEnum()) { // 否则尝试进行映射
            // Any Enum instance is returned as is, without checking that it belongs to clazz.
            if (source instanceof Enum) {
                return (T) source;
            }
            // The lookup uses the exact, case-sensitive constant name. For example, "Long" matches
            // CommonDataTypeEnums.Long, but "long" matches nothing.
            String targetName = String.valueOf(source);
            T[] enums = clazz.getEnumConstants();
            for (Object v : enums) {
                if (((Enum) v).name().equals(targetName)) {
                    return (T) v;
                }
            }
            // When no constant matches, the result is null regardless of defaultValue.
            return null;//can't find
        }

        // 类型转换
        return (T) ((Converter) getConverter(clazz)).convert(source, defaultValue);

    }

    /**
     * Same as the three-argument form, with null as the default for null or unparseable input.
     */
    public static <T> T convert(Object source, Class<T> clazz) {
        return convert(source, clazz, null);
    }

    /**
     * 字符串类型转换器
     */
    public static class StringConverter implements Converter<String> {

        @Override
        public String convert(Object source, String defaultValue) {
            // Uses String.valueOf, so any non-null value converts, for example 12.50 as a
            // BigDecimal gives "12.50".
            return source == null ? defaultValue : String.valueOf(source);
        }

        /**
         * True exactly when convert would not fall back to the default.
         */
        @Override
        public boolean test(Object source) {
            return source != null;
        }
    }

    /**
     * 长整型转换器
     */
    public static class LongConverter implements Converter<Long> {

        @Override
        public Long convert(Object source, Long defaultValue) {
            // Numbers are narrowed with longValue, so a Double 3.9 gives 3. Other values are
            // parsed from their text, and if parsing fails the default comes back.
            if (source == null) return defaultValue;

            if (source instanceof Number) {
                return ((Number) source).longValue();
            } else {
                return parseFromString(source, src -> Long.parseLong(src), defaultValue);
            }
        }

    }

    /**
     * 整型转换器
     */
    public static class IntegerConverter implements Converter<Integer> {

        @Override
        public Integer convert(Object source, Integer defaultValue) {
            // Narrowing uses intValue, so a Long above the int range wraps around. Text such as
            // "12.5" fails Integer.parseInt and returns the default.
            if (source == null) return defaultValue;

            if (source instanceof Number) {
                return ((Number) source).intValue();
            } else {
                return parseFromString(source, src -> Integer.parseInt(src), defaultValue);
            }
        }

    }

    /**
     * 浮点数类型转换器
     */
    public static class FloatConverter implements Converter<Float> {

        @Override
        public Float convert(Object source, Float defaultValue) {
            // floatValue may lose precision for large longs or doubles. Text goes through
            // Float.parseFloat.
            if (source == null) return defaultValue;

            if (source instanceof Number) {
                return ((Number) source).floatValue();
            } else {
                return parseFromString(source, src -> Float.parseFloat(src), defaultValue);
            }
        }

    }

    /**
     * 浮点数类型转换器
     */
    public static class DoubleConverter implements Converter<Double> {

        @Override
        public Double convert(Object source, Double defaultValue) {
            // Numbers convert with doubleValue. Text such as " 1e3 " is trimmed and parsed to
            // 1000.0.
            if (source == null) return defaultValue;

            if (source instanceof Number) {
                return ((Number) source).doubleValue();
            } else {
                return parseFromString(source, src -> Double.parseDouble(src), defaultValue);
            }
        }
    }

    /**
     * 短整型类型转换器
     */
    public static class ShortConverter implements Converter<Short> {

        @Override
        public Short convert(Object source, Short defaultValue) {
            // shortValue keeps only the low 16 bits, so an Integer 70000 becomes 4464.
            if (source == null) return defaultValue;

            if (source instanceof Number) {
                return ((Number) source).shortValue();
            } else {
                return parseFromString(source, src -> Short.parseShort(src), defaultValue);
            }
        }

    }

    /**
     * 布尔类型转换器
     */
    public static class BooleanConverter implements Converter<Boolean> {

        @Override
        public Boolean convert(Object source, Boolean defaultValue) {
            // A non-null source never yields the default here. Any text outside the accepted true
            // words, including "0", "no" or "abc", gives FALSE.
            if (source == null) return defaultValue;

            if (source instanceof Boolean) {
                return (Boolean) source;
            } else {
                // Matching is trimmed and case-insensitive, so " Yes " is TRUE. A number converts
                // through its text, so 1 is TRUE but 1.0 ("1.0") is FALSE.
                switch (String.valueOf(source).trim().toLowerCase(Locale.ENGLISH)) {
                    case "ok":
                    case "y":
                    case "yes":
                    case "t":
                    case "true":
                    case "1":
                        return Boolean.TRUE;
                    default:
                        return Boolean.FALSE;
                }
            }
        }
    }

    /**
     * 字符类型转换器
     */
    public static class CharConverter implements Converter<Character> {

        @Override
        public Character convert(Object source, Character defaultValue) {
            // Takes the first character of the text form, so "abc" gives 'a' and the number 65
            // gives '6'.
            if (source == null) return defaultValue;

            if (source instanceof Character) {
                return (Character) source;
            } else {
                try {
                    // An empty string makes charAt(0) throw, and the catch turns that into the
                    // default.
                    return String.valueOf(source).charAt(0);
                } catch (Exception ex) {
                    return defaultValue;
                }
            }
        }

    }

    /**
     * 字节类型转换器
     */
    public static class ByteConverter implements Converter<Byte> {

        @Override
        public Byte convert(Object source, Byte defaultValue) {
            // byteValue keeps only the low 8 bits, so a Long 300 becomes 44. Text must fit the
            // range -128 to 127, or the default is returned.
            if (source == null) return defaultValue;

            if (source instanceof Number) {
                return ((Number) source).byteValue();
            } else {
                return parseFromString(source, src -> Byte.parseByte(src), defaultValue);
            }
        }

    }

    /**
     * Converts by dispatching on the runtime class of the source rather than on instanceof checks.
     */
    public static class BigIntegerConverter implements Converter<BigInteger> {

        @Override
        public BigInteger convert(Object source, BigInteger defaultValue) {
            if (source == null) return defaultValue;

            // The source's class name is fed through the same lookup used for targets, so a
            // java.sql.Date source lands on the Date constant.
            CommonDataTypeEnums dataType = parseClassDataType(source.getClass().getName());
            switch (dataType) {
                case Byte:
                case Short:
                case Integer:
                case Long:
                case Double:
                case Float:
                    // Floating values are truncated via longValue, so 3.7 gives 3. Values beyond
                    // the long range are clamped to Long.MIN_VALUE or Long.MAX_VALUE first.
                    return BigInteger.valueOf(((Number) source).longValue());

                case Character:
                case String:
                case ObjectType:
                    // Unlisted classes such as AtomicLong are parsed from their toString text, and
                    // a Character '7' becomes 7.
                    return parseFromString(source, src -> new BigInteger(src), defaultValue);

                case Boolean:
                    // true maps to 1 and false to 0.
                    return (Boolean) source ? BigInteger.ONE : BigInteger.ZERO;
                case BigInteger:
                    return (BigInteger) source;
                case BigDecimal:
                    return ((BigDecimal) source).toBigInteger();

                // Reached by Date and Timestamp sources, which are not converted but raise an
                // exception.
                default:
                    throw new IllegalStateException("Unsupported Data Type: " + dataType + ", Value=" + source);
            }
        }
    }

    /**
     * Shared text path for the number converters. The source is trimmed, blank text or "null" in
     * any case yields the default, and any exception from the parser also yields the default
     * instead of propagating.
     */
    private static <T> T parseFromString(Object source, Function<String, T> parseFunc, T defaultValue) {
        String src = (source instanceof String) ? (String) source : source.toString();
        src = src.trim();
        if ("".equals(src) || "null".equalsIgnoreCase(src)) return defaultValue;
        try {
            return parseFunc.apply(src);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Converts by the source's runtime class, the same way BigIntegerConverter does, but keeps
     * fractional values.
     */
    public static class BigDecimalConverter implements Converter<BigDecimal> {

        @Override
        public BigDecimal convert(Object source, BigDecimal defaultValue) {
            if (source == null) return defaultValue;

            CommonDataTypeEnums dataType = parseClassDataType(source.getClass().getName());
            switch (dataType) {
                case Byte:
                    // Byte, Short and Integer unbox and widen to the int constructor, and Long
                    // uses the long constructor, so the results are exact.
                    return new BigDecimal((Byte) source);
                case Short:
                    return new BigDecimal((Short) source);
                case Integer:
                    return new BigDecimal((Integer) source);
                case Long:
                    return new BigDecimal((Long) source);
                case Character:
                case String:
                case ObjectType:
                    return parseFromString(source, src -> new BigDecimal(src), defaultValue);
                case Boolean:
                    return (Boolean) source ? BigDecimal.ONE : BigDecimal.ZERO;
                case BigInteger:
                    return new BigDecimal((BigInteger) source);

                case BigDecimal:
                    return (BigDecimal) source;
                // BigDecimal.valueOf goes through Double.toString, so 0.1 gives 0.1 rather than
                // the full binary expansion.
                case Double:
                    return BigDecimal.valueOf((Double) source);
                // The float is widened to double first, so 0.1f gives 0.10000000149011612.
                case Float:
                    return BigDecimal.valueOf((Float) source);

                default:
                    // As in BigIntegerConverter, Date and Timestamp sources end up here and throw.
                    throw new IllegalStateException("Unsupported Data Type: " + dataType + ", Value=" + source);
            }
        }
    }

    /**
     * 日期时间类型装换器
     */
    public static class DateConverter implements Converter<Date> {

        /**
         * SimpleDateFormat is not thread-safe, so these shared instances are only used inside the
         * synchronized block below. Each uses the default locale and time zone, and each is
         * lenient by default, so a month 13 rolls into the next year instead of failing.
         */
        private static final SimpleDateFormat Short_Year = new SimpleDateFormat("yyyy");
        private static final SimpleDateFormat Year_Month = new SimpleDateFormat("yyyy.MM");
        private static final SimpleDateFormat Month_Year = new SimpleDateFormat("MM.yyyy");

        private static final SimpleDateFormat Full_Date = new SimpleDateFormat("yyyy.MM.dd");
        private static final SimpleDateFormat Euro_Full_Date = new SimpleDateFormat("MM.dd.yyyy");

        private static final SimpleDateFormat Full_Date_Time = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        private static final SimpleDateFormat Euro_Full_Date_Time = new SimpleDateFormat("MM.dd.yyyy HH:mm:ss");

        /**
         * Protected so that the Timestamp constant can subclass it while outside code cannot
         * create more instances.
         */
        protected DateConverter() {
        }

        @Override
        public Date convert(Object source, Date defaultValue) {
            SimpleDateFormat formatter;

            if (source == null) return defaultValue;
            // Any Date, including Timestamp and java.sql.Date, is returned as it is.
            if (source instanceof Date) return (Date) source;

            // Normalises the separators -, $, _, / and \ to '.', so "2001-01-01", "2001/01/01" and
            // "2001_01_01" all fit the dotted patterns.
            String buf = String.valueOf(source.toString()).trim().replace("-", ".").replace("$", ".").replace("_", ".").replace("/", ".").replace("\\", ".");

            //不约束格式不同时间分隔符的处理
            int length = buf.length();
            // The format is chosen by text length alone: 4 is a year, 7 is year and month, 10 is a
            // date, and 19 is a date with time.
            switch (length) {
                case 4: //年
                    formatter = Short_Year;
                    break;
                // Shorter text cannot be indexed at position 2, so it returns the default.
                default: {

                    // 日期格式，顺序，支持 2001.01.01，2001-01-01/2001$01$01/2001_01_01
                    if (length < 3) return defaultValue;
                    // A dot at index 2 means a two-digit month comes first: "01.2001" is
                    // month-first, while "2001.01" is year-first.
                    boolean yearFirstFormat = buf.charAt(2) != '.';
                    // 时间：yyyy-MM-dd HH:mm:ss
                    boolean hasTime = buf.charAt(buf.length() - 3) != ':';

                    switch (length) {
                        case 7: //年-月
                            formatter = yearFirstFormat ? Year_Month : Month_Year;
                            break;
                        case 10: //标准日期，无时间
                            formatter = yearFirstFormat ? Full_Date : Euro_Full_Date;
                            break;
                        case 19: //标准的日期+时间
                            formatter = yearFirstFormat ? Full_Date_Time : Euro_Full_Date_Time;
                            break;

                        // Any other length is taken as epoch milliseconds, for example
                        // "1700000000000" with 13 digits. A 4-digit number is always read as a
                        // year instead.
                        default:
                            // 其他长度按毫秒时间戳解析
                            try {
                                return new Date(Long.parseLong(buf));
                            } catch (Exception ex) {
                                // 无法识别类型，则使用默认的值
                                return defaultValue;
                            }
                    }

                }
            }

            // Locks the shared formatter for the parse, because concurrent parses on one
            // SimpleDateFormat can corrupt its internal calendar.
            synchronized (formatter) {
                try {
                    return formatter.parse(buf);
                } catch (ParseException ex) {
                    // 无法识别类型，则使用默认的值
                    return defaultValue;
                }
            }
        }

    }

    /**
     * The getXxx pairs delegate to convert with a fixed target class. The one-argument forms use
     * null as the default.
     */
    public static Boolean getBoolean(Object source, Boolean defaultValue) {
        return convert(source, Boolean.class, defaultValue);
    }

    public static Boolean getBoolean(Object source) {
        return convert(source, Boolean.class, null);
    }

    public static Date getDate(Object source, Date defaultValue) {
        return convert(source, Date.class, defaultValue);
    }

    public static Date getDate(Object source) {
        return convert(source, Date.class, null);
    }

    public static String getString(Object source, String defaultValue) {
        return convert(source, String.class, defaultValue);
    }

    public static String getString(Object source) {
        return convert(source, String.class, null);
    }

    public static Character getCharacter(Object source, Character defaultValue) {
        return convert(source, Character.class, defaultValue);
    }

    public static Character getCharacter(Object source) {
        return convert(source, Character.class, null);
    }

    /**
     * Date and Timestamp sources throw IllegalStateException here instead of returning the
     * default.
     */
    public static BigInteger getBigInteger(Object source, BigInteger defaultValue) {
        return convert(source, BigInteger.class, defaultValue);
    }

    public static BigInteger getBigInteger(Object source) {
        return convert(source, BigInteger.class, null);
    }

    public static BigDecimal getBigDecimal(Object source, BigDecimal defaultValue) {
        return convert(source, BigDecimal.class, defaultValue);
    }

    public static BigDecimal getBigDecimal(Object source) {
        return convert(source, BigDecimal.class, null);
    }

    public static Long getLong(Object source, Long defaultValue) {
        return convert(source, Long.class, defaultValue);
    }

    public static Long getLong(Object source) {
        return convert(source, Long.class, null);
    }

    public static Integer getInteger(Object source, Integer defaultValue) {
        return convert(source, Integer.class, defaultValue);
    }

    public static Integer getInteger(Object source) {
        return convert(source, Integer.class, null);
    }

    public static Short getShort(Object source, Short defaultValue) {
        return convert(source, Short.class, defaultValue);
    }

    public static Short getShort(Object source) {
        return convert(source, Short.class, null);
    }

    public static Byte getByte(Object source, Byte defaultValue) {
        return convert(source, Byte.class, defaultValue);
    }

    public static Byte getByte(Object source) {
        return convert(source, Byte.class, null);
    }

    public static Double getDouble(Object source, Double defaultValue) {
        return convert(source, Double.class, defaultValue);
    }

    public static Double getDouble(Object source) {
        return convert(source, Double.class, null);
    }

    public static Float getFloat(Object source, Float defaultValue) {
        return convert(source, Float.class, defaultValue);
    }

    /**
     * Text that Float.parseFloat rejects gives null, and other numbers are narrowed with
     * floatValue.
     */
    public static Float getFloat(Object source) {
        return convert(source, Float.class, null);
    }

}
