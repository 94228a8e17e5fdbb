/*
 * Output value set of a mapping row, adding the org group id and owning org id read along with it.
 */
package kd.fi.v2.fah.models.mapping;

import java.util.Arrays;

public class MappingOutputValueSet extends SimpleSingleValueSet {
    protected Long orgGroupId;
    protected Long ownOrgId;

    public MappingOutputValueSet() {
    }

    public Long getOrgGroupId() {
        return this.orgGroupId;
    }

    public void setOrgGroupId(Long orgGroupId) {
        this.orgGroupId = orgGroupId;
    }

    public Long getOwnOrgId() {
        return this.ownOrgId;
    }

    public void setOwnOrgId(Long ownOrgId) {
        this.ownOrgId = ownOrgId;
    }

    /**
     * Prints only the values, not the id or the org fields.
     */
    public String toString() {
        return "MappingOutputValueSet{values=" + Arrays.toString(super.getValues()) + '}';
    }
}
