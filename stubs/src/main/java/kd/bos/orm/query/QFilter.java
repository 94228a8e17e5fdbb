// Stand-in for the platform's kd.bos.orm.query.QFilter, written from this project's calls:
// a condition "property compare-operator value" with nested AND/OR conditions; its text is the platform's
// "property op value" form and toQParameter gives the SQL with "?" holders and the parameters.
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private String property;
    private String cp;
    private Object value;
    private final boolean expressValue;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this(property, cp, value, false);
    }

    /** expressValue: the value is SQL text written as it is (e.g. "1 != 1"), not a parameter. */
    public QFilter(String property, String cp, Object value, boolean expressValue) {
        this.property = property;
        this.cp = cp;
        this.value = value;
        this.expressValue = expressValue;
    }

    /** A filter written as text "property op value" (e.g. "1!=1"); a numeric value is read as a number. */
    public static QFilter of(String expression) {
        Matcher m = Pattern.compile("\\s*(\\S+?)\\s*(!=|<>|>=|<=|=|>|<)\\s*(.*?)\\s*").matcher(expression);
        if (!m.matches()) {
            throw new IllegalArgumentException("not a filter: " + expression);
        }
        String value = m.group(3).replace("'", "");
        return new QFilter(m.group(1), m.group(2), value.matches("-?\\d+") ? (Object) Long.valueOf(value) : value);
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, "is null", null);
    }

    public static QFilter isNotNull(String property) {
        return new QFilter(property, "is not null", null);
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    public boolean isExpressValue() {
        return expressValue;
    }

    public boolean isExistsFilter() {
        return "exists".equalsIgnoreCase(cp) || "not exists".equalsIgnoreCase(cp);
    }

    // The filters of this project are plain property conditions: none is built as a join, a sub-query or raw SQL.
    public boolean isJoinFilter() {
        return false;
    }

    public boolean isParseExistsValue() {
        return false;
    }

    public boolean isOnMetaJoinPropertyFilter() {
        return false;
    }

    public boolean isJoinSQLFilter() {
        return false;
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest("AND", filter));
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new QFilterNest("OR", filter));
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** recursive: also the nests of the nested filters, depth first. */
    public List<QFilterNest> getNests(boolean recursive) {
        if (!recursive) {
            return nests;
        }
        List<QFilterNest> result = new ArrayList<>();
        for (QFilterNest nest : nests) {
            result.add(nest);
            result.addAll(nest.getFilter().getNests(true));
        }
        return result;
    }

    public QFilter copy() {
        Object valueCopy = value instanceof Collection ? new ArrayList<>((Collection<?>) value) : value;
        QFilter result = new QFilter(property, cp, valueCopy, expressValue);
        for (QFilterNest nest : nests) {
            result.nests.add(new QFilterNest(nest.getOp(), nest.getFilter().copy()));
        }
        return result;
    }

    /** The SQL condition with "?" holders; property names are the column names (the stand-in has no entity metadata). */
    public QParameter toQParameter(Object queryContext) {
        List<Object> params = new ArrayList<>();
        String sql = toText(v -> {
            StringBuilder holders = new StringBuilder();
            for (Object item : QFilterUtil.getWithoutDuplicateInValues(v)) {
                holders.append(holders.length() == 0 ? "?" : ",?");
                params.add(item);
            }
            return holders.toString();
        });
        return new QParameter(sql, params.toArray());
    }

    public String __toStringWithParamEncode(Function<Object, String> paramEncoder) {
        return toText(paramEncoder);
    }

    private String toText(Function<Object, String> paramEncoder) {
        StringBuilder text = new StringBuilder(property).append(' ').append(cp);
        String lowerCp = cp == null ? "" : cp.toLowerCase(Locale.ENGLISH);
        if (expressValue) {
            text.append(' ').append(value);
        } else if ("in".equals(lowerCp) || "not in".equals(lowerCp)) {
            text.append(" (").append(paramEncoder.apply(value)).append(')');
        } else if (!"is null".equals(lowerCp) && !"is not null".equals(lowerCp)) {
            text.append(' ').append(paramEncoder.apply(value));
        }
        boolean withOr = false;
        for (QFilterNest nest : nests) {
            String nestText = nest.getFilter().toText(paramEncoder);
            text.append(' ').append(nest.getOp()).append(' ')
                    .append(nest.getFilter().nests.isEmpty() ? nestText : "(" + nestText + ")");
            withOr |= !nest.isAnd();
        }
        return withOr ? "(" + text + ")" : text.toString();
    }

    @Override
    public String toString() {
        return toText(QFilterUtil::parametertoString);
    }

    /** A nested condition joined by "AND" or "OR". */
    public static class QFilterNest implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String op;
        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }

        public boolean isAnd() {
            return "AND".equals(op);
        }

        @Override
        public String toString() {
            return op + " " + filter;
        }
    }
}
