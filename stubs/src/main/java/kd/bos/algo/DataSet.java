// Stand-in for the platform's interface kd.bos.algo.DataSet, written from this project's calls: rows read once,
// in order; copy() gives a fresh reader over the same rows.
package kd.bos.algo;

import java.util.Iterator;

public interface DataSet extends Iterable<Row>, Iterator<Row>, AutoCloseable {

    DataSet copy();

    RowMeta getRowMeta();

    DataSet distinct();

    boolean isEmpty();

    DataSet filter(String expression);

    DataSet filter(FilterFunction function);

    JoinDataSet join(DataSet right, JoinType joinType);

    JoinDataSet leftJoin(DataSet right);

    GroupbyDataSet groupBy(String[] fields);

    @Override
    void close();
}
