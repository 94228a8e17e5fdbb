// Stand-in for the platform's kd.bos.orm.query.QFilterUtil, written from this project's calls
// (the project's FahQFilterUtilHelper extends it): parameter text and IN-list helpers.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns filter values into filter text and builds IN-list parameters: a collection or array is
 * flattened one level into its items, and repeated values are dropped while first-seen order is
 * kept.
 */
class QFilterUtil {

    static boolean isNumber(Class<?> cls) {
        return Number.class.isAssignableFrom(cls)
                || (cls.isPrimitive() && cls != boolean.class && cls != char.class && cls != void.class);
    }

    /** A value as it is written in filter text: strings and dates quoted, several values joined by ','. */
    static String parametertoString(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Collection || value.getClass().isArray()) {
            StringBuilder text = new StringBuilder();
            for (Object item : toList(value)) {
                text.append(text.length() == 0 ? "" : ",").append(parametertoString(item));
            }
            return text.toString();
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        if (value instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) + "'";
        }
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    static QParameter getInQParameter(Object value) {
        return getInQParameter(value, true);
    }

    static QParameter getInQParameter(Object value, boolean sqlWithParam) {
        return getInQParameter(getWithoutDuplicateInValues(value), sqlWithParam);
    }

    /** "(?,?)" with the values as parameters, or the values written in the text "(1,'a')" with no parameters. */
    static QParameter getInQParameter(Object[] params, boolean sqlWithParam) {
        StringBuilder sql = new StringBuilder("(");
        for (int i = 0; i < params.length; i++) {
            sql.append(i == 0 ? "" : ",").append(sqlWithParam ? "?" : parametertoString(params[i]));
        }
        return new QParameter(sql.append(')').toString(), sqlWithParam ? params : new Object[0]);
    }

    static Object[] getWithoutDuplicateInValues(Object values) {
        Set<Object> distinct = new LinkedHashSet<>(toList(values));
        return distinct.toArray();
    }

    static int getValueSize(Object values) {
        return toList(values).size();
    }

    private static List<Object> toList(Object values) {
        List<Object> result = new ArrayList<>();
        if (values instanceof Collection) {
            result.addAll((Collection<?>) values);
        } else if (values != null && values.getClass().isArray()) {
            for (int i = 0, len = Array.getLength(values); i < len; i++) {
                result.add(Array.get(values, i));
            }
        } else if (values != null) {
            result.add(values);
        }
        return result;
    }
}
