/*
 * Serializable set of criteria for filtering an entity's fields: a filter mode, the property
 * types, data type and component type it may check, and a flag to exclude base-data properties
 * that need org filtering. The two short constructors delegate to the full one. Each fills its
 * unused criteria with null and sets the exclusion flag to true.
 */
package kd.fi.v2.fah.dvf.params;

import java.io.Serializable;
import java.util.List;

import kd.fi.v2.fah.dvf.enums.DVFFilterModeEnum;

public class DVFFieldFilterInfo implements Serializable {

    protected DVFFilterModeEnum filterMode;

    /**
     * Kept as the caller's list reference, not copied, and null when built through the data-type
     * constructor.
     */
    protected List<String> requiredPropTypes;

    protected Class<?> requiredDataType;

    protected Class<?> requiredComponentType;

    /**
     * 屏蔽需要基础资料过滤的属性
     */
    protected boolean excludedBasePropWithOrg;

    /**
     * Full constructor that both shorter constructors route through, so any new field should be
     * assigned here.
     */
    public DVFFieldFilterInfo(DVFFilterModeEnum filterMode, List<String> requiredPropTypes, Class<?> requiredDataType,
                              Class<?> requiredComponentType, boolean excludedBasePropWithOrg) {
        this.filterMode = filterMode;
        this.requiredPropTypes = requiredPropTypes;
        this.requiredDataType = requiredDataType;
        this.requiredComponentType = requiredComponentType;
        this.excludedBasePropWithOrg = excludedBasePropWithOrg;
    }


    /**
     * Data-type form: requiredPropTypes and requiredComponentType stay null and
     * excludedBasePropWithOrg is true, e.g. (Filter_By_DataType, BigDecimal.class).
     */
    public DVFFieldFilterInfo(DVFFilterModeEnum filterMode, Class<?> requiredDataType) {
        this(filterMode, null, requiredDataType, null, true);
    }

    /**
     * Component-type form: requiredDataType stays null and excludedBasePropWithOrg is true. The
     * mode is stored as passed and is not inferred from which arguments are set.
     */
    public DVFFieldFilterInfo(DVFFilterModeEnum filterMode, List<String> requiredPropTypes, Class<?> requiredComponentType
            ) {
        this(filterMode, requiredPropTypes, null, requiredComponentType, true);
    }

    @Override
    public String toString() {
        return "DVFFieldFilterInfo{" +
                "filterMode=" + filterMode +
                ", requiredPropTypes=" + requiredPropTypes +
                ", requiredDataType=" + requiredDataType +
                ", requiredComponentType=" + requiredComponentType +
                ", excludedBasePropWithOrg=" + excludedBasePropWithOrg +
                '}';
    }

    public DVFFilterModeEnum getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(DVFFilterModeEnum filterMode) {
        this.filterMode = filterMode;
    }

    public List<String> getRequiredPropTypes() {
        return requiredPropTypes;
    }

    public void setRequiredPropTypes(List<String> requiredPropTypes) {
        this.requiredPropTypes = requiredPropTypes;
    }

    public Class<?> getRequiredDataType() {
        return requiredDataType;
    }

    public void setRequiredDataType(Class<?> requiredDataType) {
        this.requiredDataType = requiredDataType;
    }

    public Class<?> getRequiredComponentType() {
        return requiredComponentType;
    }

    public void setRequiredComponentType(Class<?> requiredComponentType) {
        this.requiredComponentType = requiredComponentType;
    }

    public boolean isExcludedBasePropWithOrg() {
        return excludedBasePropWithOrg;
    }

    public void setExcludedBasePropWithOrg(boolean excludedBasePropWithOrg) {
        this.excludedBasePropWithOrg = excludedBasePropWithOrg;
    }
}
