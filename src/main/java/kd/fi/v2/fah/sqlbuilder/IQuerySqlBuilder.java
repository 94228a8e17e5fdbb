/*
 * Query builder contract with optional ORDER BY, GROUP BY and TOP parts; the defaults mean none
 * are set. It extends the raw IBaseSqlBuilder type.
 */
package kd.fi.v2.fah.sqlbuilder;

import java.util.Collection;
import java.util.Collections;

import kd.fi.bd.model.common.PairTuple;

public interface IQuerySqlBuilder extends IBaseSqlBuilder {

    /**
     * Each pair holds a column with a Boolean flag.
     */
    default Collection<PairTuple<String, Boolean>> getOrderBy() {
        return Collections.EMPTY_LIST;
    }
    default Collection<String> getGroupBy() {
        return Collections.EMPTY_LIST;
    }

    /**
     * 返回前N行记录, 小于0表示不限制
     *
     * @return
     */
    default int getTop() {
        return -1;
    }

    default boolean hasOrderBy() {
        return !getOrderBy().isEmpty();
    }

    default boolean hasGroupBy() {
        return !getGroupBy().isEmpty();
    }

    default boolean hasTop() {
        // Zero counts as a TOP limit; only negative values mean no limit.
        return getTop() >= 0;
    }
}
