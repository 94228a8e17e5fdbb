/*
 * Evaluates a configured chain of math factors once per row and writes the final value to one
 * output column. Each factor's doCalculate receives the running result from the previous factor,
 * starting from null, plus BigDecimal.ZERO. A variable factor holds a column position rather than
 * a value: the row's cell at that position is wrapped in a temporary SimpleCalcFactor with the
 * same sequence number, operator and data type. Any RuntimeException discards the row's result and
 * counts the row as failed.
 */
package kd.fi.v2.fah.engine.processor.impl;

import java.math.BigDecimal;

import kd.fi.v2.fah.engine.calc.IMathExpressionCalcFactor;
import kd.fi.v2.fah.engine.calc.SimpleCalcFactor;
import kd.fi.v2.fah.engine.config.impl.MathCalcUnitCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.engine.processor.common.AbstractMemTableProcessorUnit;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.task.context.IBackgroundTaskContext;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;

/**
 * 数学计算处理单元
 *
 * @Description 支持在公式配置界面中使用的数学计算函数
 * @ClassName MathCalcProcessorUnit
 */
public class MathCalcProcessorUnit extends AbstractMemTableProcessorUnit<MathCalcUnitCfgModel> {
    @Override
    public DataProcessorClassTypeEnum getProcessorClassType() {
        return DataProcessorClassTypeEnum.Math_Calculation;
    }

    @Override
    protected IDataTableStorage doProcess(IDataTableStorage input, IBackgroundTaskContext taskContext, Object param) {

        MathCalcUnitCfgModel cfg = (MathCalcUnitCfgModel) this.cfg;
        // An Integer param limits processing to the first param rows; otherwise every input row is
        // processed.
        int rowCnt = param instanceof Integer ? (Integer) param : input.getRowCnt();
        // A single one-element buffer is reused for every variable read. Element 0 is taken out
        // immediately after each fetch, so reuse does not mix values between factors.
        Object[] cellBuf = new Object[1];

        for (int rowIdx = 0; rowIdx < rowCnt; rowIdx++) {
            // Reset per row, so the first factor of each row starts from null.
            Object result = null;
            try {
                for (IMathExpressionCalcFactor calcFactor : cfg.getCalcFactors()) {
                    if (calcFactor == null) {
                        continue;
                    }
                    // 变量因子的值为读取位置, 取当前行该位置的值参与计算
                    result = calcFactor.isVariable()
                            ? new SimpleCalcFactor(calcFactor.getSeqNo(), calcFactor.getCalcOper(), calcFactor.getDataType(),
                                input.fetchRowValueCopy(rowIdx, cellBuf, new int[]{(Integer) calcFactor.getFactorValue()})[0]).doCalculate(result, BigDecimal.ZERO)
                            : calcFactor.doCalculate(result, BigDecimal.ZERO);
                }
                // Success is counted only after every non-null factor has run without a runtime
                // exception.
                resultStatus.incrementResultCnt(ResultCountTypeEnum.Success_Cnt);
            } catch (RuntimeException ex) {
                result = null;
                resultStatus.incrementResultCnt(ResultCountTypeEnum.Failed_Cnt);
            }
            // Written in both outcomes, so a failed row leaves null in the output column.
            outputTable.setCellValue(rowIdx, cfg.getOutputFields().getWritePos(), result);
        }
        return outputTable;
    }

}
