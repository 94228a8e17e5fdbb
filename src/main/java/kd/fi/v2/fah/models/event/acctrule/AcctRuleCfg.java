/*
 * Holds the accounting rule settings for one event rule in account processing: entry-purpose
 * collections keyed by Long, the owning event rule id, a keyed storage of computed dynamic-extract
 * values, and an enable flag kept as a String. Every method is a plain getter or setter.
 */
package kd.fi.v2.fah.models.event.acctrule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.modeling.IDataModel;
import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;
import kd.fi.v2.fah.serializer.LongJsonDeserializer;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 账务处理中的会计规则配置，值是分录用途集合
 */
public class AcctRuleCfg
        extends BaseModelCollection<Long, AcctPurposeCollection>
        implements IDataModel, Serializable {

    /**
     * 事件规则id
     */
    @JSONField(ordinal = 110, deserializeUsing = LongJsonDeserializer.class)
    protected Long eventRuleId;


    /**
     * 动态取值的值，值是动态取值计算后的值信息
     */
    protected BaseMutableArrayMapStorage<Long, DynamicExtractFieldValueSetData> dynamicExtractFieldCfgs;

    /**
     * Free text; nothing here checks or converts its value.
     */
    protected String enable;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    /**
     * Returns the storage itself, so changes made through it change this configuration.
     */
    public BaseMutableArrayMapStorage<Long, DynamicExtractFieldValueSetData> getDynamicExtractFieldCfgs() {
        return dynamicExtractFieldCfgs;
    }

    public void setDynamicExtractFieldCfgs(BaseMutableArrayMapStorage<Long, DynamicExtractFieldValueSetData> dynamicExtractFieldCfgs) {
        this.dynamicExtractFieldCfgs = dynamicExtractFieldCfgs;
    }

    public Long getEventRuleId() {
        return eventRuleId;
    }

    public void setEventRuleId(Long eventRuleId) {
        this.eventRuleId = eventRuleId;
    }
}
