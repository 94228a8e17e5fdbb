/*
 * Turns flex-field group metadata into arrays of database field numbers, ordered by each field's
 * sequence number. One method orders a whole value set. The other splits mapping fields into input
 * and output arrays, each indexed by its own sequence.
 */
package kd.fi.v2.fah.utils;

import java.util.HashMap;
import java.util.Map;

import kd.fi.v2.fah.constant.enums.MappingValueType;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;
import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;

public class ValueSetUtil {

    /**
     * Returns null when meta or its values array is null. Each field's seq must lie from 0 to
     * length - 1. Any slot with no field stays null. For example, fields with seq 1 "B" and seq 0
     * "A" give ["A", "B"].
     */
    public static String[] getValueSetTypeSort(FlexFieldGrpCfg meta) {
        if (meta == null || meta.getValues() == null) {
            return null;
        }
        int length = meta.getValues().length;
        String[] result = new String[length];
        for (FlexFieldCfg data : meta) {
            result[data.getSeq()] = data.getDbFieldNum();
        }
        return result;
    }

    /**
     * The first pass sizes the two arrays, and the second places each field at its seq within its
     * side. Sequences are therefore zero-based and counted separately for input and output. For
     * example, input seq 0 "A", output seq 0 "B" and input seq 1 "C" give input ["A", "C"] and
     * output ["B"]. Any usage type other than INPUT counts as output. The map always holds both
     * the "input" and "output" keys.
     */
    public static Map<String /* input/output */, String[]> getMappingTypeSort(FlexFieldGrpCfg meta) {
        Map<String, String[]> result = new HashMap<>(2);
        int index_in = 0;
        int index_out = 0;
        if (meta instanceof MappingStructureMeta) {
            MappingStructureMeta mappingMeta = (MappingStructureMeta)meta;
            index_in = mappingMeta.getInputParamMeta().size();
            index_out = mappingMeta.getOutputParamMeta().size();
        }else {
            for (FlexFieldCfg row : meta) {
                if (MappingValueType.INPUT.getCode() == row.getFieldUsageType()) {
                    index_in++;
                }else {
                    index_out++;
                }
            }
        }
        String[] input_prop = new String[index_in];
        String[] output_prop = new String[index_out];
        if (meta instanceof MappingStructureMeta) {
            MappingStructureMeta mappingMeta = (MappingStructureMeta)meta;
            for (FlexFieldCfg data_in : mappingMeta.getInputParamMeta()) {
                input_prop[data_in.getSeq()] = data_in.getDbFieldNum();
            }
            for (FlexFieldCfg data_out : mappingMeta.getOutputParamMeta()) {
                output_prop[data_out.getSeq()] = data_out.getDbFieldNum();
            }
        }else {
            for (FlexFieldCfg row : meta) {
                int seq = row.getSeq();
                String dbFieldNum = row.getDbFieldNum();
                if (MappingValueType.INPUT.getCode() == row.getFieldUsageType()) {
                    input_prop[seq] = dbFieldNum;
                }else {
                    output_prop[seq] = dbFieldNum;
                }
            }
        }
        result.put("input", input_prop);
        result.put("output", output_prop);
        return result;
    }
}
