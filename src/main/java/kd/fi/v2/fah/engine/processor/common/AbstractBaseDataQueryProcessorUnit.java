/*
 * Runs a source query and hands its rows out in batches, each batch filled into a fresh in-memory
 * table. The unit is its own result: doProcess opens the source result through a subclass hook and
 * returns this, and the caller then drives hasNext and next, which share the source result and the
 * eof flag. Static helpers issue the query, build field read and write positions and copy source
 * rows into a table over a template row. The config must be set before initProcessorUnit,
 * doProcess or next, since each reads cfg.
 */
package kd.fi.v2.fah.engine.processor.common;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.ds.query.IQueryResultDataRow;
import kd.fi.v2.fah.ds.query.IQueryResultSet;
import kd.fi.v2.fah.ds.query.impl.algo.AlgoSetQueryResultSet;
import kd.fi.v2.fah.ds.query.impl.dynamicobject.DynamicObjectQueryResultSet;
import kd.fi.v2.fah.engine.config.impl.DataQueryUnitCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.engine.processor.ISQLQueryConfigContext;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.storage.tables.impl.SimpleTableColStorage;
import kd.fi.v2.fah.task.context.IBackgroundTaskContext;

public abstract class AbstractBaseDataQueryProcessorUnit<IN_PARAM, SRC_RES, CFG extends DataQueryUnitCfgModel, TAB extends IDataTableStorage>
                extends AbstractBaseProcessorUnit<IN_PARAM,  Iterator<PairTuple<TAB, Integer>>, CFG>
                implements Iterator<PairTuple<TAB, Integer>> {

        protected SRC_RES srcQueryResult;
        /**
         * Set when the source result is null or reports no further rows; checked before asking the
         * source again.
         */
        protected boolean eof;

        protected PairTuple<TAB, Integer> resultTupleBuffer;

        protected int batchSize;

        @Override
        public DataProcessorClassTypeEnum getProcessorClassType() {
                return DataProcessorClassTypeEnum.SQL_Query;
        }

        @Override
        public boolean initProcessorUnit() {
                batchSize = cfg.getFetchBatchSize();
                return true;
        }

        @Override
        protected Iterator<PairTuple<TAB, Integer>> doProcess(IN_PARAM inputParam,
                        IBackgroundTaskContext<?> taskContext, Object otherParam) {
                // A null source result marks the iterator exhausted at once, so hasNext returns
                // false without calling the subclass hook.
                srcQueryResult = getInitialQueryResult(inputParam, cfg, otherParam);
                eof = (srcQueryResult == null);
                return this;
        }

        protected abstract SRC_RES getInitialQueryResult(IN_PARAM inputParam, CFG cfg, Object otherParam);

        protected abstract boolean isSrcQueryResultHasNext(SRC_RES srcResult);

        @Override
        public boolean hasNext() {
                return (!eof && isSrcQueryResultHasNext(srcQueryResult));
        }

        @Override
        public PairTuple<TAB, Integer> next() {

                if (hasNext()) {

                        // Every batch gets a new table, so tables returned by earlier next calls
                        // are not refilled.
                        TAB dataTable = createTableSpace();
                        if (dataTable == null) {
                                throw new IllegalArgumentException("Failed on Request Memory Table Space!");
                        }

                        int fetchCnt = fetchQueryResult(srcQueryResult, dataTable, cfg);
                        // Recomputed after each fetch so hasNext reflects whether the source has
                        // rows left past this batch.
                        eof = !isSrcQueryResultHasNext(srcQueryResult);
                        return customDataBatch(dataTable, fetchCnt);
                }
                // Reached when eof is set or the source has no more rows.
                throw new NoSuchElementException("Source ResultSet EOF!");
        }

        protected PairTuple<TAB, Integer> customDataBatch(TAB srcDataTable, int fetchCnt) {
                return resultTupleBuffer.reset(srcDataTable, fetchCnt);
        }

        /**
         * Fetch limited count source data result.
         * 
         * @return Total data Count which is fetch success
         */
        protected abstract int fetchQueryResult(SRC_RES srcResult, TAB dataTable, CFG cfg);

        /**
         * Nxt Entry 的数据，可以认为是平面结构，那么就可以用内存表格结构来进行存储
         */
        protected TAB createTableSpace() {
                // Built with the template row width as column count and the fetch batch size; the
                // cast means subclasses whose TAB is not a SimpleTableColStorage must override
                // this.
                return (TAB) new SimpleTableColStorage(cfg.getTemplateRowColumnCnt(), cfg.getFetchBatchSize());
        }

        protected Object[] getTemplateRow() {
                return cfg.getTemplateRow();
        }

        protected static IQueryResultSet<?, ?> doSQLProcess(QFilter[] inputFilters,
                        ISQLQueryConfigContext configContext) {

                // Merges the config's base filters ahead of the caller's filters.
                QFilter[] _filters = configContext.combineQFilter(inputFilters);
                // The SQL query type reads an algo DataSet; otherwise rows come as a
                // DynamicObjectCollection. Both are wrapped in the matching query result set, and
                // a page size of zero or more selects the overload that takes it.
                if (configContext.isSqlQueryType()) {
                        DataSet sourceDataSet = null;
                        if (configContext.getPageSize() >= 0) {
                                sourceDataSet = QueryServiceHelper.queryDataSet(configContext.getAlgoQueryName(),
                                                configContext.getQueryTarget(),
                                                configContext.getSelectFieldString(), _filters,
                                                configContext.getOrderBy(), configContext.getPageSize());
                        } else {
                                sourceDataSet = QueryServiceHelper.queryDataSet(configContext.getAlgoQueryName(),
                                                configContext.getQueryTarget(),
                                                configContext.getSelectFieldString(), _filters,
                                                configContext.getOrderBy());
                        }
                        return new AlgoSetQueryResultSet(sourceDataSet);
                }

                DynamicObjectCollection sourceDyns = null;
                if (configContext.getPageSize() >= 0) {
                        sourceDyns = QueryServiceHelper.query(configContext.getAlgoQueryName(),
                                        configContext.getQueryTarget(), configContext.getSelectFieldString(),
                                        _filters,
                                        configContext.getOrderBy(),
                                        configContext.getPageSize());
                } else {
                        sourceDyns = QueryServiceHelper.query(configContext.getAlgoQueryName(),
                                        configContext.getQueryTarget(), configContext.getSelectFieldString(),
                                        _filters,
                                        configContext.getOrderBy());
                }

                return new DynamicObjectQueryResultSet(sourceDyns);

        }

        protected static int[][] buildTableReadWritePos (SimpleTableFieldMeta[] inputFields){

                // An empty array lets callers loop over it without copying any field.
                if (inputFields == null || inputFields.length == 0) {
                        return new int[0][];
                }

                int[][] readWritePos = new int[inputFields.length][2];

                int i = 0;
                for(SimpleTableFieldMeta field : inputFields) {

                        // Each entry pairs the source column to read with the output column to
                        // write, so a field read from 2 and written to 5 becomes {2, 5}.
                        readWritePos[i++] = new int[] {field.getReadPos(), field.getWritePos()};
                }
                return readWritePos;
        }

        protected int[][] getTableReadWritePos() {
                return  buildTableReadWritePos(cfg.getSrcSelectFields());
                }

        /**
         * Fill the source query result into the TableSpace
         */
        protected static int fillTableSpace(IQueryResultSet<?, ?> srcResult, IDataTableStorage output, int maxFetchRowCnt, int[][] readWritePos, Object[] templateRow) {
                // Row width comes from the template row, so readWritePos write positions must fall
                // inside it.
                int totalFetchColumnCnt = templateRow.length;
                int totalFetchCnt = 0;
                // The row count is checked against maxFetchRowCnt before each read, and the loop
                // also stops once the source has no more rows.
                while (totalFetchCnt <= maxFetchRowCnt && srcResult.hasNext()) {
                        IQueryResultDataRow<?> srcDataRow = null;
                        // A null row from the source is skipped and not counted.
                        if ((srcDataRow = srcResult.next()) != null) {

                                Object[] rowValueBuf = new Object[totalFetchColumnCnt];
                                // Starting from a template copy keeps constant values in place;
                                // with template [null, null, C] and positions {0,1} and {1,0},
                                // source row (a, b) becomes [b, a, C].
                                System.arraycopy(templateRow, 0, rowValueBuf, 0, totalFetchColumnCnt);

                                for (int[] pos : readWritePos) {
                                        // Null position entries are skipped, leaving the template
                                        // value in that column.
                                        if (pos != null) {
                                                rowValueBuf[pos[1]] = srcDataRow.get(pos[0]);
                                        }
                                }
                                output.insertRowData(rowValueBuf, false, true);
                                totalFetchCnt++;
                        }

                }

                if (totalFetchColumnCnt > 0) {
                        output.flush();
                }

                return totalFetchCnt;
        }

}
