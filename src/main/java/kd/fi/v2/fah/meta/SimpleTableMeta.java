/*
 * Holds a table's key together with an ordered list of column metadata, and keeps two running
 * counts: the total number of columns, and for each column group type how many columns belong to
 * that group. Columns go in only through addColumnMeta, which updates both counts in the same
 * call. The key is also exposed as the item key for IDataItemKey lookups.
 */
package kd.fi.v2.fah.meta;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import kd.fi.v2.fah.models.table.meta.ISimpleTableColumnMeta;
import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn;
import kd.fi.v2.fah.storage.IDataItemKey;

public class SimpleTableMeta<COLUMN_META extends ISimpleTableColumnMeta, KEY_TYPE> implements IDataItemKey<KEY_TYPE> {

    List<COLUMN_META> columnMetas = new LinkedList<>();

    KEY_TYPE key;

    protected int _totalColumnCnt;

    /**
     * One counter per ColumnGrpType constant, sized from values().length and indexed by each
     * type's getSeq(); a seq at or beyond that length makes addColumnMeta throw
     * ArrayIndexOutOfBoundsException.
     */
    protected int[] columnTypeCnt = new int[IAddSqlColumn.ColumnGrpType.values().length];

    public SimpleTableMeta() {
        Arrays.fill(columnTypeCnt, 0);
        _totalColumnCnt = 0;
    }

    public SimpleTableMeta(KEY_TYPE tableKey) {
        this(tableKey, 0);
    }

    /**
     * The columnCnt given here is only a preset: the first addColumnMeta call replaces it with the
     * list size, so new SimpleTableMeta(k, 5) followed by one add reports 1.
     */
    public SimpleTableMeta(KEY_TYPE tableKey, int columnCnt) {
        this();
        this.key = tableKey;
        _totalColumnCnt = columnCnt;
    }

    /**
     * Returns the live list, so adding to it directly updates neither counter.
     */
    public List<COLUMN_META> getColumnMetas() {
        return columnMetas;
    }

    public void addColumnMeta(COLUMN_META columnMeta) {
        columnMetas.add(columnMeta);
        _totalColumnCnt = columnMetas.size();
        columnTypeCnt[columnMeta.getColumnGrpType().getSeq()]++;
    }

    public KEY_TYPE getKey() {
        return this.key;
    }

    public void setKey(KEY_TYPE key) {
        this.key = key;
    }

    /**
     * Counts only columns added through addColumnMeta; a group type never added returns 0.
     */
    public int getColumnCnt(IAddSqlColumn.ColumnGrpType columnGrpType) {
        return columnTypeCnt[columnGrpType.getSeq()];
    }

    public int getColumnCnt() {
        return _totalColumnCnt;
    }

    /**
     * Returns the same value as getKey but is excluded from both fastjson and Jackson
     * serialization.
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public KEY_TYPE getItemKey() {
        return this.key;
    }
}
