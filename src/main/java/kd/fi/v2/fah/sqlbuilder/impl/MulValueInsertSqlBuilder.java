/*
 * Insert builder whose multi-value columns hold collections that are expanded into one SQL
 * parameter row per combination of their elements. Positions of columns added through
 * addMultiValueColumn are computed once and cached. getSqlParamRowCnt predicts the expanded row
 * count, while getSqlParams, either all at once or in batches, drives a MultiValueIterator over
 * the stored rows. The iterator turns each source row into a combination iterator, copies each
 * combination, and stamps it with a fresh primary key and a running sequence number.
 */
package kd.fi.v2.fah.sqlbuilder.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;

import kd.fi.v2.fah.iterator.IntArraySequenceIterator;
import kd.fi.v2.fah.iterator.IntArraySequenceIteratorBuilder;
import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn;
import kd.fi.v2.fah.sqlbuilder.IMultiValueInsertSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.SQLColumnInfo;

/**
 * 多值Insert SQL Builder
 */
public class MulValueInsertSqlBuilder<BATCH_ID> extends BaseInsertSqlBuilder<BATCH_ID> implements IMultiValueInsertSqlBuilder<BATCH_ID> {

    /** 默认批量大小 */
    public static final int Default_Batch_Size = 2000;

    /**
     * Number of columns added via addMultiValueColumn. Zero makes every override here fall back to
     * plain single-row behaviour.
     */
    protected int multiValueColumnCnt;

    /**
     * Cached positions of the multi-value columns within a parameter row, filled on the first
     * getMultiValueColumnPos call.
     */
    protected transient int[] mulValColPos;


    public MulValueInsertSqlBuilder(BATCH_ID batchId, String tableName, long startSeqNo, Function<Integer, Object[]> idGeneratorFunction) {
        super(batchId, tableName, idGeneratorFunction);
        this.startSeqNo = startSeqNo;
        this.needGetLastMaxSeqNo = startSeqNo < 0L;
        this.multiValueColumnCnt = 0;
    }

    public MulValueInsertSqlBuilder(BATCH_ID batchId, String tableName, Function<Integer, Object[]> idGeneratorFunction) {
        super(batchId, tableName, idGeneratorFunction);
        this.startSeqNo = -1L;
        this.needGetLastMaxSeqNo = true;
        this.multiValueColumnCnt = 0;
    }

    public MulValueInsertSqlBuilder(BATCH_ID batchId, String tableName, long startSeqNo) {
        super(batchId, tableName);
        this.startSeqNo = startSeqNo;
        this.multiValueColumnCnt = 0;
    }

    /**
     * The count must match the Multi_Value columns that getMultiValueColumnPos finds, since it
     * sizes that array; only non-negative positions are counted.
     */
    public int addMultiValueColumn(String columnNumber, Object... columnParams ) {
        final int pos = addSingleColumn(IAddSqlColumn.ColumnGrpType.FixPosColumn, columnNumber, IAddSqlColumn.ColumnUsageType.Multi_Value, columnParams);
        if (pos >= 0) {
            this.multiValueColumnCnt++;
        }
        return pos;
    }

    /**
     * Null and constant entries are skipped, and each multi-value column gets the offset plus its
     * index among the non-constant columns. For example, with 2 constants and columns A, B (multi)
     * and C (multi), the result is [3, 4]. The array is built once and reused, so offsets passed
     * later and columns added afterwards do not change it.
     */
    protected int[] getMultiValueColumnPos(int constColumnOffset) {
        if (multiValueColumnCnt <= 0) {
            return new int[0];
        }
        if (mulValColPos == null) {
            int i = 0, writeableColndex = 0;
            this.mulValColPos = new int[multiValueColumnCnt];
            for (SQLColumnInfo columnInfo : columns) {
                if (columnInfo == null || columnInfo.getColumnGrpType() == IAddSqlColumn.ColumnGrpType.ConstantValueColumn) {
                    continue;
                }
                if (columnInfo.getColumnUsageType() == IAddSqlColumn.ColumnUsageType.Multi_Value) {
                    mulValColPos[i++] = constColumnOffset + writeableColndex;
                }
                writeableColndex++;
            }
        }
        return mulValColPos;
    }

    /**
     * Bits are set at parameter-row positions, not at column ordinals; the constructor size is
     * only a sizing hint.
     */
    protected BitSet getMultiValueColumnPosBitSet(int constColumnOffset) {
        final int[] mulValColPos = getMultiValueColumnPos(constColumnOffset);
        final BitSet result = new BitSet(multiValueColumnCnt);
        for (int i : mulValColPos) {
            result.set(i);
        }
        return result;
    }

    protected BitSet getMultiValueColumnPosBitSet() {
        return getMultiValueColumnPosBitSet(this.columnTypeCnt[IAddSqlColumn.ColumnGrpType.ConstantValueColumn.getSeq()]);
    }

    @Override
    public int getSqlParamRowCnt() {
        if (multiValueColumnCnt <= 0) {
            return sqlParams != null ? sqlParams.size() : 0;
        }
        int totalRowCnt = 0, grpRowCnt = 0;
        final int[] mulValColPos = getMultiValueColumnPos(columnTypeCnt[IAddSqlColumn.ColumnGrpType.ConstantValueColumn.getSeq()]);

        for (Object[] param : sqlParams) {
            if (param == null || param.length == 0) {
                continue;
            }
            Collection multiValListBuf;
            // Each source row expands to the product of the sizes of its non-empty collections,
            // and a non-collection or empty value counts as one; for example, lists of 2 and 3
            // give 6 rows.
            grpRowCnt = 1;
            for (Integer idx : mulValColPos) {
                if (!(param[idx] instanceof Collection) || (multiValListBuf = (Collection) param[idx]).isEmpty()) {
                    continue;
                }
                grpRowCnt *= multiValListBuf.size();
            }
            totalRowCnt += grpRowCnt;
        }
        return totalRowCnt;
    }


    /**
     * 一次性返回全部拆分后的SQL参数
     */
    @Override
    public List<Object[]> getSqlParams() {
        if (this.sqlParams != null && !this.sqlParams.isEmpty()) {

            final BitSet mulValuePos = getMultiValueColumnPosBitSet();
            if (mulValuePos.isEmpty()) {
                return super.getSqlParams();
            }

            // Each next() call clears and refills the same list, so every batch is copied into
            // resultList before the next call.
            final MultiValueIterator valueIterator = new MultiValueIterator(this._totalColumnCnt, this.startSeqNo, Default_Batch_Size, mulValuePos, sqlParamIterator());
            if (!valueIterator.hasNext()) {
                return Collections.EMPTY_LIST;
            }
            final List<Object[]> resultList = new LinkedList<>();
            while (valueIterator.hasNext()) {
                valueIterator.next().forEach(v -> resultList.add(v));
            }
            return resultList;
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * 不同平台的List元数组内存空间上限不同，
     * 需要根据实际运行环境的Java虚拟机内存配置大小来决定
     * 单个Long数据大小为8byte
     *
     * @return 最大数据数组长度
     */
    public static int getMaxArrayLength() {
        Runtime runtime = Runtime.getRuntime();
        // Estimates free heap as max heap minus used heap and divides by 8 bytes per Long; for
        // example, 800 MB free gives about 100 million entries.
        return (int) ((runtime.maxMemory() -  (runtime.totalMemory() - runtime.freeMemory())) / 8);
    }


    @Override
    public Iterator<List<Object[]>> getSqlParams(int batchSize) {
        // Non-positive batch sizes, no stored rows, or no multi-value column fall back to the base
        // batching.
        if (batchSize <= 0 || this.sqlParams == null || this.sqlParams.isEmpty() || getMultiValueColumnPosBitSet().isEmpty()) {
            return super.getSqlParams(batchSize);
        }

        // Callers must consume or copy each returned batch before calling next() again, because
        // the iterator refills the same list.
        return new MultiValueIterator(this._totalColumnCnt, this.startSeqNo, batchSize, getMultiValueColumnPosBitSet(), sqlParamIterator());
    }

    /** 排除最后一行的自动创建的空缓冲区 */
    private Iterator<Object[]> sqlParamIterator() {
        return (sqlParamBuffer != null && sqlParamBuffer.hasUnchangedCacheRow() ? this.sqlParams.subList(0, this.sqlParams.size() - 1) : this.sqlParams).iterator();
    }


    /**
     * 封装了分批返回组合数据集合的处理方式
     */
    public class MultiValueIterator implements Iterator<List<Object[]>> {

        protected final int totalColumnCnt;
        protected final int _batchSize;
        protected long lastSeqNo;

        /** 包含的是需要拆出多值的列索引 */
        protected final BitSet mulValColPos;

        protected Iterator<Object[]> srcValueIterator;

        protected transient IntArraySequenceIterator comboValueIterator;

        protected boolean eof = false;

        /**
         * Reused for every batch and cleared at the start of each next().
         */
        protected transient List<Object[]> rowBufferList;

        public MultiValueIterator(int totalColumnCnt, long startSeqNo, int batchSize, BitSet mulValColPos,
                                  Iterator<Object[]> srcValueIterator) {

            this.srcValueIterator = srcValueIterator;
            if (srcValueIterator == null) {
                throw new IllegalArgumentException("Source Value Iterator cannot be null!");
            }
            this.mulValColPos = mulValColPos;
            if (mulValColPos == null || mulValColPos.isEmpty()) {
                throw new IllegalArgumentException("Multi-Value Source Column Index cannot be null!");
            }

            this._batchSize = batchSize;
            if (batchSize <= 0) {
                throw new IllegalArgumentException("Batch Size must greater than 0!");
            }

            this.lastSeqNo = startSeqNo;
            this.totalColumnCnt = totalColumnCnt;

            this.rowBufferList = new ArrayList<>(batchSize);
        }

        @Override
        public boolean hasNext() {
            // Before the first source row, or after the end has been reached, only a further
            // source row can supply data; otherwise the current row's combinations come first.
            if (eof || comboValueIterator == null) {
                return moveToNextSourceRow();
            } else {
                return comboValueIterator.hasNext() || moveToNextSourceRow();
            }
        }

        protected boolean moveToNextSourceRow() {
            while (srcValueIterator.hasNext()) {
                final Object[] newSrcRow = srcValueIterator.next();
                if (newSrcRow == null || newSrcRow.length == 0) {
                    continue;
                } else {
                    Object colValBuf;
                    final IntArraySequenceIteratorBuilder builder = new IntArraySequenceIteratorBuilder();
                    for (int i = 0; i < newSrcRow.length; i++) {
                        // Null cells and columns outside the multi-value set stay fixed. A
                        // non-null multi-value cell must be a Collection, or the cast throws
                        // ClassCastException.
                        if ((colValBuf = newSrcRow[i]) == null || !mulValColPos.get(i)) {
                            builder.addFixedValue(i, colValBuf);
                        } else {
                            builder.addArrayValue(((Collection<?>) colValBuf).toArray());
                        }
                    }
                    comboValueIterator = builder.build();
                    return comboValueIterator.hasNext();
                }
            }
            return false;
        }

        @Override
        public List<Object[]> next() {
            rowBufferList.clear();
            if (hasNext()) {
                int currentRowIdx = 0;
                // A full batch of ids is requested up front even when fewer rows are filled, as in
                // the last partial batch.
                final Object[] ids = idGeneratorFunction.apply(_batchSize);
                do {
                    // Fills from the current source row. When that row runs out before the batch
                    // is full, the loop condition loads the next source row and sets eof once none
                    // is left.
                    while (currentRowIdx < _batchSize && comboValueIterator.hasNext()) {
                        Object[] rowBuf, newRowBuf;
                        // Each combination is copied, so writing the key and sequence touches only
                        // the emitted row.
                        rowBufferList.add(
                                newRowBuf = Arrays.copyOf(rowBuf = comboValueIterator.next(), rowBuf.length)
                        );
                        newRowBuf[PK_Column_Index] = ids[currentRowIdx];
                        // For example, startSeqNo 100 with batch size 2000 numbers the first batch
                        // 100..2099, and the next batch starts at 2100.
                        newRowBuf[Seq_Column_Index] = lastSeqNo++;
                        currentRowIdx++;
                    }
                } while (currentRowIdx < _batchSize && !(eof = !moveToNextSourceRow())); // 不够一批时移动到下一源数据行，没有可用的源数据行时结束

                return rowBufferList;
            }
            // Reached only when no row remains; exhaustion is signalled with
            // IndexOutOfBoundsException rather than NoSuchElementException.
            throw new IndexOutOfBoundsException("Multi-Value Iterator EOF!");
        }

    }

}
