/*
 * Builds table metadata for DTOs from column names, where a column's index, access positions and
 * sequence number all equal its order of addition. Columns come either one at a time through
 * addColumn or all at once through the static builders. The builders cache each field and call
 * flush once after the loop. Lookups resolve a column by name or index and return -1 or null when
 * it is absent. The primary-key and sequence column indexes stay -1 until set.
 */
package kd.fi.v2.fah.meta;

import java.util.Collection;
import java.util.function.Function;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;

public class SimpleBaseDTOMeta extends kd.fi.v2.fah.models.table.meta.impl.SimpleTableMeta<String> {

  /**
   * -1 marks no primary-key or sequence column chosen; nothing here sets these except the setters.
   */
  protected int pkColumnIndex = -1;
  protected int seqColumnIndex = -1;

  protected SimpleBaseDTOMeta() {
  }

  protected SimpleBaseDTOMeta(String tableNum) {
    super(tableNum);
  }

  public SimpleTableFieldMeta addColumn(String columnNum, DataValueTypeEnum dataValueType, String alias) {
    SimpleTableFieldMeta fieldMeta = new SimpleTableFieldMeta(columnNum, dataValueType);
    fieldMeta.setDbFieldNum(alias);
    // size() is read before add, so indexes start at 0 and follow insertion order. The read and
    // write access positions are both that index.
    int idx = size();
    fieldMeta.setAccessPosIdx(new int[]{idx, idx});
    fieldMeta.setSeq(idx);
    this.add(fieldMeta);
    return fieldMeta;
  }

  public SimpleTableFieldMeta addColumn(String columnNum) {
    // The column name doubles as the database field name, and the data type is left null.
    return addColumn(columnNum, null, columnNum);
  }

  /**
   * 构建一个SimpleBaseDTOMeta
   *
   * @param tableName 主表名
   * @param columns   主表字段名
   */
  public static SimpleBaseDTOMeta buildSimpleBaseDTOMeta(
      String tableName,
      String[] columns,
      DataValueTypeEnum[] columnDataTypes) {
    SimpleBaseDTOMeta dtoMeta = new SimpleBaseDTOMeta(tableName);
    // Types are used only when there is exactly one per column. Example: three columns with two
    // types gives every field a null type.
    boolean addDataType = columnDataTypes != null && columnDataTypes.length == columns.length;
    int idx = 0;
    SimpleTableFieldMeta fieldMeta;
    for (String col : columns) {
      fieldMeta = new SimpleTableFieldMeta(col, addDataType ? columnDataTypes[idx] : null);
      fieldMeta.setDbFieldNum(col);
      fieldMeta.setAccessPosIdx(new int[]{idx, idx});
      fieldMeta.setSeq(idx);
      // Fields go through cache one by one, and a single flush follows the loop before the meta is
      // returned.
      dtoMeta.cache(fieldMeta);
      idx++;
    }
    dtoMeta.flush();
    return dtoMeta;
  }

  public static SimpleBaseDTOMeta buildSimpleBaseDTOMeta(String tableName, String[] columns) {
    return buildSimpleBaseDTOMeta(tableName, columns, null);
  }

  public static SimpleBaseDTOMeta buildSimpleBaseDTOMeta(String tableName, Collection<String> columns) {
    // The collection's iteration order decides each column's index.
    return buildSimpleBaseDTOMeta(tableName, columns.toArray(new String[0]));
  }

  public boolean validateColumnIndex(int columnIdx) {
    return columnIdx >= 0 && columnIdx < size();
  }

  public int getColumnPos(String columnNum, boolean readPos) {
    SimpleTableFieldMeta fieldMeta = get(columnNum);
    // readPos chooses between the read and write position; an unknown name gives -1.
    return fieldMeta != null ? (readPos ? fieldMeta.getReadPos() : fieldMeta.getWritePos()) : -1;
  }

  public <T> T accessFiledMeta(int columnIdx,
      Function<SimpleTableFieldMeta, T> accessFunc) {
    SimpleTableFieldMeta fieldMeta = get(columnIdx);
    // When no field sits at the index, accessFunc is not called and null is returned.
    return fieldMeta != null ? accessFunc.apply(fieldMeta) : null;
  }

  public <T> T accessFiledMeta(String columnNum, Function<SimpleTableFieldMeta, T> accessFunc) {
    // The name is turned into an index with getIndex, then looked up through the int overload.
    return accessFiledMeta(getIndex(columnNum), accessFunc);
  }

  public int getPkColumnIndex() {
    return pkColumnIndex;
  }

  public void setPkColumnIndex(int pkColumnIndex) {
    this.pkColumnIndex = pkColumnIndex;
  }

  public int getSeqColumnIndex() {
    return seqColumnIndex;
  }

  public void setSeqColumnIndex(int seqColumnIndex) {
    this.seqColumnIndex = seqColumnIndex;
  }

}
