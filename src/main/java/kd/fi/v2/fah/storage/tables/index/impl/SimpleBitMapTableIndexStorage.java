/*
 * Non-unique index in which each key maps to a BitSet of row positions, so many rows can share one
 * key. Every row is accepted. When positionMultiplier is above 1, the row index is scaled before
 * its bit is stored: row 3 with multiplier 4 sets bit 12. Reads pass the same multiplier to
 * BitSetIterator. Counts come from the number of bits set for a key.
 */
package kd.fi.v2.fah.storage.tables.index.impl;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;

import kd.fi.v2.fah.iterator.BitSetIterator;
import kd.fi.v2.fah.storage.tables.enums.TableIndexTypeEnum;
import kd.fi.v2.fah.storage.tables.index.AbstractTableIndexStorage;
import kd.fi.v2.fah.storage.tables.index.INonUniqueTableIndexStorage;

/**
 * 一般基础的数据索引单元存储类, 用于存储非唯一的BitSet, 用于非唯一索引的结果保存
 * 1. 支持单独使用, 也可以使用TableIndexGroup管理
 * 2. 由于存在多行数据会匹配一个索引, 因此提供getMatchDataRow会返回数据迭代器, 用于迭代所有命中的数据行
 */
public class SimpleBitMapTableIndexStorage extends AbstractTableIndexStorage<BitSet> implements INonUniqueTableIndexStorage {

    private static final BitSet Empty_BitSet = new BitSet(0);

    protected int        positionMultiplier;

    /**
     * Kept in step with positionMultiplier by the constructors and the setter. It is transient, so
     * it is not serialized, and addIndexRow tests positionMultiplier directly rather than this
     * flag.
     */
    protected transient boolean   needMultiplierPosition;

    public SimpleBitMapTableIndexStorage() {
        this.positionMultiplier = 1;
        this.needMultiplierPosition = false;
    }

    public SimpleBitMapTableIndexStorage(int[] indexColumnPos) {
        this(null, indexColumnPos, 1);
    }

    /**
     * 适用场景: 多个索引存在到同一个位图中, 再进行迭代时需要进行归类
     */
    public SimpleBitMapTableIndexStorage(int[] indexColumnPos, int positionMultiplier) {
        super(null, TableIndexTypeEnum.BITMAP_INDXE, indexColumnPos);
        this.positionMultiplier = positionMultiplier;
        this.needMultiplierPosition = positionMultiplier > 1;
    }

    public SimpleBitMapTableIndexStorage(Object indexKey, int[] indexColumnPos) {
        this( indexKey, indexColumnPos,1);
    }

    public SimpleBitMapTableIndexStorage(Object indexKey, int[] indexColumnPos, int positionMultiplier) {
        super(indexKey, TableIndexTypeEnum.BITMAP_INDXE, indexColumnPos);
        this.positionMultiplier = positionMultiplier;
        this.needMultiplierPosition = positionMultiplier > 1;
    }

    @Override
    public boolean addIndexRow(int rowIndex, Object[] rowData) {
        // A multiplier of 1 or less leaves the row index unchanged. Multiplier 3 and row 5 give
        // bit 15.
        final int newRowIdx = positionMultiplier > 1 ? positionMultiplier * rowIndex : rowIndex;
        Object indexKey = this.buildIndexKey(rowData);
        // The map is created on the first added row.
        if (indexDatas == null) {
            indexDatas = new HashMap<>(4);
            BitSet bitSet = new BitSet();
            bitSet.set(newRowIdx);
            indexDatas.put(indexKey, bitSet);
            return true;
        }
        // Adding the same row twice sets the same bit, so the count does not grow.
        indexDatas.computeIfAbsent(indexKey, v -> new BitSet(0)).set(newRowIdx);
        return true;
    }

    @Override
    public int getMatchDataRowCnt(Object indexKey) {
        // An unknown key counts as 0 through the empty set.
        return (indexDatas == null || indexDatas.isEmpty()) ? 0 : indexDatas.getOrDefault(indexKey, Empty_BitSet).cardinality();
    }

    @Override
    public Iterator<Integer> getMatchDataRow(Object indexKey) {
        // An empty index or an unknown key yields an iterator over no rows.
        return new BitSetIterator<>((indexDatas == null || indexDatas.isEmpty()) ? Empty_BitSet : indexDatas.getOrDefault(indexKey, Empty_BitSet), positionMultiplier, pos -> pos);
    }

    public int getPositionMultiplier() {
        return positionMultiplier;
    }

    /**
     * Bits already stored are not rescaled, so change this only before any rows are added.
     */
    public void setPositionMultiplier(int positionMultiplier) {
        this.positionMultiplier = positionMultiplier;
        this.needMultiplierPosition = positionMultiplier > 1;
    }
}
