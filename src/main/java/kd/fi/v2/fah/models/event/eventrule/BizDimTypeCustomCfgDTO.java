/*
 * A custom dimension configuration that applies to a set of organization ids. It carries two bit
 * sets indexed by dimension position, one marking enabled dimensions and one marking required
 * ones. The typed enabled and required accessors pass through setFlagValue and getFlagValue, using
 * DIM_ENABLED or DIM_REQUIRED to pick the array slot. The flag array is written and read by a
 * custom fastjson handler.
 */
package kd.fi.v2.fah.models.event.eventrule;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Set;

import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;
import kd.fi.v2.fah.serializer.BitSetJsonDeserializer;

public class BizDimTypeCustomCfgDTO extends BasePropModelCfg {

    /**
     * These two constants are slots in the custFlags array, not bit positions; the dimension index
     * picks the bit within the slot.
     */
    public static final int DIM_ENABLED = 0;
    public static final int DIM_REQUIRED = 1;

    /**
     * The same handler class is used for both writing and reading the BitSet array.
     */
    @JSONField(serializeUsing = BitSetJsonDeserializer.class, deserializeUsing = BitSetJsonDeserializer.class)
    protected BitSet[] custFlags;

    protected Set<Long> matchOrgIds;

    /**
     * Both constructors allocate two empty BitSets, so reading a flag for an unset dimension
     * returns false instead of failing.
     */
    public BizDimTypeCustomCfgDTO() {
        custFlags = new BitSet[2];
        for (int i = 0; i < custFlags.length; i++) {
            custFlags[i] = new BitSet();
        }
    }

    public BizDimTypeCustomCfgDTO(Long id, String number, String name, Set<Long> matchOrgIds) {
        super(id, number, name);
        this.matchOrgIds = matchOrgIds;
        custFlags = new BitSet[2];
        for (int i = 0; i < custFlags.length; i++) {
            custFlags[i] = new BitSet();
        }
    }

    @Override
    public String toString() {
        return "BizDimTypeCustomCfgDTO{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", custFlags=" + Arrays.toString(custFlags) +
                ", matchOrgIds=" + matchOrgIds +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * For example, setDimEnabledValue(3, true) sets bit 3 of custFlags[0]; getDimEnabledValue(3)
     * then returns true and getDimEnabledValue(4) returns false.
     */
    public void setDimEnabledValue(int dimIndex, boolean status) {
        setFlagValue(DIM_ENABLED, dimIndex, status);
    }

    public boolean getDimEnabledValue(int dimIndex) {
        return getFlagValue(DIM_ENABLED, dimIndex);
    }

    public void setDimRequiredValue(int dimIndex, boolean status) {
        setFlagValue(DIM_REQUIRED, dimIndex, status);
    }

    public boolean getDimRequiredValue(int dimIndex) {
        return getFlagValue(DIM_REQUIRED, dimIndex);
    }

    /**
     * BitSet.set and clear throw IndexOutOfBoundsException for a negative dimIdx; clearing a bit
     * past the current length has no effect.
     */
    protected void setFlagValue(int flagIdx, int dimIdx, boolean status) {
        if (status) {
            custFlags[flagIdx].set(dimIdx);
        } else {
            custFlags[flagIdx].clear(dimIdx);
        }
    }

    /**
     * Reading a bit beyond what was ever set returns false rather than failing.
     */
    protected boolean getFlagValue(int flagIdx, int dimIdx) {
        return custFlags[flagIdx].get(dimIdx);
    }

    public BitSet[] getCustFlags() {
        return custFlags;
    }

    /**
     * The flag accessors require an array with at least two non-null BitSets in slots 0 and 1.
     */
    public void setCustFlags(BitSet[] custFlags) {
        this.custFlags = custFlags;
    }

    public Set<Long> getMatchOrgIds() {
        return matchOrgIds;
    }

    public void setMatchOrgIds(Set<Long> matchOrgIds) {
        this.matchOrgIds = matchOrgIds;
    }
}
