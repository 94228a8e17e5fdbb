/*
 * Copies the configured source fields from an in-memory input table into the output table, row by
 * row. Each field's cell moves from its read position in the input to its write position in the
 * output. Every row is counted as a success, and the unit reports itself as the SQL_Query
 * processor type.
 */
package kd.fi.v2.fah.engine.processor.impl;

import kd.fi.v2.fah.engine.config.impl.DataQueryUnitCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.engine.processor.common.AbstractMemTableProcessorUnit;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.task.context.IBackgroundTaskContext;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;

/**
 * 内存表数据查询单元: 源数据行(列为查询字段顺序)已在内存表中, 按字段的读取位置取值写入层级表
 *
 * @ClassName MemTableDataQueryProcessorUnit
 */
public class MemTableDataQueryProcessorUnit extends AbstractMemTableProcessorUnit<DataQueryUnitCfgModel> {
    @Override
    public DataProcessorClassTypeEnum getProcessorClassType() {
        return DataProcessorClassTypeEnum.SQL_Query;
    }

    @Override
    protected IDataTableStorage doProcess(IDataTableStorage input, IBackgroundTaskContext taskContext, Object param) {
        // An Integer param overrides the input size; any other param falls back to
        // input.getRowCnt().
        int rowCnt = param instanceof Integer ? (Integer) param : input.getRowCnt();
        // This one-element buffer is reused for every cell fetch, because only one position is
        // requested each time and the value is read from index 0 of the result.
        Object[] cellBuf = new Object[1];
        for (int rowIdx = 0; rowIdx < rowCnt; rowIdx++) {
            for (SimpleTableFieldMeta field : cfg.getSrcSelectFields()) {
                // For example, a field with readPos 3 and writePos 0 copies column 3 of input row
                // r into column 0 of output row r.
                outputTable.setCellValue(rowIdx, field.getWritePos(), input.fetchRowValueCopy(rowIdx, cellBuf, new int[]{field.getReadPos()})[0]);
            }
        }
        resultStatus.addResultCnt(ResultCountTypeEnum.Success_Cnt, rowCnt);
        return outputTable;
    }
}
