/*
 * Full configuration of an event rule. It holds the source page and the field identifiers it
 * reads, the event class and type, status and audit data, the rule lines, line groups,
 * dynamic-extraction settings and field aliases with an order-by string. id, name, number and
 * description come from BasePropModelCfg. Lines point back here through EventRuleLineCfg.parent,
 * and their amount lookups use this object's sourcePage. equals decides sameness by the rule's
 * identity fields and its line list.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 事件规则
 *
 */
public class EventRuleModelCfg extends BasePropModelCfg {
    //源单据
    protected String sourcePage;
    //源明细分录
    protected String sourceEntry;
    //业务组织字段标识
    protected String bizOrgNum;
    //业务日期字段标识
    protected String bizDateNum;
    //是否有账簿
    protected Boolean needAcct;
    //账簿日期字段标识
    protected String acctDateNum;
    //事件类
    protected Long eventClassId;
    //事件类型
    protected Long eventTypeId;

    //状态
    protected String status;
    //是否有效
    protected Boolean enable;
    //引用原型ID
    protected Long masterId;
    //创建人
    protected Long creator;
    //修改人
    protected Long modifier;
    //生效人
    protected Long enabledBy;
    //作废人
    protected Long disabledBy;
    //创建时间
    protected Date createTime;
    //修改时间
    protected Date modifyTime;
    //生效时间
    protected Date enabledTime;
    //作废时间
    protected Date disabledTime;

    /**
     * Flat list of lines, held apart from eventRuleLineGroups. Nothing in this class keeps the two
     * in step, so code that adds a line must update both where needed.
     */
    protected List<EventRuleLineCfg> eventRuleLineCfgs;
    //动态提取字段表
    protected BaseMutableArrayMapStorage<Long, DynamicExtractFieldValueSetData> dynamicExtractFieldCfgs = new BaseMutableArrayMapStorage<>();

    /**
     * Groups of lines; each group carries its own alias storage and order-by string.
     */
    protected List<EventRuleLineGroup> eventRuleLineGroups;

    /**
     * Rule-level alias storage, a separate object from the storage inside each EventRuleLineGroup.
     */
    private BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos = new BaseMutableArrayMapStorage<>();
    private String orderBy;


    /**
     * Creates the two lists here, while the two storages are created at their declarations. After
     * construction no collection field is null unless a setter passes null.
     */
    public EventRuleModelCfg() {

        eventRuleLineGroups = new LinkedList<>();
        eventRuleLineCfgs = new LinkedList<>();
    }

    public String getSourcePage() {
        return sourcePage;
    }

    /**
     * Lines read this through getParent() on their first amount lookup and then cache the result.
     * Setting it after that does not refresh aliases already cached in the lines.
     */
    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public String getSourceEntry() {
        return sourceEntry;
    }

    public void setSourceEntry(String sourceEntry) {
        this.sourceEntry = sourceEntry;
    }

    public String getBizDateNum() {
        return bizDateNum;
    }

    public void setBizDateNum(String bizDateNum) {
        this.bizDateNum = bizDateNum;
    }

    public String getAcctDateNum() {
        return acctDateNum;
    }

    public void setAcctDateNum(String acctDateNum) {
        this.acctDateNum = acctDateNum;
    }

    public String getBizOrgNum() {
        return bizOrgNum;
    }

    public void setBizOrgNum(String bizOrgNum) {
        this.bizOrgNum = bizOrgNum;
    }

    public Long getEventClassId() {
        return eventClassId;
    }

    public void setEventClassId(Long eventClassId) {
        this.eventClassId = eventClassId;
    }

    public Long getEventTypeId() {
        return eventTypeId;
    }

    public void setEventTypeId(Long eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Long getMasterId() {
        return masterId;
    }

    public void setMasterId(Long masterId) {
        this.masterId = masterId;
    }


    public BaseMutableArrayMapStorage<String, FieldAliasInfo> getFieldAliasInfos() {
        return fieldAliasInfos;
    }

    public void setFieldAliasInfos(BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        this.fieldAliasInfos = fieldAliasInfos;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Long getModifier() {
        return modifier;
    }

    public void setModifier(Long modifier) {
        this.modifier = modifier;
    }

    public Long getEnabledBy() {
        return enabledBy;
    }

    public void setEnabledBy(Long enabledBy) {
        this.enabledBy = enabledBy;
    }

    public Long getDisabledBy() {
        return disabledBy;
    }

    public void setDisabledBy(Long disabledBy) {
        this.disabledBy = disabledBy;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Date getEnabledTime() {
        return enabledTime;
    }

    public void setEnabledTime(Date enabledTime) {
        this.enabledTime = enabledTime;
    }

    public Date getDisabledTime() {
        return disabledTime;
    }

    public void setDisabledTime(Date disabledTime) {
        this.disabledTime = disabledTime;
    }


    public List<EventRuleLineCfg> getEventRuleLineCfgs() {
        return eventRuleLineCfgs;
    }

    public void setEventRuleLineCfgs(List<EventRuleLineCfg> eventRuleLineCfgs) {
        this.eventRuleLineCfgs = eventRuleLineCfgs;
    }

    public BaseMutableArrayMapStorage<Long, DynamicExtractFieldValueSetData> getDynamicExtractFieldCfgs() {
        return dynamicExtractFieldCfgs;
    }

    public void setDynamicExtractFieldCfgs(BaseMutableArrayMapStorage<Long, DynamicExtractFieldValueSetData> dynamicExtractFieldCfgs) {
        this.dynamicExtractFieldCfgs = dynamicExtractFieldCfgs;
    }

    public List<EventRuleLineGroup> getEventRuleLineGroups() {
        return eventRuleLineGroups;
    }

    public void setEventRuleLineGroups(List<EventRuleLineGroup> eventRuleLineGroups) {
        this.eventRuleLineGroups = eventRuleLineGroups;
    }

    public Boolean getNeedAcct() {
        return needAcct;
    }

    public void setNeedAcct(Boolean needAcct) {
        this.needAcct = needAcct;
    }

    /**
     * 无效覆盖
     */
    @Override
    public int hashCode() {
        // Identity hash from the superclass chain; no field is used.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof EventRuleModelCfg){
            EventRuleModelCfg o = (EventRuleModelCfg) obj;
            // Compares name, number, sourcePage and bizOrgNum as strings, the event class and type
            // ids, and the line lists with deepEquals. sourceEntry, bizDateNum, acctDateNum,
            // needAcct, status, enable, the audit fields, groups, dynamic configs and aliases are
            // ignored.
            return StringUtils.isEquals(this.name,o.getName())
                    && StringUtils.isEquals(this.number,o.getNumber())
                    && StringUtils.isEquals(this.sourcePage,o.getSourcePage())
                    && StringUtils.isEquals(this.bizOrgNum,o.getBizOrgNum())
                    && ICommonDataValueUtil.isEquals(this.eventClassId,o.getEventClassId())
                    && ICommonDataValueUtil.isEquals(this.eventTypeId,o.getEventTypeId())
                    && ICommonDataValueUtil.deepEquals(this.eventRuleLineCfgs,o.getEventRuleLineCfgs())
                    ;

        }
        return false;
    }

    @Override
    public String toString() {
        // Prints every field, including both lines and groups, so each line can appear twice. This
        // does not recurse, because line toString leaves out parent and group.
        return "EventRuleModelCfg{" +
                "sourcePage='" + sourcePage + '\'' +
                ", sourceEntry='" + sourceEntry + '\'' +
                ", bizOrgNum='" + bizOrgNum + '\'' +
                ", bizDateNum='" + bizDateNum + '\'' +
                ", needAcct=" + needAcct +
                ", acctDateNum='" + acctDateNum + '\'' +
                ", eventClassId=" + eventClassId +
                ", eventTypeId=" + eventTypeId +
                ", status='" + status + '\'' +
                ", enable=" + enable +
                ", orderBy='" + orderBy + '\'' +
                ", id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", fieldAliasInfos=" + fieldAliasInfos +
                ", masterId=" + masterId +
                ", creator=" + creator +
                ", modifier=" + modifier +
                ", enabledBy=" + enabledBy +
                ", disabledBy=" + disabledBy +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", enabledTime=" + enabledTime +
                ", disabledTime=" + disabledTime +
                ", eventRuleLineCfgs=" + eventRuleLineCfgs +
                ", dynamicExtractFieldCfgs=" + dynamicExtractFieldCfgs +
                ", eventRuleLineGroups=" + eventRuleLineGroups +
                '}';
    }
}
