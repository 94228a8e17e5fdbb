/*
 * Declares a memory-table processor unit, configured by a FunctionCalcUnitCfgModel, that reports
 * Function_Calculation as its processor class type.
 */
package kd.fi.v2.fah.engine.processor.impl;

import kd.fi.v2.fah.engine.config.impl.FunctionCalcUnitCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.engine.processor.common.AbstractMemTableProcessorUnit;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.task.context.IBackgroundTaskContext;

/**
 * 函数计算单元
 *
 * @ClassName CalcFunctionProcessorUnit
 */
public class CalcFunctionProcessorUnit extends AbstractMemTableProcessorUnit<FunctionCalcUnitCfgModel> {
    /**
     * The enum constant returned here identifies the kind of unit to anything that inspects
     * processor units by class type.
     */
    @Override
    public DataProcessorClassTypeEnum getProcessorClassType() {
        return DataProcessorClassTypeEnum.Function_Calculation;
    }

    @Override
    protected IDataTableStorage doProcess(IDataTableStorage input, IBackgroundTaskContext taskContext, Object param) {
        return null;
    }
}
