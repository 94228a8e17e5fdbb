/*
 * Minimal serializable contract for building one SQL statement: its type, target table, statement
 * text and column name list.
 */
package kd.fi.v2.fah.sqlbuilder;

import java.io.Serializable;
import java.util.Collection;

import kd.fi.v2.fah.constant.enums.SqlStatementType;

public interface IBaseSqlBuilder<BATCH_ID> extends Serializable {
    
    SqlStatementType getSqlStatementType();
    
    String getSqlTableName();

    /**
     * Returns null unless overridden; AbstractBaseSqlBuilder returns its stored batch id instead.
     */
    default BATCH_ID getBatchId() {
        return null;
    }

    /**
     * 获取当前构建的SQL语句
     *
     * @return 当前SQL语句的字符串
     */
    StringBuilder buildSqlStatement(Object... params);

    /**
     * 获取当前构建的SQL列名清单
     *
     * @return 当前SQL语句的列名清单
     */
    Collection<String> getSqlColumnNames();
}
