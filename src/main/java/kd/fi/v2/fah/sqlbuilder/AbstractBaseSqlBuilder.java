/*
 * Keeps an ordered list of column descriptors for one SQL statement on one table, sorted into
 * constant-value, fixed-position and flex groups, with a running count per group. Every public add
 * method goes through addSingleColumn, which gives each column an overall sequence number and a
 * sequence number within its group. Readers work from those counters: getSqlColumnNames emits
 * names group by group in the order constant, fixed, flex, and getColumnGrpAccessOffset and
 * getFlexFieldAccessPos turn the group counts into positions in that same grouped layout.
 * cleanColumns resets every counter and re-adds the surviving columns, so numbering stays dense
 * from 0.
 */
package kd.fi.v2.fah.sqlbuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.fi.v2.fah.constant.enums.SqlStatementType;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.utils.StringUtils;

public abstract class AbstractBaseSqlBuilder<BATCH_ID> implements IBaseSqlBuilder<BATCH_ID>, IAddSqlColumn {

    protected SqlStatementType sqlStatementType;

    protected BATCH_ID batchId;

    protected String tableName;

    protected List<SQLColumnInfo> columns;

    /**
     * Number of columns added since construction or the last cleanColumns; it is also the overall
     * sequence number the next added column will get.
     */
    protected int _totalColumnCnt;

    /**
     * Column counts indexed by ColumnGrpType.getSeq(); each entry is also the in-group sequence
     * number the next column of that group will get.
     */
    protected int[] columnTypeCnt;

    /**
     * In-group position of the most recent PK column within the constant-value group, or -1 until
     * addPKColumn is called.
     */
    protected int PK_Column_Index = -1;

    protected int Seq_Column_Index = -1;

    public AbstractBaseSqlBuilder(BATCH_ID batchId, SqlStatementType sqlStatementType, String tableName)
    {
        this.batchId=batchId;
        this.sqlStatementType = sqlStatementType;
        this.tableName = tableName;

        this.columns = new LinkedList<>();

        // One slot per enum constant, so the DataColumn slot exists too, although none of the add
        // methods here ever fill it.
        this.columnTypeCnt = new int[ColumnGrpType.values().length];
        Arrays.fill(this.columnTypeCnt, 0);
        this._totalColumnCnt = 0;
    }

    @Override
    public String toString() {
        return "AbstractBaseSqlBuilder{" +
                "sqlStatementType=" + sqlStatementType +
                ", batchId=" + batchId +
                ", tableName='" + tableName + '\'' +
                ", columnTypeCnt=" + Arrays.toString(columnTypeCnt) +
                ", _totalColumnCnt=" + _totalColumnCnt +
                ", columns=" + columns +
                '}';
    }

    public String getSqlTableName() {
        return tableName;
    }

    @Override
    public Collection<String> getSqlColumnNames() {
        if (columns != null && !columns.isEmpty()) {
            // One name bucket per group seq, so the output follows group order rather than add
            // order: adding flex A, constant B and then fixed C yields B, C, A.
            List<String>[] colGrpBufs = new List[ColumnGrpType.values().length];
            List<String> colGrpNameBuf;
            for(SQLColumnInfo col : columns) {
                if ((colGrpNameBuf = colGrpBufs[col.getColumnGrpType().getSeq()]) == null) {
                    colGrpBufs[col.getColumnGrpType().getSeq()] = colGrpNameBuf = new LinkedList<>();
                }
                // Uses getDbFieldNum, which holds the alias; addSingleColumn stores the same
                // string as both name and alias.
                colGrpNameBuf.add(getConvertedColumnName(col.getColumnGrpType(), col.getDbFieldNum()));
            }

            List<String> result = new LinkedList<>();
            for(List<String> cols : colGrpBufs) {
                if (cols != null && !cols.isEmpty())
                    result.addAll(cols);
            }
            return result;
        }
        // The shared empty list is immutable, so callers must not add to the result.
        return Collections.EMPTY_LIST;
    }

    @Override
    public void cleanColumns(ColumnGrpType ...columnGrpTypes) {
        // Snapshot the columns, then clear them and reset every counter, so that the survivors are
        // renumbered from 0 when they are re-added. If no group types are passed, nothing is
        // re-added and all columns are gone.
        List<SQLColumnInfo> backup = new ArrayList<>(this.columns);
        columns.clear();
        Arrays.fill(this.columnTypeCnt, 0);
        this._totalColumnCnt = 0;
        if (columnGrpTypes != null && columnGrpTypes.length > 0) {
            Set<ColumnGrpType> filter = new HashSet<>(columnGrpTypes.length);
            filter.addAll(Arrays.asList(columnGrpTypes));
            for(SQLColumnInfo sqlColumnInfo : backup) {
                if (sqlColumnInfo == null)//只是防备逻辑、必要性不大
                    continue;
                // Columns whose group is listed are dropped, and the rest are re-added in their
                // original order. Example: constant K, flex F, fixed X; calling
                // cleanColumns(FlexColumn) gives K overall seq 0 and X overall seq 1.
                if (!filter.contains(sqlColumnInfo.getColumnGrpType())) {
                    String columnName = sqlColumnInfo.getName();
                    // A column whose group has no case here, such as DataColumn, is not re-added.
                    switch(sqlColumnInfo.getColumnGrpType()) {
                        case ConstantValueColumn:
                            // The usage type picks the add method, so PK_Column_Index and
                            // Seq_Column_Index are recomputed. Only the default branch passes the
                            // stored column value back in.
                            switch (sqlColumnInfo.getColumnUsageType()) {
                                case PK_Column:
                                    addPKColumn(columnName);
                                    break;
                                case Sequence:
                                    addSequenceColumn(columnName);
                                    break;
                                default:
                                    addConstantValueColumn(columnName, sqlColumnInfo.getColumnValue());
                                    break;
                            }
                            break;
                        case FixPosColumn:
                            addFixPosColumn(columnName);
                            break;
                        case FlexColumn:
                            addFlexColumn(columnName);
                            break;
                    }
                }
            }
        }
    }
    /**
     * 获取转换后的字段名称(子类可覆盖, 默认原样返回)
     * @param columnGrpType
     * @param columnInfo
     * @return
     */
    protected String getConvertedColumnName(ColumnGrpType columnGrpType, String columnInfo) {
        return columnInfo;
    }


    /**
     * Returns the new column's overall sequence number, or -1 for a null or empty number, in which
     * case no counter changes. Duplicate numbers are not checked. Only the first extra parameter
     * is kept, and only for constant-value columns.
     */
    protected int addSingleColumn(ColumnGrpType columnGrpType, String columnNumber, ColumnUsageType columnUsageType, Object... columnParams) {
        if (StringUtils.isEmpty(columnNumber)) {
            return -1;
        }
        // Post-increment, so the first column gets 0.
        int seqNo = _totalColumnCnt++;

        SQLColumnInfo columnInfo;

        // The group counter's old value becomes the column's in-group sequence number.
        columns.add(columnInfo = new SQLColumnInfo(columnGrpType, columnNumber, columnNumber, seqNo, columnTypeCnt[columnGrpType.getSeq()]++, columnUsageType));

        if (ColumnGrpType.ConstantValueColumn == columnGrpType && columnParams != null && columnParams.length > 0) {
            columnInfo.setColumnValue(columnParams[0]);
        }

        return seqNo;
    }

    /**
     * Returns false only for a null or empty collection; entries skipped by addSingleColumn still
     * leave the result true.
     */
    protected boolean addColumns(ColumnGrpType columnGrpType, Collection<String> columnNumbers, ColumnUsageType columnUsageType, Object... columnParams) {
        if (columnNumbers == null || columnNumbers.size() == 0) {
            return false;
        }
        for(String columnNumber : columnNumbers) {
            addSingleColumn(columnGrpType, columnNumber, columnUsageType, columnParams);
        }
        return true;
    }

    @Override
    public int addConstantValueColumn(String columnNumber, Object columnParam) {
        // The single value is passed as a one-element varargs array, so it is stored as
        // columnValue even when it is null.
        return addSingleColumn(ColumnGrpType.ConstantValueColumn, columnNumber, ColumnUsageType.NormalData, columnParam);
    }

    @Override
    public int addFixPosColumn(String columnNumber, Object... columnParams) {
        return addSingleColumn(ColumnGrpType.FixPosColumn, columnNumber, ColumnUsageType.NormalData, columnParams);
    }

    @Override
    public int addFlexColumn(String columnNumber, Object... columnParams) {
        return addSingleColumn(ColumnGrpType.FlexColumn, columnNumber, ColumnUsageType.FlexDataType, columnParams);
    }

    @Override
    public int addPKColumn(String columnNumber, Object... columnParams) {
        // The counter is read before the add, so the result is the new column's in-group position
        // rather than its overall sequence. Example: after two constants have been added, the PK
        // gets 2.
        PK_Column_Index = this.columnTypeCnt[ColumnGrpType.ConstantValueColumn.getSeq()];
        addSingleColumn(ColumnGrpType.ConstantValueColumn, columnNumber, ColumnUsageType.PK_Column, columnParams);
        return PK_Column_Index;
    }

    @Override
    public int addSequenceColumn(String columnNumber, Object... columnParams) {
        Seq_Column_Index = this.columnTypeCnt[ColumnGrpType.ConstantValueColumn.getSeq()];
        addSingleColumn(ColumnGrpType.ConstantValueColumn, columnNumber, ColumnUsageType.Sequence, columnParams);
        return Seq_Column_Index;
    }

    /**
     * columnIndex is the list position in add order, which equals the overall sequence number
     * because cleanColumns renumbers densely. Out-of-range indexes return false.
     */
    public boolean setColumnUsageType(int columnIndex, ColumnUsageType columnUsageType) {
        if (columnIndex >= 0 && columnIndex < columns.size()) {
            columns.get(columnIndex).setColumnUsageType(columnUsageType);
            return true;
        }
        return false;
    }

    @Override
    public void accessColumnInfos(Function<SQLColumnInfo, Boolean> consumerFunc) {
        if (consumerFunc == null) {
            return;
        }

        for(SQLColumnInfo columnInfo : columns) {
            if (!consumerFunc.apply(columnInfo)) {
                return;
            }
        }
    }

    public int getColumnTypeCnt(ColumnGrpType grpType) {
        return (grpType != null) ? this.columnTypeCnt[grpType.getSeq()] : 0;
    }

    /**
     * Start of each group in the grouped layout. Example: 2 constant and 3 fixed columns put the
     * flex group at 5. DataColumn and null return -1.
     */
    public int getColumnGrpAccessOffset(ColumnGrpType grpType) {
        if (grpType == null) {
            return -1;
        }
        switch (grpType) {
            case ConstantValueColumn:
                return 0;
            case FixPosColumn:
                return this.columnTypeCnt[ColumnGrpType.ConstantValueColumn.getSeq()];
            case FlexColumn:
                return this.columnTypeCnt[ColumnGrpType.ConstantValueColumn.getSeq()] + this.columnTypeCnt[ColumnGrpType.FixPosColumn.getSeq()];
        }
        return -1;
    }

    /**
     * Ranks the lookup's configurations of the given usage type by their sorted order, keyed by
     * table field number. It then orders the flex columns by descending add sequence and hands out
     * consecutive positions from the flex offset. The result index is the rank and the value is
     * the position. Example: 1 constant and 2 fixed columns, flex F1 then F2, ranks F1=0 and F2=1;
     * F2 gets 3 and F1 gets 4, giving [4,3]. Every flex column name must appear in the rank map,
     * with a rank below the flex count.
     */
    public int[] getFlexFieldAccessPos(IFlexFieldLookup lookup, int paramType) {
        if (lookup == null) {
            return new int[0];
        }
        List<FlexFieldCfg> flexFieldCfgs = lookup.getAllSortedFlexFieldCfgs();
        Map<String, Integer> sortedFlexFieldCfg = new HashMap<>(flexFieldCfgs.size());
        int cfgSeq = 0;
        for(FlexFieldCfg fieldCfg : flexFieldCfgs) {
            if (paramType != fieldCfg.getFieldUsageType())
                continue;
            sortedFlexFieldCfg.put(fieldCfg.getDbFieldNum(), cfgSeq++);
        }

        List<SQLColumnInfo> bufferList = new LinkedList<>();
        for(SQLColumnInfo field : columns) {
            if (field.getColumnGrpType() == ColumnGrpType.FlexColumn)
                bufferList.add(field);
        }
        //按照FieldAddSeq逆向排序: 最后加入的会在最前面
        bufferList.sort((oldCfg, newCfg)->{
            // Null entries sort last; equal add sequences compare as equal.
            if (oldCfg == null && newCfg == null) {
                return 0;
            } else if (oldCfg == null) {
                return 1;
            } else if (newCfg == null) {
                return -1;
            }
            if (oldCfg.getAddSeq().intValue() == newCfg.getAddSeq().intValue()) {
                return 0;
            } else {
                return (oldCfg.getAddSeq() >= newCfg.getAddSeq()) ? -1 : 1;
            }
        });

        // Same value as getColumnGrpAccessOffset(FlexColumn).
        int accessPos = this.columnTypeCnt[ColumnGrpType.ConstantValueColumn.getSeq()] + this.columnTypeCnt[ColumnGrpType.FixPosColumn.getSeq()];

        int flexFieldCnt = this.columnTypeCnt[ColumnGrpType.FlexColumn.getSeq()];
        // Slots that no flex column maps to stay 0.
        int[] resultPos = new int[flexFieldCnt];
        for(SQLColumnInfo columnInfo : bufferList) {
            resultPos[sortedFlexFieldCfg.get(columnInfo.getName())] = accessPos++;
        }
        return resultPos;
    }

    public void clearSqlParamData() {
        // Always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Not Implement Yet!");
    }

    public SqlStatementType getSqlStatementType() {
        return sqlStatementType;
    }

    public void setSqlStatementType(SqlStatementType sqlStatementType) {
        this.sqlStatementType = sqlStatementType;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public BATCH_ID getBatchId() {
        return batchId;
    }

    public void setBatchId(BATCH_ID batchId) {
        this.batchId = batchId;
    }

    public int getTotalColumnCnt() {
        return _totalColumnCnt;
    }

    public int getPK_Column_Index() {
        return PK_Column_Index;
    }

    public int getSeq_Column_Index() {
        return Seq_Column_Index;
    }

    public void setPK_Column_Index(int PK_Column_Index) {
        this.PK_Column_Index = PK_Column_Index;
    }

    public void setSeq_Column_Index(int seq_Column_Index) {
        Seq_Column_Index = seq_Column_Index;
    }
}
