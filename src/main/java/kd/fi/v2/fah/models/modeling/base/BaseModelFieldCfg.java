/*
 * Describes one field of a model: its sort value, its data type, and references to a base property
 * by string and an assist property by Long id. Visibility and required-ness are packed as bits in
 * a single IntStatusSwitchImpl, bit 0 for visible and bit 1 for required. JSON ordinals 4 to 7 fix
 * where these fields appear after the inherited ones. isVisible, isRequired and the refEntity
 * alias are kept out of JSON, because the same data is already written through controlFlags and
 * refBaseProp.
 */
package kd.fi.v2.fah.models.modeling.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.common.impl.IntStatusSwitchImpl;
import kd.fi.v2.fah.models.valueset.IBaseFieldMeta;
import kd.fi.v2.fah.serializer.LongJsonDeserializer;

public class BaseModelFieldCfg extends BasePropModelCfg implements IBaseFieldMeta {

    // 字段的排序值
    protected Integer seq;

    // 指定JSON序列化的顺序
    @JSONField(ordinal = 4)
    protected DataValueTypeEnum dataType;

    @JSONField(ordinal = 5)
    protected String refBaseProp;

    @JSONField(ordinal = 6, deserializeUsing = LongJsonDeserializer.class)
    protected Long refAssistProp;

    /**
     * Initialised so that isVisible, isRequired and their setters work on a freshly built instance
     * before any JSON is loaded.
     */
    @JSONField(ordinal = 7)
    protected IntStatusSwitchImpl controlFlags = new IntStatusSwitchImpl();

    /**
     * These are bit positions inside controlFlags. Changing them would misread flags already
     * persisted.
     */
    private static final int FLG_IDX_Visible = 0,
                            FLG_IDX_Required = 1;

    public BaseModelFieldCfg() {}

    /**
     * The number doubles as the display name. For example, ("amount", DECIMAL-like type) gives
     * number and name both "amount".
     */
    public BaseModelFieldCfg(Long id, String number, DataValueTypeEnum dataType) {
        super(id, number, number);
        this.dataType = dataType;
    }

    public BaseModelFieldCfg(Long id, String number, String name) {
        super(id, number, name);
    }

    @Override
    public String toString() {
        return "BaseModelFieldCfg{" +
                "ID=" + this.id +
                ", number=" + this.number +
                ", name=" + this.name +
                ", dataType='" + this.dataType + '\'' +
                ", refBaseProp=" + this.refBaseProp +
                ", refAssistProp=" + this.refAssistProp +
                ", visible=" + this.isVisible() +
                ", required=" + this.isRequired() +
                ", controlFlags=" + this.controlFlags +
                ", description=" + this.description +
                '}';
    }

    /**
     * The inherited properties, data type, both references and the flags are compared, but seq is
     * not, so two fields that differ only in order are equal. hashCode mirrors the same set of
     * values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        BaseModelFieldCfg that = (BaseModelFieldCfg) o;
        return dataType == that.dataType
                && Objects.equals(refBaseProp, that.refBaseProp)
                && Objects.equals(refAssistProp, that.refAssistProp)
                && Objects.equals(controlFlags, that.controlFlags);
    }

    @Override
    public int hashCode() {

        return Objects.hash(super.hashCode(), dataType, refBaseProp, refAssistProp, controlFlags);
    }

    @Override
    public Integer getSeq() { return this.seq; }
    public void setSeq(Integer seqVal) { this.seq = seqVal; }

    /**
     * An alias for refBaseProp that is hidden from JSON, so the value is written only once under
     * refBaseProp.
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String getRefEntity() { return refBaseProp; }

    @JSONField(serialize = false )
    @JsonIgnore
    public void setRefEntity(String value) { refBaseProp = value; }

    @Override
    public DataValueTypeEnum getDataType() {
        return dataType;
    }

    public void setDataType(DataValueTypeEnum dataType) {
        this.dataType = dataType;
    }

    public String getRefBaseProp() {
        return refBaseProp;
    }

    public void setRefBaseProp(String refBaseProp) {
        this.refBaseProp = refBaseProp;
    }

    public Long getRefAssistProp() {
        return refAssistProp;
    }

    public void setRefAssistProp(Long refAssistProp) {
        this.refAssistProp = refAssistProp;
    }

    @Override
    public @JSONField(serialize = false)
    @JsonIgnore
    boolean isVisible() {
        return controlFlags.isSwitchOn(FLG_IDX_Visible);
    }

    public void setVisible(boolean visible) {
        controlFlags.setSwitch(FLG_IDX_Visible, visible);
    }

    @Override
    public @JSONField(serialize = false)
    @JsonIgnore
    boolean isRequired() {
        return controlFlags.isSwitchOn(FLG_IDX_Required);
    }

    public void setRequired(boolean required) {
        controlFlags.setSwitch(FLG_IDX_Required, required);
    }

    public IntStatusSwitchImpl getControlFlags() {
        return controlFlags;
    }

    public void setControlFlags(IntStatusSwitchImpl controlFlags) {
        this.controlFlags = controlFlags;
    }
}
