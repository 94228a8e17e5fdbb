/*
 * Contract for a single index over table rows: build a key from a row, add a row under that key,
 * count the rows matching a key, and clear the index. The default batchAddIndexRow feeds a range
 * of source table rows to addIndexRow and records which row numbers were accepted.
 */
package kd.fi.v2.fah.storage.tables.index;

import java.util.BitSet;

import kd.fi.v2.fah.models.valueset.IReadMultiValue;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;

/**
 * 表索引的数据存储接口层
 */
public interface ITableIndexStorage extends IReadMultiValue, IDataItemKey<Object> {

    public int getMatchDataRowCnt(Object indexKey);

    public Object buildIndexKey(Object[] rowData);

    /**
     * 获取索引字段的位置
     */
    public int[] getIndexColumnPos();

    /**
     * 为一行数据创建索引, 并返回索引创建是否成功!
     */
    public boolean addIndexRow(int rowIndex, Object[] rowData);

    /**
     *  clear index datas
     */
    public void clear();

    /**
     * 为源表指定区间的行创建索引, 返回创建成功的行号
     */
    default public BitSet batchAddIndexRow(IDataTableStorage srcTable,  int startRow, int endRow){
        BitSet successCnt = new BitSet(0);
        if (srcTable == null || srcTable.isEmpty()) {
            return successCnt;
        }
        final int tableSize = srcTable.size();
        // The range is clamped to the table and endRow is exclusive. A bit is set only for rows
        // that addIndexRow accepted.
        for (int idx = Math.max(startRow, 0), l = Math.min(endRow, tableSize); idx < l; idx++) {
            if (addIndexRow(idx, srcTable.get(idx))) {
                successCnt.set(idx);
            }
        }
        return successCnt;
    }
}
