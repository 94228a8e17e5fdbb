/*
 * Configures a data query unit. It holds a query target, the select fields in the inherited
 * collection, order-by text, base filters, paging and fetch batch size, and constant values to add
 * to each result row. The first getSelectFieldString call runs rebuildQueryString, which builds
 * the select field string and the list of entry prefixes and caches both in transient fields.
 * After the select fields change, call rebuildQueryString again to refresh that cache.
 * getTemplateRow returns an empty row sized for the query columns, pre-filled with constants when
 * any are configured.
 */
package kd.fi.v2.fah.engine.config.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import kd.fi.v2.fah.engine.config.common.AbstractFieldDependedCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.engine.processor.ISQLQueryConfigContext;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.sqlbuilder.filter.SimpleQFilter;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 数据查询单元格配置模型
 *
 */
public class DataQueryUnitCfgModel extends AbstractFieldDependedCfgModel
                                implements ISQLQueryConfigContext {

    protected boolean sqlQueryType; //查询类型,无参构造时为SQL查询类型
    protected transient String algoQueryName; //api标识名
    protected String queryTarget;  //查询表对象名称
    protected ConstantValueUnitCfgModel[] constantValues; //固定值配置,用于在结果行中补充固定列
    //提供select所有字段拼接成的字符串(仅构建一次使用)(不包含固定值)
    protected transient String queryString;
    //查询字段涉及到的所有分录标识(即a.b.c + d + e.f则其分录实体列表=[a.b, e])
    protected transient List<String> queryTargetEntryNames;
    protected String orderBy; //排序条件,目前保持SQL用的字符串
    protected SimpleQFilter[] baseFilters;  //过滤条件(通常是静态条件,例如参数条件,基础条件)
    protected int pageSize; //api查询使用的分页大小
    protected int rowOffSet;  //修正偏移量
    /**
     * Fetch batch size, 5000 unless set otherwise.
     */
    protected int fetchBatchSize = 5000;

    public DataQueryUnitCfgModel(){
        // Defaults used by the no-arg constructor: SQL query type, page size -1 and offset 0; the
        // other constructors leave sqlQueryType false.
        this.sqlQueryType = true;
        this.pageSize = -1;
        this.rowOffSet = 0;
    }

    public DataQueryUnitCfgModel(String queryTarget, String orderBy, SimpleQFilter[] baseFilters,
                                 int pageSize, int rowOffSet) {
        // This constructor leaves sqlQueryType false and fetchBatchSize at 5000.
        this.queryTarget = queryTarget;
        this.orderBy = orderBy;
        this.baseFilters = baseFilters;
        this.pageSize = pageSize;
        this.rowOffSet = rowOffSet;
    }

    public DataQueryUnitCfgModel(int runLevel, Integer cfgModelSeqKey) {
        // runLevel and the sequence key go to the parent; here sqlQueryType stays false and
        // pageSize stays 0.
        super(runLevel, cfgModelSeqKey);
    }

    @Override
    public DataProcessorClassTypeEnum getProcessorClassType() {
        return DataProcessorClassTypeEnum.SQL_Query;
    }

    /**
     * 校验配置合法性
     *
     * @return
     */
    @Override
    public Collection<String> doValidate() {
        List<String> error = new LinkedList<>();

        if (StringUtils.isEmpty(queryTarget)) error.add("Query Target is null");
        // Builds and caches the select string as a side effect; with no field storage it returns
        // null and the error is recorded.
        if (StringUtils.isEmpty(getSelectFieldString())) error.add("Query Select Fields is null");

        return error;
    }

    /**
     * 获取模版行(已填入固定值)
     *
     * @return
     */
    @Override
    public Object[] getTemplateRow() {
        if (constantValues == null || constantValues.length == 0) {
            // Without constants the row has exactly one null slot per stored select field.
            return new Object[getQueryColumnCnt()];
        } else {
            // With constants the row length comes from getTemplateRowColumnCnt, and each constant
            // is placed at its output field's write position.
            Object[] resultRow = new Object[getTemplateRowColumnCnt()];
            SimpleTableFieldMeta field;

            for (ConstantValueUnitCfgModel fixValue : constantValues) {
                // Constants with no output field or a negative write position are skipped; a write
                // position of 5 puts the constant in slot 5.
                if ((field = fixValue.getOutputFields()) != null && field.getWritePos() >= 0) {
                    resultRow[field.getWritePos()] = fixValue.getConstantValue();
                }
            }

            return resultRow;
        }
    }

    /**
     * 重新构建字段sql语句
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public String rebuildQueryString(){
        // Field numbers are joined with commas in storage order, skipping null metas and metas
        // without a db field number.
        StringBuilder buf = new StringBuilder();
        boolean first = true;
        List<String> entryNames = new LinkedList<>();

        // The collections field must be non-null here; getSelectFieldString checks this before
        // calling.
        for ( SimpleTableFieldMeta fieldMeta : (BaseMutableArrayMapStorage<?, SimpleTableFieldMeta>) (BaseMutableArrayMapStorage) collections) {
            if (fieldMeta!=null && fieldMeta.getDbFieldNum()!=null){
                if (first) {
                    first = false;
                }else {
                    buf.append(",");
                }

                String fieldNumBuf;
                buf.append((fieldNumBuf = fieldMeta.getDbFieldNum()));
                // Example: "a.b.c" adds entry "a.b", "d" adds nothing and "e.f" adds "e".
                if (fieldNumBuf.contains(".")) {
                    entryNames.add(fieldNumBuf.substring(0, fieldNumBuf.lastIndexOf(".")));
                }

                // The LinkedHashSet drops duplicate entry names while keeping first-seen order.
                queryTargetEntryNames = new ArrayList<>(new LinkedHashSet<>(entryNames));
            }
        }

        // Caches and returns the joined string; for fields a.b.c and d it is "a.b.c,d".
        return queryString = buf.toString();
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String getAlgoQueryName() {
        // Computed once from queryTarget and then cached, so a later setQueryTarget does not
        // change it unless setAlgoQueryName is also called.
        if (algoQueryName == null) algoQueryName = "fi/fah/SQLQueryProcessorUnit/"+queryTarget;
        return algoQueryName;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public List<String> getQueryTargetEntryNames() {
        // Null until rebuildQueryString has run, for example through getSelectFieldString.
        return queryTargetEntryNames;
    }

    @Override
    public boolean includeHeaderTableFields() {
        return false;
    }

    @Override
    public int getQueryColumnCnt() {
        // Counts every stored select field, including those without a db field number that the
        // select string skips.
        return collections != null ? collections.size() : 0;
    }

    @Override
    public int getConstantValueCnt() {
        return constantValues == null ? 0 : constantValues.length;
    }

    @Override
    public String getQueryTarget() {
        return queryTarget;
    }

    public void setQueryTarget(String queryTarget) {
        this.queryTarget = queryTarget;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String getSelectFieldString() {
        if (collections == null) return null;

        // A cached string is returned as is, so fields added later are not reflected until
        // rebuildQueryString is called.
        return queryString == null ? rebuildQueryString() : queryString;
    }

    @Override
    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    @Override
    public SimpleQFilter[] getBaseFilters() {
        return baseFilters;
    }

    public void setBaseFilters(SimpleQFilter[] baseFilters) {
        this.baseFilters = baseFilters;
    }

    @Override
    public boolean isSqlQueryType() {
        return sqlQueryType;
    }

    public void setSqlQueryType(boolean sqlQueryType) {
        this.sqlQueryType = sqlQueryType;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public SimpleTableFieldMeta[] getSrcSelectFields() {
        // Returns an empty array instead of null when there is no storage.
        return collections != null ? collections.getValues() : new SimpleTableFieldMeta[0];
    }

    public void addSrcSelectFields(Collection<SimpleTableFieldMeta> srcSelectFields) {
        // A null or empty argument clears existing fields; otherwise fields are appended through
        // batchAdd, not replaced, and the cached select string is not reset.
        if (srcSelectFields == null || srcSelectFields.isEmpty()) {
            if (collections != null) collections.clear();
        } else {
            batchAdd(srcSelectFields);
        }
    }

    public void setAlgoQueryName(String algoQueryName) {
        this.algoQueryName = algoQueryName;
    }

    @Override
    public int getFetchBatchSize() {
        return fetchBatchSize;
    }

    @Override
    public void setFetchBatchSize(int fetchBatchSize) {
        this.fetchBatchSize = fetchBatchSize;
    }

    public String getQueryString() {
        return queryString;
    }

    public int getRowOffSet() {
        return rowOffSet;
    }

    public void setRowOffSet(int rowOffSet) {
        this.rowOffSet = rowOffSet;
    }
}
