/*
 * Processor unit that writes the configured constant into one output column of each row and counts
 * every processed row as a success. It fills the base class's outputTable using cfg and updates
 * resultStatus, then returns that same table.
 */
package kd.fi.v2.fah.engine.processor.impl;

import kd.fi.v2.fah.engine.config.impl.ConstantValueUnitCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.engine.processor.common.AbstractMemTableProcessorUnit;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.task.context.IBackgroundTaskContext;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;

/**
 * 常量值单元(给结果行的输出字段赋固定值)
 *
 * @ClassName ConstantValueProcessorUnit
 */
public class ConstantValueProcessorUnit extends AbstractMemTableProcessorUnit<ConstantValueUnitCfgModel> {
    @Override
    public DataProcessorClassTypeEnum getProcessorClassType() {
        return DataProcessorClassTypeEnum.Constant_Value;
    }

    @Override
    protected IDataTableStorage doProcess(IDataTableStorage input, IBackgroundTaskContext taskContext, Object param) {
        // An Integer param overrides the input size: param 5 with a 10-row input fills rows 0 to 4
        // only. Any other param uses input.getRowCnt().
        int rowCnt = param instanceof Integer ? (Integer) param : input.getRowCnt();
        for (int rowIdx = 0; rowIdx < rowCnt; rowIdx++) {
            // No input cell is read here; the input matters only through its row count.
            outputTable.setCellValue(rowIdx, cfg.getOutputFields().getWritePos(), cfg.getConstantValue());
        }
        resultStatus.addResultCnt(ResultCountTypeEnum.Success_Cnt, rowCnt);
        return outputTable;
    }
}
