/*
 * Splits a large row set across insert builders, each bounded by a maximum parameter count, handed
 * out as an iterator of builder arrays.
 */
package kd.fi.v2.fah.sqlbuilder;

import java.util.Iterator;

public interface ISplitSingleToMultiRowInsertSqlBuilder {

    long getTotalSqlParamRowCnt();

    /**
     * 获取完整的多行SqlBuilder, 它会将大行数分切到不同的Builder中
     *
     * @param maxSqlParamCnt
     * @return
     */
    Iterator<IInsertSqlBuilder[]> getSqlBuilder(int maxSqlParamCnt);
}
