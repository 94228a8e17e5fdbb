// Stand-in for the vendor module's class kd.bos.ext.fi.ai.presetcf.PresetCashFlowItemParam, written from this
// project's calls: the account, assist group, direction and item type a preset cash-flow item is asked for.
package kd.bos.ext.fi.ai.presetcf;

import java.util.Objects;

public class PresetCashFlowItemParam {
    private final long acctId;
    private final long assgrp;
    private final String dc;
    private final String itemType;

    public PresetCashFlowItemParam(long acctId, long assgrp, String dc, String itemType) {
        this.acctId = acctId;
        this.assgrp = assgrp;
        this.dc = dc;
        this.itemType = itemType;
    }

    public long getAcctId() {
        return acctId;
    }

    public long getAssgrp() {
        return assgrp;
    }

    public String getDc() {
        return dc;
    }

    public String getItemType() {
        return itemType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PresetCashFlowItemParam && acctId == ((PresetCashFlowItemParam) o).acctId && assgrp == ((PresetCashFlowItemParam) o).assgrp
                && Objects.equals(dc, ((PresetCashFlowItemParam) o).dc) && Objects.equals(itemType, ((PresetCashFlowItemParam) o).itemType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(acctId, assgrp, dc, itemType);
    }
}
