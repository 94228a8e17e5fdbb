/*
 * Collects rows of insert parameters for one table and renders the matching parameterized insert
 * statement. Column definitions from the base class fix the row layout: constant columns fill the
 * leading slots from a lazily built template, and writable columns follow at positions computed by
 * getColumnAddressMapping. A single ArrayBaseSqlParamBuffer writes into the newest row. Each
 * moveToNextParamRow call appends a fresh row unless the current one is still unwritten, so the
 * list usually ends with one empty row that getSqlParams hides and completeAndPack removes. Before
 * rows are handed out, rows not yet numbered receive sequence numbers and generated primary keys.
 */
package kd.fi.v2.fah.sqlbuilder.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;

import kd.fi.v2.fah.sqlbuilder.qfilters.FahQFilterBuilder;
import kd.fi.v2.fah.constant.enums.NotNull;
import kd.fi.v2.fah.constant.enums.SqlStatementType;
import kd.fi.v2.fah.sqlbuilder.AbstractBaseSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn;
import kd.fi.v2.fah.sqlbuilder.IInsertSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.sqlbuilder.SQLColumnInfo;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * Insert SQL 构建器,按批次缓存SQL参数行,支持常量列模板、自动更新序列号和主键ID
 */
public class BaseInsertSqlBuilder<BATCH_ID>
        extends AbstractBaseSqlBuilder<BATCH_ID>
        implements IInsertSqlBuilder<BATCH_ID> {

    /**
     * 常量参数列的数据模板,定义SQL参数中的常量列值,将新行的定义模板中复制到新起的参数行中最为新行的初始化数据
     */
    protected Object[] _constantColumnValues;

    /**
     * 参数缓存区写入位置,初始为 -1,每添加一个常量列加 1
     */
    protected int _paramBufferWritePos = -1;


    /**
     * SQL参数集,为 Object[][]
     */
    protected List<Object[]> sqlParams;

    /**
     * 正在写入SqlParamsBuffer ,若为空,则首次获取时进行初始化
     */
    protected ISqlParamBuffer sqlParamBuffer;

    /**
     * 标识创建新行数据的时候,是否需要从模板数据中复制数据
     * 当存在常量字段时,为true, 否则为 false, 在调用getConstantColumnValues时更新
     */
    protected transient boolean _newRowCopyFromTemplate = false;
    /**
     * 主键ID生成策略
     */
    protected transient Function<Integer, Object[]> idGeneratorFunction;

    /**
     * 序列号的开始值,默认为 -1
     */
    protected long startSeqNo;

    /**
     * 是否需要从数据库获取最大的序列号,默认为 true
     * false: 表示使用用户指定的开始序列号并自增
     */
    protected boolean needGetLastMaxSeqNo;

    /**
     * 标识是否需要自动更新Seq 列的Seq值,默认为 false
     * 为 true 时,在执行 getSqlParams 的时候按照 seq 列位置自动更新seq
     */
    protected boolean needAutoUpdateSeqNo;


    /**
     * Index of the last row that received sequence and key values, or -1 when none has; on
     * incremental calls, updateAutoColumnValues fills only the rows after it.
     */
    protected transient int _lastAutoUpdateRowPos;

    /**
     * Defaults: the sequence starts at -1, the last maximum sequence is read from the database,
     * and automatic sequence numbering is off; a null id function disables key generation.
     */
    public BaseInsertSqlBuilder(BATCH_ID batchId, String tableName,Function<Integer, Object[]> idGeneratorFunction) {
        super(batchId, SqlStatementType.Insert, tableName);
        this.sqlParams = new ArrayList<>(32);
        this.idGeneratorFunction=idGeneratorFunction;
        this.startSeqNo=-1;
        this._lastAutoUpdateRowPos = -1;
        this.needGetLastMaxSeqNo=true;
        this.needAutoUpdateSeqNo=false;
    }

    public BaseInsertSqlBuilder(BATCH_ID batchId, String tableName) {
        this(batchId,tableName,null);
    }

    @Override
    public String toString() {
        return "BaseInsertSqlBuilder{" +
                "sqlStatementType=" + sqlStatementType +
                ", batchId=" + batchId +
                ", tableName='" + tableName + '\'' +
                ", columns=" + columns +
                ", _totalColumnCnt=" + _totalColumnCnt +
                ", _paramBufferWritePos=" + _paramBufferWritePos +
                ", sqlParamBuffer=" + sqlParamBuffer +
                ", _newRowCopyFromTemplate=" + _newRowCopyFromTemplate +
                ", needAutoUpdateSeqNo=" + needAutoUpdateSeqNo +
                ", idGeneratorFunction=" + idGeneratorFunction +
                ", _constantColumnValues=" + Arrays.toString(_constantColumnValues) +
                '}';
    }

    /**
     * 添加常量列时,参数缓冲区写入位置后移
     */
    @Override
    public int addSingleColumn(IAddSqlColumn.ColumnGrpType columnGrpType,
                                        String columnNumber,
                                        IAddSqlColumn.ColumnUsageType columnUsageType,
                                        Object... columnParams) {

        int colIndex = super.addSingleColumn(columnGrpType, columnNumber, columnUsageType, columnParams);
        if (columnGrpType == IAddSqlColumn.ColumnGrpType.ConstantValueColumn) {
            // Starting from -1, this ends as the number of constant columns minus one, which is
            // the index of the last constant slot.
            _paramBufferWritePos++;
        }
        return colIndex;
    }



    /**
     * @return 获取整个 原始 params 中，可写入的物理数据列
     */
    public int getWriteableColumnCnt() {
        // Example: 5 columns of which 2 are constants leave 3 writable columns.
        return this._totalColumnCnt - columnTypeCnt[IAddSqlColumn.ColumnGrpType.ConstantValueColumn.getSeq()];
    }

    /**
     * 构建并返回 buffer 缓冲区的物理列索引位置集合
     */
    protected int[] getColumnAddressMapping() {
        // Fixed-position columns start at offset 0 and flexible columns start right after all
        // fixed ones; each column lands at its group offset plus its position within the group.
        int[] columnTypeWriteOffset = new int[IAddSqlColumn.ColumnGrpType.values().length];
        columnTypeWriteOffset[IAddSqlColumn.ColumnGrpType.FixPosColumn.getSeq()] = 0;
        columnTypeWriteOffset[IAddSqlColumn.ColumnGrpType.FlexColumn.getSeq()] = columnTypeCnt[IAddSqlColumn.ColumnGrpType.FixPosColumn.getSeq()];

        int writeColIdx = 0;

        // Entries follow the order in which columns were added, skipping constants, and the buffer
        // later adds the constant count. Example: one constant, two fixed and one flexible column
        // with group position 0 map the flexible column to 2, which the buffer writes to slot 3.
        int[] colAdrMapping = new int[this.getWriteableColumnCnt()];

        for (SQLColumnInfo col : columns) {
            if (col.getColumnGrpType() == IAddSqlColumn.ColumnGrpType.ConstantValueColumn) {
                continue;
            }

            colAdrMapping[writeColIdx++] = columnTypeWriteOffset[col.getColumnGrpType().getSeq()] + col.getColumnGrpSeq();
        }

        return colAdrMapping;
    }

    @Override
    public void clearSqlParamData() {
        if (sqlParams != null) {
            sqlParams.clear();
        }
        if (sqlParamBuffer != null) {
            sqlParamBuffer.clear();
        }

        // Resetting the position makes the next numbering pass start over from startSeqNo.
        this._lastAutoUpdateRowPos = -1;
    }

    @Override
    public ISqlParamBuffer getSqlParamBuffer() {
        // Built once and kept until cleanColumns, so it reflects the column counts at first use;
        // its write offset equals the number of constant columns, which places writable columns
        // after the template slots.
        if (sqlParamBuffer == null) {
            sqlParamBuffer = new ArrayBaseSqlParamBuffer(this
                    , columnTypeCnt != null ? columnTypeCnt[IAddSqlColumn.ColumnGrpType.ConstantValueColumn.getSeq()] : 0
                    , getColumnAddressMapping());
        }

        return sqlParamBuffer;
    }

    /**
     * 构建一个新的row,并分配好要占用的列宽; 当前缓存行未被修改时返回 null
     */
    protected Object[] createNewRow(Object[] template) {
        // An attached row with no writes yet is reused, so repeated moves without data add no
        // empty rows.
        if (sqlParamBuffer != null && sqlParamBuffer.getValues() != null && sqlParamBuffer.hasUnchangedCacheRow()) {
            return null;
        }

        Object[] newRow = new Object[_totalColumnCnt];

        // The flag is set by getConstantColumnValues, which moveToNextParamRow evaluates just
        // before this call, so template copying begins as soon as constant columns exist.
        if (_newRowCopyFromTemplate) {
            System.arraycopy(template, 0, newRow, 0, template.length);
        }

        return newRow;
    }

    /**
     * 核心方法:
     * <pre>
     *     为 SqlParamBuffer 创建并缓存新的Row数据
     * </pre>
     */
    @Override
    public int moveToNextParamRow(@NotNull ISqlParamBuffer paramBuffer) {
        Object[] newRow = createNewRow(getConstantColumnValues());
        if (newRow == null) {
            return paramBuffer.getCurrentRowIndex();
        }

        int index = 0;

        // Reading the size and adding under one lock keeps the returned index equal to the row's
        // position in the list.
        synchronized (this) {
            index = this.sqlParams.size();
            this.sqlParams.add(newRow);
        }

        // Attaching the row also clears the buffer's change flags, so the new row counts as
        // unwritten until the next set.
        paramBuffer.updateParamBuffer(index, newRow);
        return index;
    }


    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public void completeAndPack() {

        // A trailing row that was attached but never written is dropped; only LinkedList and
        // ArrayList are trimmed this way.
        if (sqlParamBuffer != null
                && !sqlParams.isEmpty()
                && sqlParamBuffer.hasUnchangedCacheRow()) {
            if(sqlParams instanceof LinkedList){
                ((LinkedList)sqlParams).removeLast();
            }else if(sqlParams instanceof ArrayList){
                ((ArrayList)sqlParams).remove(sqlParams.size()-1);
            }
        }

        // Clearing detaches the buffer from its row, so a later write starts a new row.
        if (null != sqlParamBuffer) {
            sqlParamBuffer.clear();
        }
    }

    @Override
    public StringBuilder buildSqlStatement(Object... params) {
        Collection<String> columNames = getSqlColumnNames();
        int sqlParamCnt = columNames != null ? columNames.size() : 0;
        if (sqlParamCnt == 0) {
            throw new IllegalArgumentException("SQL Column cannot be null");
        }

        //获取通用插入SQL
        StringBuilder sqlBuffer = new StringBuilder();
        sqlBuffer.append("insert into ").append(getSqlTableName());
        // Renders the table name, the joined column names, and a placeholder group sized to the
        // column count.
        sqlBuffer.append(" (").append(StringUtils.collectionToString(columNames)).append(") values ").append(FahQFilterBuilder.buildSQLParamHolder(sqlParamCnt));
        return sqlBuffer;
    }

    @Override
    public int getSqlParamColumnCnt() {
        return _totalColumnCnt;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int getSqlParamRowCnt() {
        return sqlParams.size();
    }

    /**
     * 更新自动生成列  包括seq 和主键id
     *
     * @param onlyNewAddRow true 只更新新填充的行    false 更新所有行
     * @return 更新的行数
     */
    public int updateAutoColumnValues(boolean onlyNewAddRow) {
        // Nothing is done without rows, or when neither sequence numbering nor key generation is
        // enabled.
        if (sqlParams == null || sqlParams.isEmpty() || (!needAutoUpdateSeqNo && idGeneratorFunction == null)) {
            return 0;
        }

        int totalRowCnt = sqlParams.size();
        //是否只更新新行
        boolean onlyUpdateNewRow = onlyNewAddRow && this._lastAutoUpdateRowPos >= 0;

        //新加入行数据更新位置
        int newRowStartPos = this._lastAutoUpdateRowPos + 1;
        //需要更新的行个数
        int newRowCnt = onlyUpdateNewRow ? totalRowCnt - newRowStartPos : totalRowCnt;
        if (newRowCnt <= 0) {
            return 0;
        }

        boolean needUpdatePk = idGeneratorFunction != null && PK_Column_Index >= 0;
        //生成主键id
        Object[] ids = needUpdatePk ? idGeneratorFunction.apply(newRowCnt) : null;

        // Example: startSeqNo 100 with 5 rows numbers them 100 to 104 and sets the position to 4.
        // After 3 more rows, an incremental call starts at index 5, assigns 105 to 107 and asks
        // the id function for 3 keys.
        long seq = onlyUpdateNewRow ? startSeqNo + newRowStartPos : startSeqNo;
        int rowIdx = 0;
        int pkIdx = 0;
        for (Object[] row : sqlParams) {

            // Skips rows already numbered by an earlier pass.
            if (onlyUpdateNewRow && rowIdx++ < newRowStartPos) {
                continue;
            }

            //更新序列号
            if (needAutoUpdateSeqNo) {
                row[Seq_Column_Index] = seq++;
            }

            //更新ID
            if (needUpdatePk && ids != null) {
                // Keys are consumed in order, one per updated row, from an array requested for
                // exactly newRowCnt rows.
                row[PK_Column_Index] = ids[pkIdx++];
            }

        }

        _lastAutoUpdateRowPos = totalRowCnt - 1;
        return newRowCnt;
    }


    /**
     * 需要注意的是，默认情况下，sqlParams  缓存区最后一行可能为一个并没有用户填充数据的行，
     * 需要在销毁此对象前调用 completeAndPack
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public List<Object[]> getSqlParams() {
        if (null == sqlParams) {
            return Collections.emptyList();
        }

        //自动更新当前最新的行
        this.updateAutoColumnValues(true);

        //避免copy 数据，默认返回 list
        List<Object[]> result = sqlParams instanceof ArrayList ? sqlParams : new ArrayList<>(sqlParams);

        //移除掉最后一行的自动创建的空缓冲区
        if (sqlParamBuffer != null && sqlParamBuffer.hasUnchangedCacheRow()) {
            // The sublist is a view that leaves out the last row while the buffer's row is
            // unwritten; when the list is an ArrayList, callers otherwise receive the stored list
            // itself and can change the stored rows.
            return result.subList(0, sqlParams.size() - 1);
        }

        return result;
    }

    /**
     * 功能说明：
     * * 1. 返回前自动更新新增行的序列号和主键ID
     * * 2. batchSize < 0 时返回包含全部数据的单个批次
     * <p>
     * param[batchSize] 否则按照指定大小分批返回参数行
     */
    @Override
    public Iterator<List<Object[]>> getSqlParams(int batchSize) {

        //自动更新当前最新的行
        this.updateAutoColumnValues(true);

        //排除最后一行的自动创建的空缓冲区
        final List<Object[]> srcParams = getSqlParams();

        // The nested getSqlParams call repeats the numbering, which then finds no new rows. A
        // negative size returns one batch holding a copy of every visible row.
        if (batchSize < 0) {
            List<List<Object[]>> result = new LinkedList<>();
            result.add(new ArrayList<>(srcParams));
            return result.iterator();
        }

        return new Iterator<List<Object[]>>() {
            final boolean eof = sqlParams == null;
            final Iterator<Object[]> srcIterator = sqlParams != null ? srcParams.iterator() : null;
            // The same list is cleared and refilled on every next call, so each batch must be used
            // or copied before the next one is requested.
            final List<Object[]> bufferList = new ArrayList<Object[]>(batchSize);

            @Override
            public boolean hasNext() {
                return !eof && srcIterator.hasNext();
            }

            @Override
            public List<Object[]> next() {
                bufferList.clear();
                Object[] rowBuf;

                int currentRowIdx = 0;
                while (currentRowIdx < batchSize && srcIterator.hasNext()) {
                    // Null rows are skipped and do not count toward the batch size.
                    if ((rowBuf = srcIterator.next()) == null) {
                        continue;
                    }
                    bufferList.add(rowBuf);
                    currentRowIdx++;
                }
                return bufferList;
            }
        };
    }


    public boolean isNewRowCopyFromTemplate() {
        return _newRowCopyFromTemplate;
    }

    /**
     * @return 当前缓冲区写入位置
     */
    @Override
    public int getParamBufferWritePos() {
        return _paramBufferWritePos;
    }

    /**
     * 收集常量列的值
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Object[] getConstantColumnValues() {
        // Built once, in column order, on the first call that finds constant columns, and cached
        // until cleanColumns; with no constant columns it stays null and new rows are not
        // template-filled.
        if (_constantColumnValues == null
                && columnTypeCnt[IAddSqlColumn.ColumnGrpType.ConstantValueColumn.getSeq()] > 0) {
            _constantColumnValues = new Object[columnTypeCnt[IAddSqlColumn.ColumnGrpType.ConstantValueColumn.getSeq()]];

            int i = 0;
            for (SQLColumnInfo col : columns) {
                if (col.getColumnGrpType() == IAddSqlColumn.ColumnGrpType.ConstantValueColumn) {
                    _constantColumnValues[i++] = col.getColumnValue();
                }
            }

            _newRowCopyFromTemplate = true;
        }

        return _constantColumnValues;
    }


    @Override
    public void cleanColumns(IAddSqlColumn.ColumnGrpType... columnGrpTypes) {
        super.cleanColumns(columnGrpTypes);

        // Dropping the buffer forces getSqlParamBuffer to rebuild the address mapping from the new
        // columns; all stored rows are discarded as well.
        _paramBufferWritePos = -1;
        _lastAutoUpdateRowPos = -1;
        _constantColumnValues = null;
        _newRowCopyFromTemplate = false;
        sqlParams.clear();
        sqlParamBuffer = null;

    }

    /**
     * 查询数据迭代器并输出指定位置的列数据：
     * <p>
     * <pre>
     *    功能说明：
     *               1. 查询数据迭代器并输出指定位置的列数据：
     *                   执行该功能后，输出每行数据中指定位置的列数据；
     *               2. 如果发现该列的值需要改变类型或数据，需要程序自己先获取数据后再完成；
     *    参数:
     *          columnPos：     指定输出列对应到SqlAddColumn 对外方法中的关联位置，
     *                          0-index 为起始，其顺序即为输出缓冲区中的位置
     *          duplicateCopy：   是否独立于每行的数据复制
     *           true 时表示将完成每行数据的独立copy
     *           false 时将重用输出缓冲列表，在外部使用数据需要在每次迭代返回时立即复制出来
     *
     * </pre>
     */
    public Iterator<Object[]> selectSqlParamDataRows(final int[] columnPos, final boolean duplicateCopy) {
        // sqlParamBuffer must already exist, because its address mapping translates each requested
        // column to a row slot.
        if (sqlParams == null || columnPos == null || columnPos.length == 0) {
            throw new IllegalArgumentException();
        }

        return new Iterator<Object[]>() {
            final int totalOutputColumnCnt = columnPos.length;
            final int[] outputColumnPos = columnPos;
            final Iterator<Object[]> srcDataIterator = sqlParams.iterator();
            // Without duplicateCopy, one array is returned on every call and overwritten by the
            // next.
            Object[] outputBuffer = duplicateCopy ? null : new Object[totalOutputColumnCnt];
            Object[] srcRowBuffer;

            @Override
            public boolean hasNext() {
                return srcDataIterator.hasNext();
            }

            @Override
            public Object[] next() {
                if (hasNext()) {
                    //每次都要复制出来
                    if (duplicateCopy) {
                        outputBuffer = new Object[totalOutputColumnCnt];
                    } else {
                        //填入给空值，防止残留上一行数据
                        Arrays.fill(outputBuffer, null);
                    }

                    // Every stored row is visited, including a trailing unwritten one; a null row
                    // yields an all-null output array.
                    if ((srcRowBuffer = srcDataIterator.next()) != null) {
                        sqlParamBuffer.fetchStorageDataRow(srcRowBuffer, outputBuffer, outputColumnPos);
                    }
                }

                return outputBuffer;
            }
        };
    }

    /**
     *
     * @return 获取已经添加了的sql 参数列,主要用于扩展新的数据列,以 columnIndex 为 0 开始
     */
    @Override
    public Collection<SQLColumnInfo> getAddColumns(){
        return this.columns;
    }

    @Override
    public Function<Integer, Object[]> getIdGeneratorFunction() {
        return idGeneratorFunction;
    }

    @Override
    public void setIdGeneratorFunction(Function<Integer, Object[]> idGeneratorFunction) {
        this.idGeneratorFunction = idGeneratorFunction;
    }

    @Override
    public long getStartSeqNo() {
        return startSeqNo;
    }

    @Override
    public void setStartSeqNo(long startSeqNo) {
        this.startSeqNo = startSeqNo;
    }

    @Override
    public boolean isNeedGetLastMaxSeqNo() {
        return needGetLastMaxSeqNo;
    }

    public void setNeedGetLastMaxSeqNo(boolean needGetLastMaxSeqNo) {
        this.needGetLastMaxSeqNo = needGetLastMaxSeqNo;
    }

    public boolean isNeedAutoUpdateSeqNo() {
        return needAutoUpdateSeqNo;
    }

    public void setNeedAutoUpdateSeqNo(boolean needAutoUpdateSeqNo) {
        this.needAutoUpdateSeqNo = needAutoUpdateSeqNo;
    }

    public void setSqlParams(List<Object[]> sqlParams) {
        this.sqlParams = sqlParams;
    }

    /**
     * Writes into every stored row, including a trailing unwritten one, without touching the
     * buffer's change flags; sqlParamBuffer must exist for the slot lookup.
     */
    public void setColumnValue(int columnPos, Object value) {
        if (sqlParams != null) {
            int columnWritePos = sqlParamBuffer.getColumnWritePos(columnPos);
            sqlParams.forEach(rowBuffer -> {
                rowBuffer[columnWritePos] = value;
            });

        }
    }

    /**
     * Uses the same traversal as setColumnValue, but replaces each value with the function's
     * result for the current one.
     */
    public void updateColumnValue(int columnPos, Function<Object,Object> valueUpdateFunc) {
        if (sqlParams != null) {
            int columnWritePos = sqlParamBuffer.getColumnWritePos(columnPos);
            sqlParams.forEach(rowBuffer -> {
                rowBuffer[columnWritePos] = valueUpdateFunc.apply(rowBuffer[columnWritePos]);
            });

        }
    }


    /**
     * Excluded from both fastjson and Jackson serialization.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public int get_lastAutoUpdateRowPos() {
        return _lastAutoUpdateRowPos;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public boolean is_newRowCopyFromTemplate() {
        return _newRowCopyFromTemplate;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public int get_paramBufferWritePos() {
        return _paramBufferWritePos;
    }
}
