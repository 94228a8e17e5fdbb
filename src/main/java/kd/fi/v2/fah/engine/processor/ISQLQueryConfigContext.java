/*
 * Describes how a query processor unit builds its source query: target, selected fields, filters,
 * paging and fetch batch size, plus the template row that each fetched row starts from. Default
 * methods derive the row width, the algo query name and the merged filter list from the abstract
 * getters.
 */
package kd.fi.v2.fah.engine.processor;

import java.util.Arrays;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.fi.v2.fah.engine.config.IProcessorConfigContext;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.sqlbuilder.filter.SimpleQFilter;

public interface ISQLQueryConfigContext extends IProcessorConfigContext {
    String Default_AlgoPrefix = "fi/fah/SQLQueryProcessorUnit/";

    int Default_Batch_Size = 5000;

    List<String> getQueryTargetEntryNames();

    boolean includeHeaderTableFields();

    int getQueryColumnCnt();

    int getConstantValueCnt();

    /**
     * Each output row holds the queried columns plus constant values, so 6 query columns and 2
     * constants give rows 8 wide.
     */
    default int getTemplateRowColumnCnt() {
        return getQueryColumnCnt() + getConstantValueCnt();
    }

    String getQueryTarget();

    String getSelectFieldString();

    default String getOrderBy() {
        return null;
    }

    default SimpleQFilter[] getBaseFilters() {
        return null;
    }

    boolean isSqlQueryType();

    default int getPageSize() {
        return 0;
    }

    /**
     * Entry Table 中的，需要查询的字段，可以理解为 select [xxx], [xxx] from [xxx]
     */
    SimpleTableFieldMeta[] getSrcSelectFields();

    Object[] getTemplateRow();

    int getFetchBatchSize();

    void setFetchBatchSize(int batchSize);

    default String getAlgoQueryName() {
        return Default_AlgoPrefix + getQueryTarget();
    }

    /**
     * Converts the base filters to QFilter form and puts them ahead of the caller's filters.
     */
    default QFilter[] combineQFilter(QFilter[] targetFilters) {
        return combineQFilter(SimpleQFilter.convertToQFilter(getBaseFilters()), targetFilters);
    }

    /**
     * A null source returns the target array as is, even if null; a null or empty target returns
     * the source; an empty source returns the target. Otherwise source filters come first, so 2
     * source and 3 target filters give 5, with the targets at indices 2 to 4.
     */
    static QFilter[] combineQFilter(QFilter[] srcFilters, QFilter[] targetFilters) {
        if (srcFilters == null) {
            return targetFilters;
        }

        if (targetFilters == null || targetFilters.length < 1) {
            return srcFilters;
        }

        if (srcFilters.length < 1) {
            return targetFilters;
        }
        QFilter[] filters = Arrays.copyOf(srcFilters, srcFilters.length + targetFilters.length);
        System.arraycopy(targetFilters, 0, filters, srcFilters.length, targetFilters.length);
        return filters;
    }

}
