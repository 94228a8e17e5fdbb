/*
 * Describes one dispatch scheme for a source bill type: its default org, where the bill's org,
 * primary key and bill number are read from, zone field settings and the value zones it defines.
 * For storage it is keyed by its id. Its two constants are fixed column aliases for the org and
 * the bill primary key, and ValueZone reuses the latter as the alias for head-level zones.
 */
package kd.fi.v2.fah.models.event.dispatch;

import java.util.List;

import kd.fi.v2.fah.event.DispatchZoneFieldSettingInfo;
import kd.fi.v2.fah.storage.IDataItemKey;

public class EventDispatchScheme implements IDataItemKey<Long> {
    /**
     * Same column name as the "org" entry in EventDispatchRuleData's property map.
     */
    public final static String orgFieldAlias = "forgid";
    /**
     * Returned by ValueZone.getBillEntryIdAlias for any zone level other than ENTRY and SUB_ENTRY.
     */
    public final static String billPkAlias = "fid";

    private Long id;
    private String number;
    private String srcBillType;
    private Long defaultOrg;
    private String billOrgValueSource;
    private String billPkField;
    private String billNoField;

    private DispatchZoneFieldSettingInfo zoneFieldSettingInfo;

    private List<ValueZone> definedValueZones;

    @Override
    public Long getItemKey() {
        return id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSrcBillType() {
        return srcBillType;
    }

    public void setSrcBillType(String srcBillType) {
        this.srcBillType = srcBillType;
    }

    public Long getDefaultOrg() {
        return defaultOrg;
    }

    public void setDefaultOrg(Long defaultOrg) {
        this.defaultOrg = defaultOrg;
    }

    public String getBillOrgValueSource() {
        return billOrgValueSource;
    }

    public void setBillOrgValueSource(String billOrgValueSource) {
        this.billOrgValueSource = billOrgValueSource;
    }

    public String getBillPkField() {
        return billPkField;
    }

    public void setBillPkField(String billPkField) {
        this.billPkField = billPkField;
    }

    public String getBillNoField() {
        return billNoField;
    }

    public void setBillNoField(String billNoField) {
        this.billNoField = billNoField;
    }

    public List<ValueZone> getDefinedValueZones() {
        return definedValueZones;
    }

    public void setDefinedValueZones(List<ValueZone> definedValueZones) {
        this.definedValueZones = definedValueZones;
    }

    public DispatchZoneFieldSettingInfo getZoneFieldSettingInfo() {
        return zoneFieldSettingInfo;
    }

    public void setZoneFieldSettingInfo(DispatchZoneFieldSettingInfo zoneFieldSettingInfo) {
        this.zoneFieldSettingInfo = zoneFieldSettingInfo;
    }
}
