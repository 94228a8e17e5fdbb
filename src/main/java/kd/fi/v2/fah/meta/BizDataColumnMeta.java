/*
 * Describes one column of a business-data SQL table: everything from the SQL column base plus a
 * dimension type id and that dimension type's global index, both set through setters after
 * construction.
 */
package kd.fi.v2.fah.meta;

import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn;
import kd.fi.v2.fah.sqlbuilder.SQLColumnInfo;

public class BizDataColumnMeta extends SQLColumnInfo {

  private long dimTypeId;
  /**
   * Global index of the dimension type, copied from the index argument of
   * BizDataSimpleTableMeta.addFlexColumn.
   */
  private int dimTypeGlobalIndex;

  public BizDataColumnMeta(IAddSqlColumn.ColumnGrpType columnGrpType, String name, String alias,
      int index, int seqInGrp,
      IAddSqlColumn.ColumnUsageType columnUsageType, Object value) {
    super(columnGrpType, name, alias, index, seqInGrp, columnUsageType, value);
  }

  public long getDimTypeId() {
    return dimTypeId;
  }

  public void setDimTypeId(long dimTypeId) {
    this.dimTypeId = dimTypeId;
  }

  public int getDimTypeGlobalIndex() {
    return dimTypeGlobalIndex;
  }

  public void setDimTypeGlobalIndex(int dimTypeGlobalIndex) {
    this.dimTypeGlobalIndex = dimTypeGlobalIndex;
  }
}
