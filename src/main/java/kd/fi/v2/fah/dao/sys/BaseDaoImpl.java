/*
 * Runs entity queries through QueryServiceHelper and hands every fetched row to a caller-supplied
 * callback, returning how many rows were fetched. There are two families of overloads. One
 * converts each Row into an Object[] using the column data types; the other passes the raw Row.
 * The PK and entry-selector variants build their filters through FahEntityMetaHelper and then
 * delegate to queryDataSetEx. querySingle and querySingleValue run a top-1 query whose callback
 * captures the first row and stops. A callback that returns false ends the iteration, and that row
 * is still counted.
 */
package kd.fi.v2.fah.dao.sys;

import java.util.Collection;
import java.util.List;
import java.util.function.BiFunction;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.utils.FahEntityMetaHelper;

/**
 * 数据查询DaoImpl
 */
public class BaseDaoImpl {
    /**
     * Prepended to the entity name to form the key passed as the first argument of every
     * queryDataSet call made here.
     */
    private static final String Algo_Query_Prefix = "BaseDaoImpl|";

    /*
     * 单据数据通过PK查询，及PK的方式数据集遍历处理(所有数据进内存，并通过回调函数传递到调用侧)
     */
    public int queryDataSetWithPk(String entityName, String selector, Collection<Object> pkIds,
                                  BiFunction<Integer, Object[], Boolean> procFunc, boolean reuseRowCache, String orderBy, int top) {
        // When buildPKFilter returns null, no query runs and the method returns 0.
        QFilter pkFilter = FahEntityMetaHelper.buildPKFilter(entityName, pkIds);
        return pkFilter != null ? queryDataSetEx(entityName, selector, pkFilter.toArray(),
                procFunc, reuseRowCache, orderBy, top) : 0;
    }

    public int queryDataSetWithPk(String entityName, String selector, Collection<Object> pkIds,
                                  BiFunction<Integer, Row, Boolean> procFunc, String orderBy, int top) {
        QFilter pkFilter = FahEntityMetaHelper.buildPKFilter(entityName, pkIds);
        return pkFilter != null ? queryDataSetEx(entityName, selector, pkFilter.toArray(),
                procFunc, orderBy, top) : 0;
    }

    /*
     * 单据数据集遍历处理(所有数据进内存，并通过回调函数传递到调用侧)
     */
    public int queryDataSetEx(String entityName, String selectProperties, QFilter[] filters,
                              BiFunction<Integer, Object[], Boolean> procFunc, boolean reuseRowCache,
                              String orderBy, int top) {
        // A missing entity, selector or callback returns 0 without touching the database.
        if (entityName == null || selectProperties == null || procFunc == null) {
            return 0;
        }

        int totalFetchRowCnt = 0;
        // The try-with-resources closes the DataSet whether the loop finishes, a callback returns
        // false, or a callback throws.
        try (DataSet ds = QueryServiceHelper.queryDataSet(Algo_Query_Prefix + entityName,
                entityName, selectProperties, filters, orderBy, top)) {
            // 获取列序数和数据类型
            if (ds == null) {
                return 0;
            }
            // Column types are read once from the row metadata, so the per-row loop only indexes
            // this array to convert each cell.
            int length = ds.getRowMeta().getFieldCount();
            DataType[] fieldDataType = new DataType[length];
            Field[] fields = ds.getRowMeta().getFields();
            for (int i = 0; i < length; i++) {
                fieldDataType[i] = fields[i].getDataType();

            }

            // 遍历数据集
            int rowIndex = 0;
            int i;
            // With reuseRowCache true, this one array is overwritten for every row, so a callback
            // that keeps the array must copy it. For example, adding the buffer to a list for
            // three rows gives three references that all hold the third row's values.
            Object[] rowBuf = new Object[length];
            while (ds.hasNext()) {
                Row row = ds.next();
                // The row is counted before the callback runs, so a callback that returns false on
                // the first row still yields a count of 1.
                totalFetchRowCnt++;

                if (!reuseRowCache) {
                    rowBuf = new Object[length];
                }
                for (i = 0; i < length; i++) {
                    rowBuf[i] = fieldDataType[i].convertValue(row.get(i));
                }

                // The index is zero-based: the first row is passed as 0, then rowIndex is
                // incremented.
                if (!procFunc.apply(rowIndex++, rowBuf)) {
                    break;  // 返回false中断数据集遍历
                }
            }
        }

        return totalFetchRowCnt;
    }

    public int queryDataSetEx(String entityName, String selectProperties, QFilter[] filters,
                              BiFunction<Integer, Object[], Boolean> procFunc, boolean reuseRowCache) {
        // Passes no ordering and a top of -1.
        return queryDataSetEx(entityName, selectProperties, filters, procFunc, reuseRowCache, null, -1);
    }

    public int queryDataSetEx(String entityName, String selectProperties, QFilter[] filters,
                              BiFunction<Integer, Object[], Boolean> procFunc) {
        // Defaults to reusing the row buffer, so callbacks must copy any row they keep.
        return queryDataSetEx(entityName, selectProperties, filters, procFunc, true, null, -1);
    }

    public int queryDataSetEx(String entityName, String selectProperties, QFilter[] filters,
                              BiFunction<Integer, Row, Boolean> procFunc,
                              String orderBy, int top) {
        // The same guard as the Object[] variant; here rows reach the callback without type
        // conversion.
        if (entityName == null || selectProperties == null || procFunc == null) {
            return 0;
        }

        int totalFetchRowCnt = 0;
        try (DataSet ds = QueryServiceHelper.queryDataSet(Algo_Query_Prefix + entityName,
                entityName, selectProperties, filters, orderBy, top)) {
            if (ds == null) {
                return 0;
            }

            // 遍历数据集
            int rowIndex = 0;
            while (ds.hasNext()) {
                Row row = ds.next();
                totalFetchRowCnt++;

                // The Row comes straight from the DataSet, which is closed once this method
                // returns.
                if (!procFunc.apply(rowIndex++, row)) {
                    break;  // 返回false中断数据集遍历
                }
            }
        }

        return totalFetchRowCnt;
    }

    /*
     * 返回单行数据（通过回调的方式，节省取值时间）
     */
    public Object[] querySingle(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        // A one-slot array holder lets the lambda store its result, because a lambda may only
        // capture effectively final locals.
        Object[][] result = new Object[1][];
        queryDataSetEx(entityName, selectProperties, filters,
                (dataIndex, row) -> {
                    result[0] = row;
                    // Returning false stops after the first row. reuseRowCache is false, so the
                    // captured array belongs to this call alone.
                    return false;
                },
                false,
                orderBy,
                1);

        // Stays null when no row matches or when the guard in queryDataSetEx returns early.
        return result[0];
    }

    public Object[] querySingle(String entityName, String selectProperties, QFilter[] filters) {
        return querySingle(entityName, selectProperties, filters, null);
    }

    public Object querySingleValue(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        Object[] result = new Object[1];
        queryDataSetEx(entityName, selectProperties, filters,
                (dataIndex, row) -> {
                    // Keeps only the first selected column of the first row. Null means no row was
                    // found or the value itself was null.
                    result[0] = row[0];
                    return false;
                },
                false,
                orderBy,
                1);

        return result[0];
    }

    public Object querySingleValue(String entityName, String selectProperties, QFilter[] filters) {
        return querySingleValue(entityName, selectProperties, filters, null);
    }

    /*
     * 分录级数据集遍历处理(所有数据进内存，并通过回调函数传递到调用侧)，通过Selector方式处理
     */
    public int queryEntryDataFromSelector(String mainEntityName, Collection<Long> pkIds,
                                          String entryEntity, Collection<Long> entryIds,
                                          String selectProperties, BiFunction<Integer, Object[], Boolean> procFunc,
                                          boolean reuseRowCache, String orderBy, int top) {
        List<QFilter> filters = FahEntityMetaHelper.buildEntryPKQueryFilter(mainEntityName, pkIds, entryEntity, entryIds);
        // An empty filter list means there is nothing to select, so 0 is returned without querying
        // the main entity.
        if (filters.isEmpty()) {
            return 0;
        }

        return queryDataSetEx(mainEntityName, selectProperties, filters.toArray(new QFilter[0]), procFunc, reuseRowCache, orderBy, top);
    }

    public int queryEntryDataFromSelector(String mainEntityName, Collection<Long> pkIds,
                                          String entryEntity, Collection<Long> entryIds,
                                          String selectProperties, BiFunction<Integer, Row, Boolean> procFunc,
                                          String orderBy, int top) {
        List<QFilter> filters = FahEntityMetaHelper.buildEntryPKQueryFilter(mainEntityName, pkIds, entryEntity, entryIds);
        if (filters.isEmpty()) {
            return 0;
        }

        return queryDataSetEx(mainEntityName, selectProperties, filters.toArray(new QFilter[0]), procFunc, orderBy, top);
    }

    public int queryEntryDataFromSelector(String mainEntityName, Collection<Long> pkIds,
                                          String entryEntity, Collection<Long> entryIds,
                                          String selectProperties, BiFunction<Integer, Object[], Boolean> procFunc) {
        // Uses the shared row buffer, no ordering, and a top of -1.
        return queryEntryDataFromSelector(mainEntityName, pkIds, entryEntity, entryIds,
                selectProperties, procFunc, true,
                null, -1);
    }


}
