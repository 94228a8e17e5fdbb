/*
 * Base class for table indexes that map a key, built from the values at chosen column positions of
 * a row, to an index value of type INDEX_VAL held in indexDatas. Subclasses decide what a key maps
 * to and how a row is added. This class builds the keys, answers size, emptiness and key-listing
 * queries from the map, and keeps those derived views out of fastjson and Jackson output. The map
 * may be null until a subclass adds a row or setIndexDatas is called, so every reader here checks
 * for null first.
 */
package kd.fi.v2.fah.storage.tables.index;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.Map;

import kd.fi.v2.fah.models.modeling.base.AbstractBasePropModelCfg;
import kd.fi.v2.fah.storage.tables.common.MultiDimValueKey;
import kd.fi.v2.fah.storage.tables.enums.TableIndexTypeEnum;

public abstract class AbstractTableIndexStorage<INDEX_VAL> extends AbstractBasePropModelCfg<Object, Object> implements ITableIndexStorage {

    protected TableIndexTypeEnum indexType;

    protected int[]              indexColumnPos;

    protected Map<Object, INDEX_VAL> indexDatas;

    protected AbstractTableIndexStorage() {
    }

    public AbstractTableIndexStorage(TableIndexTypeEnum indexType, int[] indexColumnPos) {
        this(null, indexType, indexColumnPos);
    }

    /**
     * The indexKey goes to the base model as its first property, and getItemKey returns the
     * inherited id.
     */
    public AbstractTableIndexStorage(Object indexKey, TableIndexTypeEnum indexType, int[] indexColumnPos) {
        super(indexKey, null, null);
        this.indexType = indexType;
        this.indexColumnPos = indexColumnPos;
    }

    @Override
    public String toString() {
        return "AbstractTableIndexStorage{" +
                "indexType=" + indexType +
                ", indexColums=" + Arrays.toString(indexColumnPos) +
                ", indexDatas=" + indexDatas +
                ", id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * With one value per key, the count can only be 0 or 1. Subclasses that store several rows
     * under one key override this.
     */
    @Override
    public int getMatchDataRowCnt(Object indexKey) {
        if (indexDatas == null || indexDatas.isEmpty()) {
            return 0;
        }
        return indexDatas.containsKey(indexKey) ? 1 : 0;
    }

    /**
     * Lookups must build their keys the same way, from the same column positions, or they will not
     * match the stored keys.
     */
    @Override
    public Object buildIndexKey(Object[] rowData) {
        return new MultiDimValueKey(rowData, this.indexColumnPos);
    }

    @Override
    public Object get(int index) {
        throw new UnsupportedOperationException("Not Support this Method");
    }

    /**
     * Returns a new array of the index keys, not of row numbers.
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Object[] getValues() {
        return indexDatas != null && !indexDatas.isEmpty() ? indexDatas.keySet().toArray(new Object[0]) : new Object[0];
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int size() {
        return indexDatas != null ? indexDatas.size() : 0;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean isEmpty() {
        return (indexDatas != null) ? indexDatas.isEmpty() : false;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Object getItemKey() {
        return this.id;
    }

    /**
     * Keeps the map instance and only drops its entries. A null map stays null.
     */
    @Override
    public void clear() {
        if (indexDatas != null) {
            indexDatas.clear();
        }
    }

    public TableIndexTypeEnum getIndexType() {
        return indexType;
    }

    public void setIndexType(TableIndexTypeEnum indexType) {
        this.indexType = indexType;
    }

    @Override
    public int[] getIndexColumnPos() {
        return indexColumnPos;
    }

    public void setIndexColumnPos(int[] indexColumnPos) {
        this.indexColumnPos = indexColumnPos;
    }

    public Map<Object, INDEX_VAL> getIndexDatas() {
        return indexDatas;
    }

    public void setIndexDatas(Map<Object, INDEX_VAL> indexDatas) {
        this.indexDatas = indexDatas;
    }
}
