/*
 * Holds how one dimension gets its value: an order index, an inner dimension id, and two optional
 * parameter groups, a system preset one and a custom one. Each group is kept twice, as a Long id
 * and as a loaded DynamicExtractFieldValueSetData object. The constructors take only the ids, so
 * the loaded groups must be attached through their setters. The record id doubles as the item key.
 */
package kd.fi.v2.fah.models.event.eventrule;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.models.modeling.base.AbstractBasePropModelCfg;

public class BizDimGetValueCfgDTO extends AbstractBasePropModelCfg<Long, Long> {

    /**
     * 顺序
     */
    protected Integer index;
    /**
     * 维度内部编码
     */
    protected Long dimInnerId;

    /**
     * 默认参数Id
     * 默认参数
     */
    protected Long sysPresetCfgGrpId;
    /**
     * Transient, so Java serialization drops it; after a round trip only sysPresetCfgGrpId remains
     * and the group has to be attached again.
     */
    protected transient DynamicExtractFieldValueSetData sysPresetCfgGrp;

    /**
     * 自定义参数Id
     */
    protected Long customCfgGrpId;
    /**
     * Transient like sysPresetCfgGrp; only customCfgGrpId survives Java serialization.
     */
    protected transient DynamicExtractFieldValueSetData customCfgGrp;

    /**
     * Leaves every field null, for frameworks that fill the object through setters.
     */
    public BizDimGetValueCfgDTO() {
    }

    /**
     * Sets only the two group ids; id, number, name, index and dimInnerId stay null.
     */
    public BizDimGetValueCfgDTO(Long sysPresetCfgGrpId, Long customCfgGrpId) {
        this.sysPresetCfgGrpId = sysPresetCfgGrpId;
        this.customCfgGrpId = customCfgGrpId;
    }

    public BizDimGetValueCfgDTO(Long id, String number, String name, Long sysPresetCfgGrpId, Long customCfgGrpId) {
        super(id, number, name);
        this.sysPresetCfgGrpId = sysPresetCfgGrpId;
        this.customCfgGrpId = customCfgGrpId;
    }

    /**
     * Leaves out index and dimInnerId; the two group objects print as null until they are
     * attached.
     */
    @Override
    public String toString() {
        return "BizDimGetValueCfgDTO{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", sysPresetCfgGrpId=" + sysPresetCfgGrpId +
                ", sysPresetCfgGrp=" + sysPresetCfgGrp +
                ", customCfgGrpId=" + customCfgGrpId +
                ", customCfgGrp=" + customCfgGrp +
                ", description='" + description + '\'' +
                '}';
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Long getDimInnerId() {
        return dimInnerId;
    }

    public void setDimInnerId(Long dimInnerId) {
        this.dimInnerId = dimInnerId;
    }

    public Long getSysPresetCfgGrpId() {
        return sysPresetCfgGrpId;
    }

    public void setSysPresetCfgGrpId(Long sysPresetCfgGrpId) {
        this.sysPresetCfgGrpId = sysPresetCfgGrpId;
    }

    public DynamicExtractFieldValueSetData getSysPresetCfgGrp() {
        return sysPresetCfgGrp;
    }

    public void setSysPresetCfgGrp(DynamicExtractFieldValueSetData sysPresetCfgGrp) {
        this.sysPresetCfgGrp = sysPresetCfgGrp;
    }

    public Long getCustomCfgGrpId() {
        return customCfgGrpId;
    }

    public void setCustomCfgGrpId(Long customCfgGrpId) {
        this.customCfgGrpId = customCfgGrpId;
    }

    public DynamicExtractFieldValueSetData getCustomCfgGrp() {
        return customCfgGrp;
    }

    public void setCustomCfgGrp(DynamicExtractFieldValueSetData customCfgGrp) {
        this.customCfgGrp = customCfgGrp;
    }

    /**
     * The annotations keep fastjson and Jackson from writing the key as a separate property next
     * to id.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public Long getItemKey() {
        return this.id;
    }
}
