/*
 * Serializable model of one dispatch scheme, keyed for storage by its number rather than its id.
 * It groups the scheme's header data with its defined value zones and orgs, and holds two kinds of
 * string-keyed storage: input parameter metadata and event generation rule groups. It also holds
 * the rule data, split per org id, where each partition looks rules up by their parameter value
 * list.
 */
package kd.fi.v2.fah.models.event.dispatch;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.fi.v2.fah.models.valueset.IBaseFieldMeta;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

public class EventDispatchSchemeModel implements Serializable, IDataItemKey<String>  {
    Long id;
    String number;
    String name;
    String sourceBill;
    String billOrgValueSource;
    List<String> definedValueZones;
    List<Long> definedOrgs;
    BaseMutableArrayMapStorage<String, IBaseFieldMeta> inputParams;
    BaseMutableArrayMapStorage<String, EventGenRuleGrp> evtGenRuleGrp;
    //按组织分区的分流规则数据
    Map<Long, BaseMutableArrayMapStorage<List<Object>, EventDispatchRuleData>> dispatchRuleData;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    //逻辑主键
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceBill() {
        return sourceBill;
    }

    public void setSourceBill(String sourceBill) {
        this.sourceBill = sourceBill;
    }

    public String getBillOrgValueSource() {
        return billOrgValueSource;
    }

    public void setBillOrgValueSource(String billOrgValueSource) {
        this.billOrgValueSource = billOrgValueSource;
    }

    public List<String> getDefinedValueZones() {
        return definedValueZones;
    }

    public void setDefinedValueZones(List<String> definedValueZones) {
        this.definedValueZones = definedValueZones;
    }

    public List<Long> getDefinedOrgs() {
        return definedOrgs;
    }

    public void setDefinedOrgs(List<Long> definedOrgs) {
        this.definedOrgs = definedOrgs;
    }

    public BaseMutableArrayMapStorage<String, IBaseFieldMeta> getInputParams() {
        return inputParams;
    }

    public void setInputParams(BaseMutableArrayMapStorage<String, IBaseFieldMeta> inputParams) {
        this.inputParams = inputParams;
    }

    public Map<Long, BaseMutableArrayMapStorage<List<Object>, EventDispatchRuleData>> getDispatchRuleData() {
        return dispatchRuleData;
    }

    public void setDispatchRuleData(Map<Long, BaseMutableArrayMapStorage<List<Object>, EventDispatchRuleData>> dispatchRuleData) {
        this.dispatchRuleData = dispatchRuleData;
    }

    public BaseMutableArrayMapStorage<String, EventGenRuleGrp> getEvtGenRuleGrp() {
        return evtGenRuleGrp;
    }

    public void setEvtGenRuleGrp(BaseMutableArrayMapStorage<String, EventGenRuleGrp> evtGenRuleGrp) {
        this.evtGenRuleGrp = evtGenRuleGrp;
    }

    @Override
    public String getItemKey() {
        // Two models with the same number map to the same storage key even when their ids differ.
        return number;
    }
}
