/*
 * List of dimension value settings tagged with a rule line id and a dimension group type id.
 * Equality needs the same elements in the same order and both ids equal. hashCode combines the
 * list hash with the two ids, so an instance used as a key must not change afterwards.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 事件规则行的维度组合取值配置：规则行、维度组合类型及各维度的取值配置
 */
public class EvtLineDimGrpGetValueCfgCollection extends ArrayList<BizDimGetValueCfgDTO> {

    private long evtLineRuleId;
    private long dimGrpTypeId;

    public long getEvtLineRuleId() {
        return evtLineRuleId;
    }

    public void setEvtLineRuleId(long evtLineRuleId) {
        this.evtLineRuleId = evtLineRuleId;
    }

    public long getDimGrpTypeId() {
        return dimGrpTypeId;
    }

    public void setDimGrpTypeId(long dimGrpTypeId) {
        this.dimGrpTypeId = dimGrpTypeId;
    }

    @Override
    public boolean equals(Object o) {
        // The type check comes first because ArrayList.equals alone would accept any List with the
        // same elements.
        if (!(o instanceof EvtLineDimGrpGetValueCfgCollection) || !super.equals(o)) {
            return false;
        }
        EvtLineDimGrpGetValueCfgCollection other = (EvtLineDimGrpGetValueCfgCollection) o;
        return evtLineRuleId == other.evtLineRuleId && dimGrpTypeId == other.dimGrpTypeId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), evtLineRuleId, dimGrpTypeId);
    }
}
