// Stand-in for the platform's kd.bos.orm.query.QParameter, written from this project's calls:
// SQL text with "?" holders and its parameters.
package kd.bos.orm.query;

import java.io.Serializable;

public class QParameter implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String sql;
    private final Object[] params;

    public QParameter(String sql, Object[] params) {
        this.sql = sql;
        this.params = params;
    }

    public String getSql() {
        return sql;
    }

    public Object[] getParams() {
        return params;
    }
}
