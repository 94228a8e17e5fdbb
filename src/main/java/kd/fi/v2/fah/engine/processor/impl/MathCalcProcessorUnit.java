package kd.fi.v2.fah.engine.processor.impl;

import kd.fi.v2.fah.engine.calc.IMathExpressionCalcFactor;
import kd.fi.v2.fah.engine.config.impl.MathCalcUnitCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.engine.processor.common.AbstractMemTableProcessorUnit;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.task.context.IBackgroundTaskContext;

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

        for (IMathExpressionCalcFactor calcFactor : cfg.getCalcFactors()) {
            if (calcFactor == null) {
                continue;
            }

            if (!(calcFactor instanceof IMathExpressionCalcFactor)) {
                continue;
            }

            calcFactor.getDataType();
        }
        return input;
    }

}
