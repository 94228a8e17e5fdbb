/*
 * Describes one value zone of a bill: the level it sits on, the entity it reads, its selector and
 * order-by text, the org condition fields, and per-org rule lookup storage. getBillEntryIdAlias
 * chooses the primary key alias from the level, so zoneLevel must be set before that method is
 * called.
 */
package kd.fi.v2.fah.models.event.dispatch;

import java.util.List;
import java.util.Map;

import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

public class ValueZone {

    private ZoneLevel zoneLevel;
    private String entityName;
    private boolean noneConditionFields;
    public static final String billEntryPkAlias = "fentryid";
    public static final String billSubEntryPkAlias = "fdetaild";
    private String selector;
    private String orderBy;
    private List<ConditionField> orgConditionFieldList;
    /**
     * Same shape as EventDispatchSchemeModel's rule data: org id to rule storage keyed by each
     * rule's inParamKey list.
     */
    private Map<Long, BaseMutableArrayMapStorage<List<Object>, EventDispatchRuleData>> lookupRuleMap;

    // 按值区层级返回对应主键别名
    public String getBillEntryIdAlias() {
        // A null zoneLevel throws NullPointerException here; BILL_HEAD falls to the default branch
        // and gets the bill head alias fid, e.g. ENTRY gives fentryid.
        switch (zoneLevel){
            case ENTRY:
                return billEntryPkAlias;
            case SUB_ENTRY:
                return billSubEntryPkAlias;
            default:
                return EventDispatchScheme.billPkAlias;
        }
    }

    public ZoneLevel getZoneLevel() {
        return zoneLevel;
    }

    public void setZoneLevel(ZoneLevel zoneLevel) {
        this.zoneLevel = zoneLevel;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public boolean isNoneConditionFields() {
        return noneConditionFields;
    }

    public void setNoneConditionFields(boolean noneConditionFields) {
        this.noneConditionFields = noneConditionFields;
    }

    public String getSelector() {
        return selector;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public List<ConditionField> getOrgConditionFieldList() {
        return orgConditionFieldList;
    }

    public void setOrgConditionFieldList(List<ConditionField> orgConditionFieldList) {
        this.orgConditionFieldList = orgConditionFieldList;
    }

    public Map<Long, BaseMutableArrayMapStorage<List<Object>, EventDispatchRuleData>> getLookupRuleMap() {
        return lookupRuleMap;
    }

    public void setLookupRuleMap(Map<Long, BaseMutableArrayMapStorage<List<Object>, EventDispatchRuleData>> lookupRuleMap) {
        this.lookupRuleMap = lookupRuleMap;
    }
}
