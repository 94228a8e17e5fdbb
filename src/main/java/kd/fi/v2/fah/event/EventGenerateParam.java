/*
 * Carries the parameters for generating events under one rule. Dispatch id and bill type are not
 * stored here; they are read from the wrapped FahEvtTaskParam. The class also holds the source
 * system type and id, the rule id, the source entry, and the bill and entry id collections. The
 * rule id serves as the item key.
 */
package kd.fi.v2.fah.event;

import java.util.Collection;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * @Description 事件生成任务 任务处理参数
 * @ClassName EventGenerateParam
 */
public class EventGenerateParam implements IDataItemKey<Long> {

    /**
     * Must be set before getDispatchId or getBillType is called, since both dereference it.
     */
    private FahEvtTaskParam fahEvtTaskParam;

    /**
     * 事件调度分派的业务系统类型
     */
    private Integer srcSysType;

    /**
     * 事件调度分派的业务系统ID
     */
    private Long srcSysId;

    /**
     * 事件生成规则ID
     */
    private Long ruleId;

    /**
     * 原始分录标识
     */
    private String sourceEntry;

    /**
     * 单据id
     */
    private Collection<Long> billIds;

    private Collection<Long> billEntryIds;


    public void setFahEvtTaskParam(FahEvtTaskParam fahEvtTaskParam) {
        this.fahEvtTaskParam = fahEvtTaskParam;
    }

    public FahEvtTaskParam getFahEvtTaskParam() {
        return fahEvtTaskParam;
    }

    /**
     * Delegates to the task parameter and throws NullPointerException if none has been set.
     */
    public Long getDispatchId() {
        return fahEvtTaskParam.getDispatchId();
    }

    public Integer getSrcSysType() {
        return srcSysType;
    }

    public void setSrcSysType(Integer srcSysType) {
        this.srcSysType = srcSysType;
    }

    public Long getSrcSysId() {
        return srcSysId;
    }

    public void setSrcSysId(Long srcSysId) {
        this.srcSysId = srcSysId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    /**
     * Same delegation and null behaviour as getDispatchId.
     */
    public String getBillType() {
        return fahEvtTaskParam.getBillType();
    }

    public String getSourceEntry() {
        return sourceEntry;
    }

    public void setSourceEntry(String sourceEntry) {
        this.sourceEntry = sourceEntry;
    }

    public Collection<Long> getBillIds() {
        return billIds;
    }

    /**
     * The collection is stored as given, without copying.
     */
    public void setBillIds(Collection<Long> billIds) {
        this.billIds = billIds;
    }

    public Collection<Long> getBillEntryIds() {
        return billEntryIds;
    }

    public void setBillEntryIds(Collection<Long> billEntryIds) {
        this.billEntryIds = billEntryIds;
    }


    /**
     * Keyed by rule id, so two parameters for the same rule share a key.
     */
    @Override
    public Long getItemKey() {
        return ruleId;
    }
}
