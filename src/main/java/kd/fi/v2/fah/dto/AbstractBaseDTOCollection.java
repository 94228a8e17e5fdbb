/*
 * Keeps a collection's rows as the parameter rows of an insert SQL builder, so the data can be
 * written with one statement and its parameters, whole or in batches. The constructor creates the
 * builder and configures its table and columns from the subclass's metadata. It then installs a
 * parameter list and only after that caches the builder's parameter buffer. Subclasses write cells
 * into the buffer's current row through the _set and _get helpers, advance with
 * moveToNextParamRow, and read stored rows back by index. Because getDtoMeta is called from this
 * constructor, a subclass override runs before the subclass's own fields are initialised.
 */
package kd.fi.v2.fah.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;

/**
 * @description: 基础封装Collection, 提供SQL缓存功能
 **/
public abstract class AbstractBaseDTOCollection {
    /**
     * Holds the table name, the column list and the stored parameter rows that the SQL text and
     * parameters are built from.
     */
    protected BaseInsertSqlBuilder<Long> __sqlBuilder;// 底层构建SQL语句
    /**
     * Assigned only at the end of the constructor, so it is still null while setDtoMeta runs
     * during construction.
     */
    protected transient ISqlParamBuffer sqlParamBuffer; // transient 防止被FastJson序列化

    protected transient SimpleBaseDTOMeta dtoMeta; // 元数据信息


    protected AbstractBaseDTOCollection(){
        this(8);
    }

    protected AbstractBaseDTOCollection(int initialSize){
        // Any size of zero or below falls back to 8, so 0 or -5 both give a list with capacity 8.
        if(initialSize<=0) initialSize = 8;
        this.__sqlBuilder = new BaseInsertSqlBuilder<Long>(null,null);
        setDtoMeta(getDtoMeta());// 设置元数据
        this.__sqlBuilder.setSqlParams(new ArrayList<>(initialSize)); // 自定初始空间
        this.sqlParamBuffer = this.__sqlBuilder.getSqlParamBuffer();
    }

    protected abstract SimpleBaseDTOMeta getDtoMeta();

    /**
     * 获取当前支持的实体名
     */
    public abstract String getEntityName();

    /**
     * 获取当前Collection关联的表名
     */
    public abstract String getTableName();


    /**
     * 根据columnNum 获取对应的WritePos
     */
    protected int getColumnWritePos(String columnNum) {
        // Looks up the field metadata by its column number and returns that field's write
        // position.
        return this.dtoMeta.accessFiledMeta(columnNum,field -> field.getWritePos());
    }
    /**
     * 根据元数据定义准备内部SQL语句，即初始化
     */
    protected void setDtoMeta(final SimpleBaseDTOMeta dtoMeta) {
        // 必须重新设置 dtoMeta 属性
        this.dtoMeta = dtoMeta;
        // 若 dtoMeta 为空，抛出异常
        if (dtoMeta == null || dtoMeta.isEmpty()) {
            // An empty meta is rejected with the same message as a null one.
            throw new IllegalArgumentException("DTO Meta cannot be null!");
        }
        // 清空旧数据
        this.__sqlBuilder.cleanColumns();
        if (sqlParamBuffer != null) {
            sqlParamBuffer.clear();
        }
        // 从dtoMeta获取表名
        this.__sqlBuilder.setTableName(dtoMeta.getNumber());
        // idx follows the order of getValues. The field at the key index becomes the key column,
        // the field at the sequence index the sequence column, and every other field a data
        // column. With key index 0, sequence index 1 and three fields, the columns are key,
        // sequence, data; if both indexes were equal, the key check wins.
        int idx = 0;
        for (final SimpleTableFieldMeta fieldMeta : dtoMeta.getValues()) {
            if (dtoMeta.getPkColumnIndex() == idx){
                this.__sqlBuilder.addPKColumn(fieldMeta.getDbFieldNum());
            }else if(dtoMeta.getSeqColumnIndex() == idx){
                this.__sqlBuilder.addSequenceColumn(fieldMeta.getDbFieldNum());
            }else{
                this.__sqlBuilder.addSingleColumn(IAddSqlColumn.ColumnGrpType.DataColumn,
                        fieldMeta.getDbFieldNum(),
                        IAddSqlColumn.ColumnUsageType.NormalData);
            }
            ++idx;
        }
    }

    /**
     * 生成SQL语句
     */
    public String buildSqlStatement() {
        return this.__sqlBuilder.buildSqlStatement().toString();
    }

    /**
     * 获取所有SQL参数
     */
    public List<Object[]> getSqlParams() {
        return this.__sqlBuilder.getSqlParams();
    }

    public Iterator<List<Object[]>> getSqlParams(final int batchSize) {
        return this.__sqlBuilder.getSqlParams(batchSize);
    }

    /**
     * 获取指定行号的行
     */
    protected Object[] getRowByIndex(final int rowIdx) {
        // Valid indexes run from 0 to the row count minus one, so with 3 rows index 3 is rejected.
        if (rowIdx < 0 || rowIdx >= this.__sqlBuilder.getSqlParamRowCnt()) {
            throw new IllegalArgumentException(String.format("Invalid Row Index:%d, actual size=%d", rowIdx, this.__sqlBuilder.getSqlParamRowCnt()));
        }
        return this.__sqlBuilder.getSqlParams().get(rowIdx);
    }
    protected <T> T getRowColumnByIndex(final int rowIdx, final int columnIdx) {
        if (rowIdx < 0 || rowIdx >= this.__sqlBuilder.getSqlParamRowCnt()) {
            throw new IllegalArgumentException(String.format("Invalid Row Index:%d, actual size=%d", rowIdx, this.__sqlBuilder.getSqlParamRowCnt()));
        }
        // Only the row index is checked here. A bad column index fails on the array access with
        // ArrayIndexOutOfBoundsException. Because the cast is unchecked, a wrong T surfaces as a
        // ClassCastException where the caller uses the value.
        return (T)this.__sqlBuilder.getSqlParams().get(rowIdx)[columnIdx];
    }
    /**
     * 返回当前行的 columnIndex 列的值
     */
    protected <T> T _getParamBufferColumnValue(final int columnIndex) {
        // Returns null instead of failing when no buffer is present.
        return (this.sqlParamBuffer != null) ? (T) this.sqlParamBuffer.directGetValue(columnIndex) : null;
    }

    /**
     * 设置当前行的 columnIndex 列的值
     */
    protected <T> T _setParamBufferColumnValue(final int columnIndex, final T value) {
        // Returns the written value, or returns null without writing when there is no buffer.
        if (this.sqlParamBuffer != null) {
            this.sqlParamBuffer.directSetValue(columnIndex, value);
            return value;
        }
        return null;
    }
    /**
     * Excluded from FastJson and Jackson serialization. Unlike the helpers above, these buffer
     * calls do not check for a null buffer.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public int moveToNextParamRow() {
        return this.sqlParamBuffer.moveToNextParamRow();
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public int getCurrentRowIndex() {
        return this.sqlParamBuffer.getCurrentRowIndex();
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public boolean hasUnchangedCacheRow() {
        return this.sqlParamBuffer.hasUnchangedCacheRow();
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void clear() {
        // Empties the current-row buffer and then the builder's stored rows; the columns set by
        // setDtoMeta are not touched here.
        this.sqlParamBuffer.clear();
        this.__sqlBuilder.clearSqlParamData();
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void resetRowData() {
        this.sqlParamBuffer.resetRowData();
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void clearDataChangeFlag() {
        this.sqlParamBuffer.clearDataChangeFlag();
    }

    public boolean isColumnBufferHashData(final int columnIndex) {
        return this.sqlParamBuffer.isColumnBufferHashData(columnIndex);
    }
}
