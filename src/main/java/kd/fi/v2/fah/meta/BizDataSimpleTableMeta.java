/*
 * Holds the column layout of a business-data table for one dimension group type. Flex and
 * fixed-position columns are appended in order, and addColumnMeta gives each a read position and,
 * for flex columns only, a write position. Five static indexes name the leading fields: batch id,
 * event line id, not-null dimension count, status and error message. Equality and hashing use
 * dimGrpTypeId alone.
 */
package kd.fi.v2.fah.meta;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn;

public class BizDataSimpleTableMeta extends SimpleTableMeta<BizDataColumnMeta, Long> {

  private long dimGrpTypeId;

  private long transId;

  /**
   * The chained indexes resolve to 0, 1, 2, 3 and 4. They are public and not final, so a write to
   * batchIdFieldIndex after class initialisation does not shift the others.
   */
  public static int batchIdFieldIndex = 0;
  public static int evtLineIdFieldIndex = batchIdFieldIndex+1;
  public static int notNullDimCntFieldIndex = evtLineIdFieldIndex+1;
  public static int statusFieldIndex = notNullDimCntFieldIndex+1;
  public static int errMsgFieldIndex = statusFieldIndex+1;

  public long getDimGrpTypeId() {
    return dimGrpTypeId;
  }

  public void setDimGrpTypeId(long dimGrpTypeId) {
    this.dimGrpTypeId = dimGrpTypeId;
  }

  public long getTransId() {
    return transId;
  }

  public void setTransId(long transId) {
    this.transId = transId;
  }

  /**
   * Builds a new list by filtering columnMetas on each call, so its cost grows with the column
   * count.
   */
  public List<BizDataColumnMeta> getFlexColumnMetas() {
    return columnMetas.stream().filter(columnMeta -> columnMeta.getColumnGrpType() == IAddSqlColumn.ColumnGrpType.FlexColumn)
        .collect(Collectors.toList());
  }

  @Override
  public void addColumnMeta(BizDataColumnMeta bizDataColumnMeta) {
    // The read position is the column count before this column is added, so the first column gets
    // 0.
    bizDataColumnMeta.setReadPos(this.getColumnMetas().size());
    // Computed before super.addColumnMeta so the count excludes this column. Example: after one
    // fixed and two flex columns, a new flex column gets read position 3 and write position 2, and
    // a new fixed column gets -1.
    int writePos = bizDataColumnMeta.getColumnGrpType() == IAddSqlColumn.ColumnGrpType.FlexColumn
        ? getFlexColumnMetas().size() : -1;
    bizDataColumnMeta.setWritePos(writePos);
    super.addColumnMeta(bizDataColumnMeta);
  }

  public void addFlexColumn(String number, String alias, Long dimTypeId, DataValueTypeEnum dimDataType,
      String entityName, int index) {
    // Both counts are taken before the column is added, so they give its overall index and its
    // sequence among flex columns.
    BizDataColumnMeta bizDataColumnMeta = new BizDataColumnMeta(IAddSqlColumn.ColumnGrpType.FlexColumn, number,
        alias, getColumnCnt(), getColumnCnt(IAddSqlColumn.ColumnGrpType.FlexColumn),
        IAddSqlColumn.ColumnUsageType.NormalData, null);
    bizDataColumnMeta.setDimTypeId(dimTypeId);
    bizDataColumnMeta.setDataType(dimDataType);
    // The entity name is stored only for base-property dimensions; for any other type it is
    // ignored.
    if (dimDataType == DataValueTypeEnum.BaseProp) {
      bizDataColumnMeta.setRefEntity(entityName);
    }
    bizDataColumnMeta.setDimTypeGlobalIndex(index);
    addColumnMeta(bizDataColumnMeta);
  }

  public void addFixPosColumn(String number, String alias) {
    BizDataColumnMeta bizDataColumnMeta = new BizDataColumnMeta(IAddSqlColumn.ColumnGrpType.FixPosColumn, number,
        alias, getColumnCnt(), getColumnCnt(IAddSqlColumn.ColumnGrpType.FixPosColumn),
        IAddSqlColumn.ColumnUsageType.NormalData, null);
    addColumnMeta(bizDataColumnMeta);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BizDataSimpleTableMeta that = (BizDataSimpleTableMeta) o;
    // Columns and transId take no part, so two metas with the same dimGrpTypeId are equal even if
    // their columns differ.
    return dimGrpTypeId == that.dimGrpTypeId;
  }

  @Override
  public int hashCode() {
    return Objects.hash(dimGrpTypeId);
  }
}
