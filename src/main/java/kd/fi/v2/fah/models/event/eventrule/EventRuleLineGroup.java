/*
 * Holds a set of event-rule lines that share field aliases and an order-by string. Lines are kept
 * in insertion order. getSqlPrefix turns the alias storage into a comma-separated select list, and
 * addCfgGroup appends another group's lines to this one.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

public class EventRuleLineGroup implements Serializable {

    private BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos;
    private List<EventRuleLineCfg> eventRuleLineCfgs = new LinkedList<>();
    private String orderBy;

    public BaseMutableArrayMapStorage<String, FieldAliasInfo> getFieldAliasInfos() {
        return fieldAliasInfos;
    }

    public void setFieldAliasInfos(BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        this.fieldAliasInfos = fieldAliasInfos;
    }

    public List<EventRuleLineCfg> getEventRuleLineCfgs() {
        return eventRuleLineCfgs;
    }

    public void setEventRuleLineCfgs(List<EventRuleLineCfg> eventRuleLineCfgs) {
        this.eventRuleLineCfgs = eventRuleLineCfgs;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getSqlPrefix() {
        List<String> list = new LinkedList<>();
        // Each alias becomes "number alias", joined with commas in storage iteration order. Two
        // entries (a, x) and (b, y) give "a x,b y". Numbers and aliases are concatenated as they
        // are, without quoting.
        for (FieldAliasInfo fieldAliasInfo : this.fieldAliasInfos) {
            list.add(fieldAliasInfo.getNumber() + " " + fieldAliasInfo.getAlias());
        }
        String selector = StringUtils.join(list.toArray(), ",");

        return selector;
    }

    /**
     * Starts with empty alias storage so getSqlPrefix can iterate right away. Only
     * setFieldAliasInfos(null) would remove it.
     */
    public EventRuleLineGroup(){
        this.fieldAliasInfos = new BaseMutableArrayMapStorage<>();
    }

    public void addEventRuleLineCfg(EventRuleLineCfg cfg){
        eventRuleLineCfgs.add(cfg);
    }

    public void addCfgGroup(EventRuleLineGroup group){
        // Appends the same EventRuleLineCfg objects, so both groups share them. The other group is
        // left unchanged, and each appended line's own group field is not updated.
        eventRuleLineCfgs.addAll(group.getEventRuleLineCfgs());
    }

    public int size(){
        return eventRuleLineCfgs.size();
    }

    @Override
    public String toString() {
        return "EventRuleLineGroup{" +
                "fieldAliasInfos=" + fieldAliasInfos +
                ", orderBy='" + orderBy + '\'' +
                ", eventRuleLineCfgs=" + eventRuleLineCfgs +
                '}';
    }
}
