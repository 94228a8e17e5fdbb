// Stand-in for the platform's kd.bos.db.SqlBuilder, written from this project's calls: SQL text built from parts
// (joined by a space where neither part has one) and the parameters of its "?" holders, in order.
package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SqlBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    public SqlBuilder append(String sqlPart, Object... sqlParams) {
        if (sql.length() > 0 && !sqlPart.isEmpty()
                && !Character.isWhitespace(sql.charAt(sql.length() - 1)) && !Character.isWhitespace(sqlPart.charAt(0))) {
            sql.append(' ');
        }
        sql.append(sqlPart);
        if (sqlParams != null) {
            params.addAll(Arrays.asList(sqlParams));
        }
        return this;
    }

    /** "field in (?,?,...)" with the values as parameters. */
    public SqlBuilder appendIn(String field, Object[] values) {
        StringBuilder holders = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            holders.append(i == 0 ? "?" : ",?");
        }
        return append(field + " in (" + holders + ")", values);
    }

    public SqlBuilder appendIn(String field, Collection<?> values) {
        return appendIn(field, values.toArray());
    }

    public SqlBuilder appendSqlBuilder(SqlBuilder other) {
        return append(other.getSQL(), other.getParams());
    }

    public String getSQL() {
        return sql.toString();
    }

    public Object[] getParams() {
        return params.toArray();
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
