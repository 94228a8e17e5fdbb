/*
 * Holds query options on top of the shared builder base: a table alias, order-by entries as
 * string-and-flag pairs, group-by names and a top count, each exposed through plain accessors.
 */
package kd.fi.v2.fah.sqlbuilder.impl;

import java.util.List;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.enums.SqlStatementType;
import kd.fi.v2.fah.sqlbuilder.AbstractBaseSqlBuilder;

/**
 * 查询SQL构建器
 */
public class BaseQuerySqlBuilder extends AbstractBaseSqlBuilder  {

    /**
     * 表别名
     */
    protected String tableAlias;


    protected List<PairTuple<String,Boolean>> orderBy;

    protected List<String> groupBy;

    protected int top;


    public BaseQuerySqlBuilder(Object batchId, SqlStatementType sqlStatementType, String tableName) {
        super(batchId, sqlStatementType, tableName);
    }

    /**
     * Returns null, so this class produces no statement text.
     */
    @Override
    public StringBuilder buildSqlStatement(Object... params) {
        return null;
    }

    public List<PairTuple<String, Boolean>> getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(List<PairTuple<String, Boolean>> orderBy) {
        this.orderBy = orderBy;
    }

    public List<String> getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(List<String> groupBy) {
        this.groupBy = groupBy;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
