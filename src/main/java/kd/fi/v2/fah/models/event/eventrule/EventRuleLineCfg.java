/*
 * Configuration of one event-rule line: sequence, line type, enable flag, amount and currency
 * extraction configs, and business-dimension group settings. Each line links back to its owning
 * EventRuleModelCfg and may belong to an EventRuleLineGroup. The first text value of the amount
 * config names a source-page field. The platform metadata of the parent's source page is used to
 * find the entity that owns that field, and the entity's name and a primary-key alias are cached
 * in two volatile fields. The parent, its source page and a non-empty amount config must be set
 * before those lookups are used.
 */
package kd.fi.v2.fah.models.event.eventrule;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;

public class EventRuleLineCfg implements Serializable {

    /**
     * fetchAmountPKAlias and fetchAmountFieldEntry read getSourcePage() through this reference, so
     * it must not be null when they are called.
     */
    protected EventRuleModelCfg parent;

    protected EventRuleLineGroup group;
    protected Long id;
    //编号
    protected Integer seq;
    //分录类型
    protected Long eventLineTypeId;
    //是否有效
    protected Boolean enable;
    /**
     * Deprecated, but equals still compares it.
     */
    @Deprecated
    protected Long amountId;
    //金额
    protected DynamicExtractFieldValueSetData amountCfg;
    //币别
    protected DynamicExtractFieldValueSetData currencyCfg;


    @JsonIgnore
    private volatile String amountPkAlias;

    @JsonIgnore
    private volatile String amountFieldEntry;


    //业务维度分组取值配置
    protected EvtLineDimGrpGetValueCfgCollection bizDimGrpGetValueCfgs;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public Long getEventLineTypeId() {
        return eventLineTypeId;
    }

    public void setEventLineTypeId(Long eventLineTypeId) {
        this.eventLineTypeId = eventLineTypeId;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Long getAmountId() {
        return amountId;
    }

    public void setAmountId(Long amountId) {
        this.amountId = amountId;
    }

    public DynamicExtractFieldValueSetData getAmountCfg() {
        return amountCfg;
    }

    public void setAmountCfg(DynamicExtractFieldValueSetData amountCfg) {
        this.amountCfg = amountCfg;
    }

    public DynamicExtractFieldValueSetData getCurrencyCfg() {
        return currencyCfg;
    }

    public void setCurrencyCfg(DynamicExtractFieldValueSetData currencyCfg) {
        this.currencyCfg = currencyCfg;
    }

    public EventRuleModelCfg getParent() {
        return parent;
    }

    public void setParent(EventRuleModelCfg parent) {
        this.parent = parent;
    }

    public EventRuleLineGroup getGroup() {
        return group;
    }

    public void setGroup(EventRuleLineGroup group) {
        this.group = group;
    }


    public EvtLineDimGrpGetValueCfgCollection getBizDimGrpGetValueCfgs() {
        return bizDimGrpGetValueCfgs;
    }

    public void setBizDimGrpGetValueCfgs(EvtLineDimGrpGetValueCfgCollection bizDimGrpGetValueCfgs) {
        this.bizDimGrpGetValueCfgs = bizDimGrpGetValueCfgs;
    }

    /**
     * 无效覆盖
     */
    @Override
    public int hashCode() {
        // Returns Object's identity hash and ignores every field that equals compares.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof EventRuleLineCfg){
            EventRuleLineCfg o = (EventRuleLineCfg) obj;
            // Compares seq, enable, eventLineTypeId, amountId and bizDimGrpGetValueCfgs. id,
            // amountCfg, currencyCfg, parent and group are not compared.
            return ICommonDataValueUtil.isEquals(this.seq,o.getSeq())
                    && this.enable == o.getEnable()
                    && ICommonDataValueUtil.isEquals(this.eventLineTypeId,o.getEventLineTypeId())
                    && ICommonDataValueUtil.isEquals(this.amountId,o.getAmountId())
                    && ICommonDataValueUtil.isEquals(this.bizDimGrpGetValueCfgs,o.getBizDimGrpGetValueCfgs())
                    ;

        }
        return false;
    }

    public String fetchAmountPKAlias() {
        // Once cached, the value stays fixed even if amountCfg or the parent's source page changes
        // later. Two threads making the first call at once may both resolve it; volatile makes the
        // stored value visible to later readers.
        if (null != this.amountPkAlias) {
            return this.amountPkAlias;
        }

        // The first entry's text value is a source field number. Only the part before the first
        // dot is used as the property name: "amount.id" becomes "amount", while "amount" stays as
        // it is.
        String sourceField = getAmountCfg().getFieldValueSetList().get(0).getTextValue();
        String currBillTypeFieldNum = sourceField.contains(".") ? sourceField.substring(0, sourceField.indexOf(".")) : sourceField;

        // The property is searched on the source page's entity type. Its parent is the entity that
        // owns the field: the main entity, an entry or a subentry.
        IDataEntityProperty property = MetadataServiceHelper.getDataEntityType(this.getParent().getSourcePage()).findProperty(currBillTypeFieldNum);

        IDataEntityType dataEntityType = property.getParent();
        // The alias is stored by initAmountPKAlias, which this method then reads back.
        initAmountPKAlias(dataEntityType);
        return amountPkAlias;
    }

    public String fetchAmountFieldEntry() {
        if (null != this.amountFieldEntry) {
            return this.amountFieldEntry;
        }

        String sourceField = getAmountCfg().getFieldValueSetList().get(0).getTextValue();
        String currBillTypeFieldNum = sourceField.contains(".") ? sourceField.substring(0, sourceField.indexOf(".")) : sourceField;
        //根据金额返回取值配置源单字段获取数据实体对象（主实体、明细、分录）
        IDataEntityProperty property = MetadataServiceHelper.getDataEntityType(this.getParent().getSourcePage()).findProperty(currBillTypeFieldNum);
        IDataEntityType dataEntityType = property.getParent();

        // Caches the owning entity's name. Unlike the PK alias, it is set here directly.
        this.amountFieldEntry = dataEntityType.getName();

        return amountFieldEntry;
    }

    public void initAmountPKAlias(IDataEntityType amountFieldDataEntityType) {
        // SubEntryType is tested before EntryType, so a subentry always gets the subentry alias.
        // Any other type, such as the main entity, falls to srcbill_pk.
        if (amountFieldDataEntityType instanceof SubEntryType) {
            this.amountPkAlias = "srcbill_subentrypk";
        } else if (amountFieldDataEntityType instanceof EntryType) {
            this.amountPkAlias = "srcbill_entrypk";
        } else {
            this.amountPkAlias = "srcbill_pk";
        }
    }

    /**
     * 返回金额编号
     */
    public String fetchAmountNumber(){
        // The field is read once into a local. Without an amount config the result is null. With a
        // config whose list is empty, List.get(0) throws IndexOutOfBoundsException.
        DynamicExtractFieldValueSetData cfgData = this.amountCfg;
        if (cfgData != null) {
            return cfgData.getFieldValueSetList().get(0).getTextValue();
        } else {
            return null;
        }
    }

    /**
     * Same rule as fetchAmountNumber, applied to the currency config.
     */
    public String fetchCurrencyNumber(){
        DynamicExtractFieldValueSetData cfgData = this.currencyCfg;
        if (cfgData != null) {
            return cfgData.getFieldValueSetList().get(0).getTextValue();
        } else {
            return null;
        }
    }




    /**
     * Looks the key up in the main entity type's entity map and returns whatever that map holds
     * for it.
     */
    private EntityType getFieldEntityType(MainEntityType mainEntityType, String field) {
        Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
        return allEntities.get(field);
    }


    @Override
    public String toString() {
        // parent and group are left out. Printing them would recurse, because
        // EventRuleModelCfg.toString and EventRuleLineGroup.toString both print their line lists.
        return "EventRuleLineCfg{" +
                ", id=" + id +
                ", seq=" + seq +
                ", eventLineTypeId=" + eventLineTypeId +
                ", enable=" + enable +
                ", amountCfg=" + amountCfg +
                ", currencyCfg=" + currencyCfg +
                ", amountPkAlias='" + amountPkAlias + '\'' +
                ", bizDimGrpGetValueCfgs=" + bizDimGrpGetValueCfgs +
                '}';
    }
}
