/*
 * Search input for a mapping lookup: the column values plus the org id, query date and the index
 * of the row they came from.
 */
package kd.fi.v2.fah.models.mapping;

import java.util.Arrays;
import java.util.Date;

import kd.fi.v2.fah.models.valueset.IValueSetMeta;

public class MappingSearchParam extends SimpleSingleValueSet implements ISearchParamValueSet {
    private Long orgId;
    private Date queryDate;
    /**
     * Transient, so default Java serialization does not keep it.
     */
    protected transient int refRowId;

    public MappingSearchParam(IValueSetMeta meta) {
        super(meta);
    }

    /**
     * Stores values as given, without the null replacement that setValues does, and leaves meta
     * null.
     */
    public MappingSearchParam(Long orgId, Date queryDate, Object[] values, int refRowId) {
        this.orgId = orgId;
        this.queryDate = queryDate;
        this.values = values;
        this.refRowId = refRowId;
    }

    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }

    public Date getQueryDate() {
        return this.queryDate;
    }

    public Long getOrgId() {
        return this.orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String toString() {
        return "MappingSearchParam{values=" + Arrays.toString(super.getValues()) + "queryDate=" + this.queryDate + '}';
    }

    public int getRefRowId() {
        return this.refRowId;
    }

    public void setRefRowId(int refRowId) {
        this.refRowId = refRowId;
    }
}
