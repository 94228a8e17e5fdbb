// Stand-in for the vendor module's class kd.bos.ext.fi.ai.PresetCashItemUtil, written from this project's calls:
// the general ledger's preset cash-flow settings are not part of the stand-in, so no account has a preset item
// (the maps come back empty and the callers fall back to no item).
package kd.bos.ext.fi.ai;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fi.ai.presetcf.PresetCashFlowItemParam;

public class PresetCashItemUtil {

    public static Map<String, Long> getCashFlowItemIds(DynamicObject account, long assgrpId, String direction, long orgId) {
        return new HashMap<>();
    }

    public static Map<PresetCashFlowItemParam, Long> batchGetCashFlowItemIds(List<PresetCashFlowItemParam> params, long orgId, long accountTableId, long periodId) {
        return new HashMap<>();
    }
}
