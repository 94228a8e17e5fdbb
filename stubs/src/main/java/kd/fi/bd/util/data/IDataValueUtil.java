// Stand-in for the vendor module's kd.fi.bd.util.data.IDataValueUtil, written from this project's calls.
// getObjectEnumType: -1 null, 0 a single value, 1 an array, 2 a collection or other iterable, 3 a map (its values).
package kd.fi.bd.util.data;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public class IDataValueUtil {

    public static int getObjectEnumType(Object src) {
        if (src == null) return -1;
        if (src.getClass().isArray()) return 1;
        if (src instanceof Iterable) return 2;
        if (src instanceof Map) return 3;
        return 0;
    }

    public static <T> void enumerateObject(Object src, BiConsumer<Integer, T> consumer) {
        int index = 0;
        switch (getObjectEnumType(src)) {
            case 0:
                consumer.accept(0, (T) src);
                break;
            case 1:
                for (int len = Array.getLength(src); index < len; index++) {
                    consumer.accept(index, (T) Array.get(src, index));
                }
                break;
            case 2:
                for (Object item : (Iterable<?>) src) {
                    consumer.accept(index++, (T) item);
                }
                break;
            case 3:
                for (Object item : ((Map<?, ?>) src).values()) {
                    consumer.accept(index++, (T) item);
                }
                break;
            default:
        }
    }

    public static List<Object> enumerateObjectToList(Object src) {
        List<Object> result = new ArrayList<>();
        enumerateObject(src, (index, item) -> result.add(item));
        return result;
    }

    public static List<Object> enumerateObjectToList(Object src, Function<Object, Object> converter) {
        List<Object> result = new ArrayList<>();
        enumerateObject(src, (index, item) -> result.add(converter.apply(item)));
        return result;
    }
    /** The items of the array joined by the delimiter (null items left out when skipNull); null for no array or no item. */
    public static String arrayToString(Object[] array, char delimiter, boolean skipNull) {
        if (array == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (Object item : array) {
            if (item == null && skipNull) {
                continue;
            }
            if (result.length() > 0) {
                result.append(delimiter);
            }
            result.append(item);
        }
        return result.length() == 0 ? null : result.toString();
    }

    /** A Boolean as it is, a number other than 0, or the text "true", "1", "yes" (any case); else false. */
    public static Boolean getBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = value == null ? "" : value.toString().trim();
        return "true".equalsIgnoreCase(text) || "1".equals(text) || "yes".equalsIgnoreCase(text);
    }
}
