/*
 * A keyed group of indexes over one source table, where each member index is looked up by its key.
 * The default methods send table rows through every member index. addIndexRow gives one row to
 * each index, and batchAddIndexRow walks a row range and calls addIndexRow for each row.
 * createIndexStorage only builds an index of a given type. Whether the new index joins the group
 * is left to the implementation.
 */
package kd.fi.v2.fah.storage.tables.index;

import java.util.BitSet;

import kd.bos.dataentity.collections.IKeyedCollectionBase;
import kd.fi.v2.fah.storage.ICacheableOpenDataStorage;
import kd.fi.v2.fah.storage.IOpenDataStorage;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.storage.tables.enums.TableIndexTypeEnum;

public interface ITableIndexGrpStorage extends
        ICacheableOpenDataStorage<ITableIndexStorage>,
        IKeyedCollectionBase<Object, ITableIndexStorage>,
        IOpenDataStorage<ITableIndexStorage> {

    public IDataTableStorage getTableStorage();

    public void setTableStorage(IDataTableStorage srcTable);

    public ITableIndexStorage createIndexStorage(TableIndexTypeEnum indexTypeEnum, int[] indexColumns);

    /**
     * 获取索引字段的位置
     *
     * @param indexKey 索引id
     */
    default public int[] getIndexColumnPos(Object indexKey) {
        // Returns null when no index in the group has this key.
        ITableIndexStorage indexStorage = this.get(indexKey);
        return indexStorage != null ? indexStorage.getIndexColumnPos() : null;
    }

    /**
     * Add One Row Data to All Index
     *
     * @return 返回创建索引成功的行号, 如果bitSet.isEmpty()则说明当前行索引创建失败!
     */
    default public BitSet addIndexRow(int rowIndex, Object[] rowData) {
        // The result holds at most one bit, rowIndex, which is set when any index accepts the row.
        // For example, row 7 rejected by a unique index but accepted by a bitmap index still gives
        // {7}. Every index is tried even after one succeeds, and null entries are skipped.
        BitSet successCnt = new BitSet(0);
        if (this.isEmpty()) {
            return successCnt;
        }
        for (ITableIndexStorage indexStorage : this.getValues()) {
            if (indexStorage != null && indexStorage.addIndexRow(rowIndex, rowData)) {
                successCnt.set(rowIndex);
            }
        }
        return successCnt;
    }

    /**
     * Batch Add rows Data to ALl Index
     *
     * @return 返回至少有一个索引创建成功的行号
     */
    default public BitSet batchAddIndexRow(IDataTableStorage srcTable, int startRow, int endRow) {
        BitSet successCnt = new BitSet(0);
        if (this.isEmpty() || (srcTable == null || srcTable.isEmpty())) {
            return successCnt;
        }
        final int tableSize = srcTable.size();
        // The range is clamped to [max(startRow,0), min(endRow,size)), so endRow is exclusive. For
        // example, startRow -2 and endRow 10 on a 5-row table visit rows 0 to 4.
        for (int idx = Math.max(startRow, 0), l = Math.min(endRow, tableSize); idx < l; idx++) {
            if (!addIndexRow(idx, srcTable.get(idx)).isEmpty()) {
                successCnt.set(idx);
            }
        }
        return successCnt;
    }
}
