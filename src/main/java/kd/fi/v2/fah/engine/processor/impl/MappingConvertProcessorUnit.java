/*
 * Converts input rows through a mapping rule. The rule's metadata, input rows and output rows all
 * come from caches keyed by cfg.getMappingRuleId(). For each row it reads the configured input
 * positions into a search record. It finds candidate mapping rows by that record's hash code,
 * confirms a candidate by exact value comparison, and writes the first output value of the matched
 * row into the configured output column. Each row is counted as a success or a failure in
 * resultStatus.
 */
package kd.fi.v2.fah.engine.processor.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.fi.v2.fah.engine.config.impl.MappingConvertUnitCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.engine.processor.common.AbstractMemTableProcessorUnit;
import kd.fi.v2.fah.models.mapping.MappingDataCache;
import kd.fi.v2.fah.models.mapping.MappingMetaCache;
import kd.fi.v2.fah.models.mapping.MappingOutputValueSet;
import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;
import kd.fi.v2.fah.models.mapping.SingleLineMappingData;
import kd.fi.v2.fah.models.mapping.impl.ArrayDataValueSetImpl;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.task.context.IBackgroundTaskContext;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;

/**
 * 映射换算单元
 *
 * @ClassName MappingConvertProcessorUnit
 */
public class MappingConvertProcessorUnit extends AbstractMemTableProcessorUnit<MappingConvertUnitCfgModel> {
    @Override
    public DataProcessorClassTypeEnum getProcessorClassType() {
        return DataProcessorClassTypeEnum.Mapping_Convert;
    }

    @Override
    protected IDataTableStorage doProcess(IDataTableStorage input, IBackgroundTaskContext taskContext, Object param) {
        // 映射类型的输入值行按哈希查找, 取匹配行的输出值写入输出字段
        MappingStructureMeta meta = MappingMetaCache.getMappingMetaCached(cfg.getMappingRuleId());
        // Input cache: the hash code of an input combination maps to its candidate rows. Each
        // candidate's org group id and serial number are the two keys into the output cache below.
        Map<Long, List<ArrayDataValueSetImpl<Object>>> inRows = MappingDataCache.getMappingInCache(cfg.getMappingRuleId());
        Map<Long, Map<Integer, MappingOutputValueSet>> outRows = MappingDataCache.getMappingOutCache(cfg.getMappingRuleId());
        int[] inputParamPos = cfg.getInputParamPos();
        // An Integer param caps how many rows are processed. For example, a param of 10 on a
        // 50-row input handles rows 0 to 9 only. Any other param uses the full row count.
        int rowCnt = param instanceof Integer ? (Integer) param : input.getRowCnt();
        for (int rowIdx = 0; rowIdx < rowCnt; rowIdx++) {
            SingleLineMappingData search = new SingleLineMappingData();
            search.setMeta(meta.getInputParamMeta());
            // A new array, sized to the number of input positions, receives the row's values in
            // position order. These values become the search record's values.
            search.setValues(input.fetchRowValueCopy(rowIdx, new Object[inputParamPos.length], inputParamPos));
            Object outputValue = null;
            // A hash code with no entry yields an empty list, so outputValue stays null for that
            // row.
            for (ArrayDataValueSetImpl<Object> in : inRows.getOrDefault((Long) search.get("hashcode"), Collections.emptyList())) {
                // Arrays.equals compares element by element. Two different combinations that share
                // a hash code are therefore not taken as a match.
                if (Arrays.equals(in.getValues(), search.getValues())) {
                    // Only element 0 of the output values is used. The loop does not stop at a
                    // match, so if several candidates match, the last one's value is written.
                    outputValue = outRows.get(in.getOrgGroupId()).get(in.getSerialNumber()).getValues()[0];
                }
            }
            // A null outputValue counts as a failure. This covers both no match and a matched row
            // whose first output value is null.
            resultStatus.incrementResultCnt(outputValue != null ? ResultCountTypeEnum.Success_Cnt : ResultCountTypeEnum.Failed_Cnt);
            // The cell is written even when the value is null, so unmatched rows get null in the
            // output column.
            outputTable.setCellValue(rowIdx, cfg.getOutputField().getWritePos(), outputValue);
        }
        return outputTable;
    }
}
