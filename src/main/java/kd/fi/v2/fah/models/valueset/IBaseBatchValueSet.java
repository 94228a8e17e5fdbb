/*
 * Exposes a value set's rows in batches. Implementers supply the total row count and a batch
 * iterator. forEach walks that iterator, hands each batch its zero-based index and stops as soon
 * as the action returns false. getBatchCnt derives the number of batches from the row count by
 * ceiling division.
 */
package kd.fi.v2.fah.models.valueset;

import java.util.Iterator;
import java.util.Objects;
import java.util.function.BiFunction;

public interface IBaseBatchValueSet<T extends IBaseSimpleValueSet> {

    /**
     * 总的数据行数
     * @return
     */
    long getTotalRowCnt();

    /**
     * 获取批量单元迭代器
     * @param batchSize
     * @return
     */
    Iterator<T> getBatchIterator(int batchSize);

    /**
     * 全遍历（可提前中断遍历）
     * @param batchSize
     * @param action
     */
    default void forEach(int batchSize, BiFunction<Integer, ? super T, Boolean> action) {
        Objects.requireNonNull(action);
        int batchCnt = 0;
        Iterator<T> it = getBatchIterator(batchSize);
        while (it.hasNext()){
            // The index passed is the batch's zero-based position; returning false ends the walk
            // without reading further batches.
            if (!action.apply(batchCnt++, it.next())){
                //是否继续遍历
                break;
            }
        }
    }

    /**
     * 获取总的数据批次数量
     * @param batchSize
     * @return
     */
     default int getBatchCnt(int batchSize) {
        long totalCnt = getTotalRowCnt();
        if (totalCnt <= 0) {
            return 0;
        }
        // A non-positive batch size is counted as one batch holding every row.
        if (batchSize <= 0) {
            return 1;
        }
        // Ceiling division: 25 rows with batch size 10 gives 25/10 = 2, plus 1 for the remainder
        // 5, so 3 batches; 20 rows gives exactly 2.
        return (int)(totalCnt / batchSize + ((totalCnt % batchSize > 0) ? 1 : 0));
    }
}
