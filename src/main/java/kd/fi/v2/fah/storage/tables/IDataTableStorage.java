/*
 * Defines an in-memory table of Object[] rows that are addressed by row and column index and named
 * by a table key, which also serves as its item key. A caller sizes the table with resetTable,
 * fills it with insertRowData, changes its shape by adding, removing or clearing columns, and
 * reads single cells, selected columns or copies of whole rows. Rows can be found by primary-key
 * values, and the key and unique indexes behind those lookups are regenerated by rebuildPKIndex
 * and rebuildUniqueIndex.
 */
package kd.fi.v2.fah.storage.tables;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.fi.v2.fah.constant.enums.NotNull;
import kd.fi.v2.fah.models.valueset.IBaseValueRowCollection;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.storage.tables.enums.MemTableStorageTypeEnum;

public interface IDataTableStorage extends IBaseValueRowCollection<Object[]>, IDataItemKey<String> {

    public MemTableStorageTypeEnum getTableStorageType();

    public String getTableKey();

    public void setTableKey(String tableKey);


    /**
     * The item key is the table key. It is left out of both fastjson and Jackson output, so the
     * key is written only once, through its table-key property.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    default String getItemKey() {
        return getTableKey();
    }

    public void resetTable(int columnCnt, int maxRowCnt, int[] pkColumnIdx);

    public int getColumnCnt();

    public int insertRowData(Object[] rowData, boolean addToCache, boolean checkPK);

    public void setColumn(int columnIdx, Object[] values);

    public void setCellValue(int rowIdx, int columnIdx, Object value);

    public int addColumn(Object initValue);

    public int addColumns(int addColumnCnt, Object initValue);

    public void clear(int startColumnIdx, int endColumnIdx);

    public Object[] getSelectColumnValues(int rowIdx, int[] selectColumns);

    public Iterator<Object[]> getSelectColumnValues(int[] selectColumns, boolean removeSelected);

    public int getRowCnt();

    public Object[] removeColumn(int columnIdx);

    public Object[][] removeColumns(int startColumnIdx, int endColumnIdx);

    public int migrateTableColumns(IDataTableStorage srcTable, Integer[][] refFieldIndexes);

    public int getRowIndexBySinglePK(Object pkValue);

    public int getRowIndexByPK(List<Object> keyValues);

    public int getRowIndexByPK(Object[] keyValues);

    /**
     * The caller supplies the buffer, and implementations fill it and return it.
     */
    public Object[] fetchRowValueCopy(int rowIdx, @NotNull Object[] outputArrayBuffer, @NotNull int[] selectColumns);

    public Object[] fetchRowValueCopy(int rowIdx, @NotNull Object[] outputArrayBuffer);

    public boolean compareColumnValues(int rowIdx, int[] columnIdx, Object[] compareValues);

    public Set<Object> getDistinctColumnValues(int columnIdx);

    public Set<List<Object>> getDistinctColumnValues(int[] groupByColumnIdx);

    public Map<List<Object>, List<Integer>> rebuildUniqueIndex(int[] pkIdx, Map<List<Object>, Integer> uniqueIndexLookupIdx);

    public Map<List<Object>, List<Integer>> rebuildPKIndex();
}
