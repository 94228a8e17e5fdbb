/*
 * Keeps an in-memory table of Object[] rows and tracks its column count, committed row count, a
 * separate cache area and an optional primary-key index. Subclasses decide the physical layout
 * through __createStorage and the __storage_* hooks. Rows enter through insertRowData, either as
 * committed rows or as cached rows that flush later folds into the committed count. When key
 * columns are set, pkIndex maps each key (a List of those column values) to a row index; insert
 * checks it, and set and rebuildPKIndex keep it in step. Bulk reads such as the iterators,
 * getValues and the distinct and unique-index helpers walk only the committed rows, 0 to rowCnt-1.
 */
package kd.fi.v2.fah.storage.tables.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;

public abstract class AbstractSimpleTableStorage<STORAGE> implements IDataTableStorage, IDataItemKey<String> {

    protected static final Object[]      Empty_DataRow       = new Object[0];

    protected static final Object[][]    Empty_Removed_Columns = new Object[0][];

    /**
     * Returned through getTableKey for IDataItemKey, so a manager can find this table by key.
     */
    protected String tableKey;

    protected int columnCnt;

    /**
     * Number of committed rows; bulk reads, size and isEmpty use only this count.
     */
    protected int rowCnt;

    /**
     * Rows inserted with addToCache; they are numbered after the committed rows, and getRowCnt
     * adds them in.
     */
    protected int cacheRowCnt;

    protected int  maxRowCnt;

    /**
     * Column positions that form the primary key, in key order; null or empty turns the key off.
     */
    protected int[]             pkColumnIdx;

    /**
     * Key values as a List, mapped to the row index; List equality lets lookups match whatever
     * List type the caller builds. Being transient, it is not restored by Java serialization, and
     * rebuildPKIndex recreates it.
     */
    protected transient Map<List<Object>, Integer> pkIndex;

    protected transient boolean enablePk;

    /**
     * Backing structure built by the subclass in __createStorage; null checks in flush, clear and
     * clearCache guard every use.
     */
    protected STORAGE                 storage;
    protected AbstractSimpleTableStorage(int columnCnt, int maxRowCnt, int[] pkColumnIdx) {
        resetTable(columnCnt, maxRowCnt, pkColumnIdx);
    }

    protected AbstractSimpleTableStorage(int columnCnt, int maxRowCnt) {
        this(columnCnt, maxRowCnt, null);
    }

    protected AbstractSimpleTableStorage(int columnCnt) {
        // A maxRowCnt of -1 is stored as given, but __createStorage receives 0 because resetTable
        // clamps it.
        this(columnCnt, -1, null);
    }

    protected AbstractSimpleTableStorage() {
        this(0, -1, null);
    }

    protected abstract STORAGE __createStorage(int maxRowCnt);

    protected abstract void __storage_insert_new_row(Object[] newRowDatas, boolean addToCache);

    protected abstract void __storage_set_row(int rowIdx, Object[] rowDatas);

    protected abstract boolean __storage_flush();

    protected abstract void __storage_clear();

    protected abstract boolean __storage_clear_cache();

    @Override
    public void resetTable(int columnCnt, int maxRowCnt, int[] pkColumnIdx) {
        // Negative column counts are clamped to 0, so later code can treat columnCnt as a length.
        this.columnCnt = Math.max(0, columnCnt);
        this.rowCnt = 0;
        this.cacheRowCnt = 0;
        this.maxRowCnt = maxRowCnt;
        // Storage is rebuilt from scratch, so earlier rows are dropped and both counters restart
        // at 0.
        this.storage = __createStorage(Math.max(0, maxRowCnt));
        // enablePk is cleared before setPkColumnIdx so that it is derived only from the new key
        // columns.
        this.enablePk = false;
        setPkColumnIdx(pkColumnIdx);
    }

    public abstract int addEmptyRow();

    @Override
    public int addEx(Object[] value) {
        if (value == null) {
            // A null row is delegated to the subclass as an empty row rather than rejected.
            return addEmptyRow();
        }
        return insertRowData(value, true, false);
    }

    @Override
    public int batchAdd(Collection<Object[]> datas) {
        if (datas != null && !datas.isEmpty()) {
            // Returns the result of the last row only: its index, -1 or -99. Earlier failures are
            // not reported.
            int resultIdx = -1;
            for (Object[] srcRow : datas) {
                resultIdx = insertRowData(srcRow, true, false);
            }
            return resultIdx;
        }
        // A null or empty batch still adds one empty row.
        return addEmptyRow();
    }

    @Override
    public int insertRowData(Object[] newRowDatas, boolean autoExpandColumn, boolean addToCache) {
        // -1 marks rejected input; callers get an index of 0 or more only on success.
        if (newRowDatas == null || newRowDatas.length == 0) {
            return -1;
        }
        int srcDataLength = newRowDatas.length;
        if (srcDataLength > this.columnCnt) {
            //数据长度超过当前表字段长度，如果自动扩展字段开启，则自动扩展
            if (autoExpandColumn) {
                // Example: with 3 columns and a 5-value row, addColumns is asked for 2 more
                // columns before the row is stored.
                addColumns(srcDataLength - this.columnCnt,  null);
            } else if (this.columnCnt <= 0) {
                //字段长度为0，且未开启自动扩展字段，返回异常
                return -1;
            }
        } else if (srcDataLength < this.columnCnt) {
            //数据字段长度较小时，重新复制为当前表字段长度
            newRowDatas = Arrays.copyOf(newRowDatas, this.columnCnt);
        }
        if (this.enablePk) {
            // Builds the key in pkColumnIdx order: with key columns {0,2}, the row {"A",1,"X"}
            // gives the key ["A","X"].
            Object[] pkBuf = new Object[this.pkColumnIdx.length];
            int i = 0;
            for (int col : this.pkColumnIdx) {
                pkBuf[i++] = newRowDatas[col];
            }
            List<Object> pks;
            //检查主键
            if (this.pkIndex.containsKey(pks = Arrays.asList(pkBuf))) {
                //主键重复
                return -99;
            }
            // The key is indexed before the row is written, using the slot the row is about to
            // take.
            this.pkIndex.put(pks, addToCache ? this.cacheRowCnt + this.rowCnt : this.rowCnt);
        }

        // The returned index counts committed and cached rows together, so a cached row gets a
        // number after all existing rows.
        int result = this.cacheRowCnt + this.rowCnt;
        if (addToCache) {
            this.__storage_insert_new_row(newRowDatas, true);
            ++this.cacheRowCnt;
        } else {
            this.__storage_insert_new_row(newRowDatas, false);
            ++this.rowCnt;
        }
        return result;
    }

    @Override
    public boolean flush() {
        if (this.storage == null) {
            return false;
        }
        this.__storage_flush();
        // After the subclass moves cached rows, they become committed: 5 committed + 2 cached
        // gives rowCnt 7 and cacheRowCnt 0.
        this.rowCnt += this.cacheRowCnt;
        this.cacheRowCnt = 0;
        return true;
    }

    @Override
    public void clear() {
        if (this.storage != null) {
            this.__storage_clear();
        }
        //同步清除缓存区
        this.clearCache();
        if(this.pkIndex != null) {
            this.pkIndex.clear();
        }
        // The column count is kept; only rows, cache and key index are emptied.
        this.rowCnt = 0;
    }

    @Override
    public int getRowIndexBySinglePK(Object pk) {
        if (this.enablePk && pk != null && this.pkColumnIdx.length == 1) {
            // Works only for single-column keys; the value is wrapped in a one-element List so it
            // equals the List stored by insertRowData.
            return this.pkIndex != null ? this.pkIndex.getOrDefault(Collections.singletonList(pk), -1) : -1;
        }
        return -1;
    }

    @Override
    public int getRowIndexByPK(List<Object> pks) {
        if (!this.enablePk) return -1;
        return this.pkIndex != null ? this.pkIndex.getOrDefault(pks, -1) : -1;
    }

    @Override
    public int getRowIndexByPK(Object[] pks) {
        if (!this.enablePk || pks == null) return -1;
        return this.pkIndex != null ? this.pkIndex.getOrDefault(Arrays.asList(pks), -1) : -1;
    }

    @Override
    public Object[] get(int rowIdx) {
        // Each call fills a fresh array as wide as the current column count, so the caller can
        // keep or change the result.
        return this.fetchRowValueCopy(rowIdx, new Object[this.columnCnt]);   //直接调用底层内核方法
    }

    protected abstract Object[] getColumnValues(int columnIdx);

    /**
     * 比对指定行的列值，任意一列不同则返回FALSE
     */
    @Override
    public boolean compareColumnValues(int rowIndex, int[] columnIdxs, Object[] compareTarget) {
        // Rows at or past rowCnt, mismatched lengths or missing arguments count as "not equal".
        if (rowIndex >= this.rowCnt || columnIdxs == null || columnIdxs.length == 0
                || compareTarget == null || compareTarget.length != columnIdxs.length) {
            return false;
        }
        Object[] rowBuf = this.get(rowIndex);   //直接调用底层内核方法
        int i = 0;
        for (int colIdx : columnIdxs) {
            // Pairs columnIdxs[i] with compareTarget[i]; the first mismatch ends the loop.
            if (!ICommonDataValueUtil.deepEquals(rowBuf[colIdx], compareTarget[i++])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object[] getSelectColumnValues(int rowIndex, int[] columnIdxs) {
        // Out-of-range rows and empty selections give an empty array, not null.
        if (rowIndex >= this.rowCnt || columnIdxs == null || columnIdxs.length == 0) {
            return new Object[0];
        }
        Object[] rowBuf = this.get(rowIndex);   //直接调用底层内核方法
        Object[] result = new Object[columnIdxs.length];
        int i = 0;
        for (int colIdx : columnIdxs) {
            result[i++] = rowBuf[colIdx];
        }
        return result;
    }

    @Override
    public Iterator<Object[]> iterator() {
        if (this.columnCnt <= 0) {
            return Collections.EMPTY_LIST.iterator();
        }
        // Selects every column, 0 to columnCnt-1, and asks for a new array per row.
        int[] columnIndexs = new int[this.columnCnt];
        for (int i = 0; i < this.columnCnt; i++) {
            columnIndexs[i] = i;
        }
        return getSelectColumnValues(columnIndexs, true);   //使用复制确保结果安全
    }

    @Override
    public Iterator<Object[]> getSelectColumnValues(final int[] columnIdxs, final boolean duplicateCopy) {
        if (this.rowCnt <= 0 || columnIdxs == null || columnIdxs.length == 0) {
            return Collections.EMPTY_LIST.iterator();
        }
        return new Iterator<Object[]>() {

            int currentRowIdx = 0;

            final int selectColumnCnt = columnIdxs.length;

            //避免不必要的数据产生，根据是否使用重复拷贝判断是否需要重复申请内存
            Object[] resultBuffer = duplicateCopy ? null : new Object[selectColumnCnt];

            @Override
            public boolean hasNext() {
                // rowCnt is read live, so committed rows added during iteration are also visited.
                return currentRowIdx < AbstractSimpleTableStorage.this.rowCnt;
            }

            @Override
            public Object[] next() {
                if (hasNext()) {
                    if (duplicateCopy) {
                        resultBuffer = new Object[selectColumnCnt];
                    }
                    Object[] rowBuf = AbstractSimpleTableStorage.this.get(currentRowIdx);
                    int i=0;
                    for (int colIdx : columnIdxs) {
                        resultBuffer[i++] = rowBuf[colIdx];
                    }
                    currentRowIdx++;
                }
                return resultBuffer;
            }
        };
    }

    @Override
    public Set<Object> getDistinctColumnValues(int columnIdx) {
        if (this.columnCnt <= 0 || this.rowCnt <= 0) {
            return Collections.EMPTY_SET;
        }
        Object[] vals = getColumnValues(columnIdx);
        // Deduplicates the array returned by getColumnValues through HashSet, using the values'
        // equals and hashCode.
        return vals != null && vals.length > 0 ? new HashSet<>(Arrays.asList(vals)) : Collections.EMPTY_SET;
    }

    @Override
    public Set<List<Object>> getDistinctColumnValues(int[] columnIdxs) {
        if (this.columnCnt <= 0 || this.rowCnt <= 0 || columnIdxs == null || columnIdxs.length <= 0) {
            return Collections.EMPTY_SET;
        }
        int selectColCnt = columnIdxs.length;
        List<List<Object>> cacheList = new LinkedList<>();
        for (int rowIdx = 0; rowIdx < this.rowCnt; rowIdx++) {
            // Each row's selected values become a List key, so rows (A,1),(A,1),(B,2) reduce to
            // {[A,1],[B,2]}.
            cacheList.add(Arrays.asList(this.fetchRowValueCopy(rowIdx, new Object[selectColCnt], columnIdxs)));
        }
        return new HashSet<>(cacheList);
    }

    @Override
    public Map<List<Object>, List<Integer>> rebuildUniqueIndex(int[] uniqueIdxCols, Map<List<Object>, Integer> outputIndexMap) {
        if (outputIndexMap == null) {
            throw new IllegalArgumentException("Target Output Index Map cannot be Null!");
        }
        // Bad input gives an empty immutable map, and outputIndexMap is left untouched.
        if (uniqueIdxCols == null || uniqueIdxCols.length <= 0 || this.columnCnt <= 0 || this.rowCnt <= 0) {
            return Collections.emptyMap();
        }
        //错误的行分组
        Map<List<Object>, List<Integer>> errorMap = new HashMap<>(8);

        final int selectColCnt = uniqueIdxCols.length;

        for (int rowIdx = 0; rowIdx < this.rowCnt; rowIdx++) {
            List<Object> keyBuf = Arrays.asList(this.fetchRowValueCopy(rowIdx, new Object[selectColCnt], uniqueIdxCols));
            Integer existingRowIdx;
            // The map is not cleared here, so entries that were already present act as first
            // occurrences.
            if ((existingRowIdx = outputIndexMap.get(keyBuf)) != null) {
                List<Integer> rowIdxs = errorMap.computeIfAbsent(keyBuf, v -> new LinkedList<>());
                // Records the first owner once: keys on rows 0, 2 and 5 give [0, 2, 5], while
                // outputIndexMap keeps 0.
                if (rowIdxs.isEmpty()) {
                    rowIdxs.add(existingRowIdx);
                }
                rowIdxs.add(rowIdx);
            } else {
                outputIndexMap.put(keyBuf, rowIdx);
            }
        }
        return errorMap;
    }

    @Override
    public Map<List<Object>, List<Integer>> rebuildPKIndex() {
        if (this.rowCnt <= 0 || this.columnCnt <= 0 || this.pkColumnIdx == null || this.pkColumnIdx.length <= 0) {
            return Collections.emptyMap();
        }
        // Recreates the index when it is null (for example after deserialization), sized to the
        // current row count; otherwise empties it before rebuilding.
        if (this.pkIndex == null) {
            this.pkIndex = new HashMap<>(this.rowCnt);
        } else {
            this.pkIndex.clear();
        }
        // Returns the duplicate-key groups. For duplicated keys only the first row stays indexed.
        return rebuildUniqueIndex(this.pkColumnIdx, this.pkIndex);
    }

    @Override
    public int getColumnCnt() {
        return columnCnt;
    }

    public void setColumnCnt(int columnCnt) {
        if (columnCnt <= 0) {
            this.clear();
        } else if (this.columnCnt > columnCnt) {
            // Shrinking from 5 to 3 columns removes 2 columns ending at index 4.
            removeColumns(this.columnCnt - columnCnt, this.columnCnt - 1);
        } else if (this.columnCnt < columnCnt) {
            addColumns(columnCnt - this.columnCnt, null);
        }
    }

    @Override
    public int getRowCnt() {
        // Includes cached rows, unlike size and isEmpty.
        return rowCnt + cacheRowCnt;
    }

    public int getMaxRowCnt() {
        return maxRowCnt;
    }

    public void setMaxRowCnt(int maxRowCnt) {
        this.maxRowCnt = maxRowCnt;
    }

    public int[] getPkColumnIdx() {
        return pkColumnIdx;
    }

    public void setPkColumnIdx(int[] pkColumnIdx) {
        // An existing index is emptied when the key is turned off or its columns change. It is not
        // rebuilt here, so rebuildPKIndex must follow if rows already exist.
        boolean needClearPkIdx = this.pkIndex != null;
        if (pkColumnIdx == null || pkColumnIdx.length == 0) {
            this.enablePk = false;
        } else {
            this.enablePk = true;
            if (needClearPkIdx) {
                needClearPkIdx = !Arrays.equals(this.pkColumnIdx, pkColumnIdx);
            }
        }
        if (needClearPkIdx) {
            this.pkIndex.clear();
        } else if (this.enablePk && this.pkIndex == null) {
            // The first time a key is enabled, the index is sized to at least 64 entries.
            this.pkIndex = new HashMap<>(Math.max(this.maxRowCnt, 64));
        }
        this.pkColumnIdx = pkColumnIdx;
    }

    public boolean isEnablePk() {
        return enablePk;
    }

    @Override
    public Object[][] getValues() {
        if (this.rowCnt <= 0) {
            // Covers committed rows only; each row is a separate copy.
            return new Object[0][];
        }
        Object[][] result = new Object[this.rowCnt][];
        for (int rowIdx = 0; rowIdx < this.rowCnt; rowIdx++) {
            result[rowIdx] = this.fetchRowValueCopy(rowIdx, new Object[this.columnCnt]);
        }
        return result;
    }

    @Override
    public int size() {
        return this.rowCnt;
    }

    @Override
    public boolean isEmpty() {
        return this.rowCnt <= 0;
    }

    protected Object[] getPKValueByRowIndex(int rowIndex) {
        // Returns null when the key is off or the row is not committed.
        return enablePk && this.rowCnt > rowIndex ? getSelectColumnValues(rowIndex, this.pkColumnIdx) : null;
    }

    @Override
    public Object[] set(int rowIndex, Object[] newRowDatas) {
        // The check runs before any index or storage change, so a bad index leaves the table as it
        // was.
        if (rowIndex >= this.rowCnt) {
            throw new IllegalArgumentException(
                    String.format("Index:%d > Row Count:%d", rowIndex, this.rowCnt - 1));
        }
        Object[] result = newRowDatas;
        if (newRowDatas == null) {
            if (this.enablePk) {
                Object[] oldRow;
                if((oldRow = getSelectColumnValues(rowIndex, this.pkColumnIdx)) != null) {
                    // Clearing a row also removes its key from the index.
                    this.pkIndex.remove(Arrays.asList(oldRow));
                }
            }
            this.__storage_set_row(rowIndex, null);
        } else {
            int srcDataLength = newRowDatas.length;
            List<Object> pks = null;
            if (this.enablePk) {
                Object[] pkBuf = new Object[this.pkColumnIdx.length];
                int i = 0;
                for (int col : this.pkColumnIdx) {
                    pkBuf[i++] = newRowDatas[col];
                }
                //检查主键值所在行
                if (compareColumnValues(rowIndex, pkColumnIdx, pkBuf)) {
                    List<Object> existPkValue;
                    //1. 变更前行存在匹配值，更新当前记录 2. 变更值不变也在此
                    if (this.pkIndex.remove(existPkValue = Arrays.asList(getSelectColumnValues(rowIndex, this.pkColumnIdx))) == null) {
                        throw new RuntimeException(String.format(
                                " Failed to remove existing PK:%s on row:[%d]", existPkValue, rowIndex));
                    }
                    this.pkIndex.put(pks = Arrays.asList(pkBuf), rowIndex);
                } else {
                    //变更后的值是否存在？
                    int existPk;
                    // A new key already owned by another row is rejected before any change is
                    // made.
                    if((existPk = this.pkIndex.getOrDefault(pks = Arrays.asList(pkBuf), -1)) >= 0) {
                        throw new IllegalArgumentException(String.format(
                                "Duplicate PK:%s Found on row:[%d]", pks, existPk));
                    }
                    // The old key is dropped and the new key points to this row.
                    this.pkIndex.remove(Arrays.asList(getSelectColumnValues(rowIndex, this.pkColumnIdx)));
                    this.pkIndex.put(pks, rowIndex);
                }
            }

            if (srcDataLength == this.columnCnt) {
                this.__storage_set_row(rowIndex, result);
            } else {
                // Arrays.copyOf pads or cuts to the column count: a 2-value row in a 4-column
                // table gets 2 nulls, and a 6-value row loses its last 2. The returned array is
                // the one that was stored.
                this.__storage_set_row(rowIndex, result = Arrays.copyOf(newRowDatas, this.columnCnt));
            }
        }
        return result;
    }

    /**
     * 从源内存数据表复制内容到当前目标表
     * @param srcTable  来源数据表
     * @param colReadWritePos 对应当前表的字段列位读取+写入的位置
     */
    @Override
    public int migrateTableColumns(IDataTableStorage srcTable, Integer[][] colReadWritePos) {
        //默认不支持实现
        throw new UnsupportedOperationException("Not support Migrate Table by default!");
    }

    @Override
    public int cache(Object[] value) {
        // Cached rows always auto-expand columns; they are counted in cacheRowCnt until flush.
        return insertRowData(value, true, true);
    }

    public int cacheRowData(Object[] value, boolean autoExpandColumn) {
        return insertRowData(value, true, true);
    }

    @Override
    public int cachedSize() {
        return this.cacheRowCnt;
    }

    @Override
    public boolean clearCache() {
        // The count is reset even when no storage exists, which then returns false.
        cacheRowCnt = 0;
        if(storage != null) {
            return this.__storage_clear_cache();
        } else {
            return false;
        }
    }

    @Override
    public String getTableKey() {
        return tableKey;
    }

    @Override
    public void setTableKey(String tableKey) {
        this.tableKey = tableKey;
    }
}
