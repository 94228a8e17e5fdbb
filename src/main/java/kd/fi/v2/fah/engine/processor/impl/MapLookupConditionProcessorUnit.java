/*
 * Declares a memory-table processor unit, configured by a MappingGrpCfgModel, that reports
 * Conditional_Flow as its processor class type rather than a mapping type.
 */
package kd.fi.v2.fah.engine.processor.impl;

import kd.fi.v2.fah.engine.config.impl.MappingGrpCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.engine.processor.common.AbstractMemTableProcessorUnit;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.task.context.IBackgroundTaskContext;

/**
 * 映射查找条件单元
 *
 * @Description 映射查找条件单元
 * @ClassName MapLookupConditionProcessorUnit
 */
public class MapLookupConditionProcessorUnit extends AbstractMemTableProcessorUnit<MappingGrpCfgModel> {
    /**
     * Callers that group or dispatch units by class type will see this unit as a conditional-flow
     * unit.
     */
    @Override
    public DataProcessorClassTypeEnum getProcessorClassType() {
        return DataProcessorClassTypeEnum.Conditional_Flow;
    }

    @Override
    protected IDataTableStorage doProcess(IDataTableStorage input, IBackgroundTaskContext taskContext, Object param) {
        return null;
    }
}
