/*
 * Describes a dynamic-field value obtained through a mapping rule. cfgValue holds the rule ID,
 * mappingGroupId holds the rule's group and mappingType holds the mapping mechanism; dependencies
 * come from DynValFieldCfgWithDependency. mappingMeta holds the mapping structure metadata. It is
 * transient and hidden from JSON, so after deserialization it must be restored through
 * setMappingMeta before getEnabledOrgIds or the nested dump can use it. The item key is the rule
 * ID alone. The path key adds mappingType, and equality also compares mappingGroupId.
 */
package kd.fi.v2.fah.models.dynvalfields;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.MappingTypeEnum;
import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;

/**
 * <h1>获取映射取值配置</h1>
 * <br>
 * 映射规则ID保存在cfgValue中
 */
public class DynValFieldGetMappingValueCfg
        extends DynValFieldCfgWithDependency<Long, Object, AbstractDynValFieldGetValueCfg<?>> {

    /**
     * 映射机制类型
     */
    protected MappingTypeEnum mappingType;

    /**
     * 对应的映射配置的分组ID<br>
     */
    protected Long mappingGroupId;

    /**
     * 映射的结构的元数据储存体<br>
     */
    protected transient MappingStructureMeta mappingMeta;


    public DynValFieldGetMappingValueCfg() {
        super();
        // The no-argument constructor sets only the extract type; the rule ID, group and mapping
        // type stay null until their setters are called.
        this.extractValueType = ExtractTypeEnum.MAPPING;
    }

    public DynValFieldGetMappingValueCfg(Long id, DataValueTypeEnum outputDataType, Long mappingRuleId, Long mappingGroupId, MappingTypeEnum mappingType) {
        // The rule ID is handed to the base class as cfgValue.
        super(id, ExtractTypeEnum.MAPPING, outputDataType, mappingRuleId);
        this.mappingType = mappingType;
        this.mappingGroupId = mappingGroupId;
    }


    /**
     * 构建子类特有的Key，加入到配置模型的路径Key中
     *
     * @param outputPathKey 保存Key的列表
     */
    @Override
    protected void buildCustomCfgModelPathKey(List<Object> outputPathKey) {
        // Only mappingType is added here; mappingGroupId is not part of this custom key even
        // though equals compares it.
        outputPathKey.add(this.mappingType);
    }

    /**
     * 输出子类的自定义信息
     *
     * @param output 输出区
     */
    @Override
    protected void dumpCustomCfgInfo(StringBuilder output) {
        // Example: rule 100 of group 7 dumps as ", MappingRuleId=100, MappingType=...,
        // mappingGroupId=7".
        output
                .append(", MappingRuleId=").append(cfgValue)
                .append(", MappingType=").append(mappingType)
                .append(", mappingGroupId=").append(mappingGroupId);
    }

    /**
     * 输出映射结构元数据等拓展配置信息，层级加一<br>
     *
     * @param output 输出区
     */
    @Override
    protected void __custom_dumpCfgModel(StringBuilder output, String levelPrefix, int level) {
        // Writes nothing when no metadata is attached. Otherwise the metadata dump starts on a new
        // line, one level deeper than this node.
        if (this.mappingMeta != null) {
            output.append('\n');
            this.mappingMeta.dumpCfgModel(output, levelPrefix, level + 1);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DynValFieldGetMappingValueCfg)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        DynValFieldGetMappingValueCfg that = (DynValFieldGetMappingValueCfg) o;
        // The enum is compared by identity and the group ID by value; both checks run only after
        // the inherited fields match.
        return mappingType == that.mappingType &&
                Objects.equals(mappingGroupId, that.mappingGroupId);
    }

    @Override
    public int hashCode() {
        // Combines the base hash with the type and group, matching the fields equals compares.
        return Objects.hash(super.hashCode(), mappingType, mappingGroupId);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Object getItemKey() {
        // The item key is the rule ID only, so configurations with the same rule but different
        // types or groups share one item key.
        return cfgValue;
    }


    @Override
    public Collection<Object> getCfgModelPathKey(boolean includeSelfModelKey, boolean nested) {
        return super.getCfgModelPathKey(includeSelfModelKey, nested);
    }

    /**
     * 对应{@link AbstractDynValFieldGetValueCfg#getCfgValue()}<br>
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getMappingRuleId() {
        return this.cfgValue;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void setMappingRuleId(Long mappingRuleId) {
        setCfgValue(mappingRuleId);
    }

    public MappingTypeEnum getMappingType() {
        return mappingType;
    }

    public void setMappingType(MappingTypeEnum mappingType) {
        this.mappingType = mappingType;
    }

    public Long getMappingGroupId() {
        return mappingGroupId;
    }

    public void setMappingGroupId(Long mappingGroupId) {
        this.mappingGroupId = mappingGroupId;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public MappingStructureMeta getMappingMeta() {
        return mappingMeta;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void setMappingMeta(MappingStructureMeta mappingMeta) {
        this.mappingMeta = mappingMeta;
    }

    /**
     * 关联的组织ID
     *
     * @return 映射结构元数据中启用的组织ID
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Collection<Long> getEnabledOrgIds() {
        // Fails with an exception instead of returning an empty list when the metadata was never
        // restored.
        if (mappingMeta == null) {
            throw new IllegalArgumentException("MappingStructureMeta is Null, need to check restore logic in deserialize!");
        }
        // Copies the keys of the enabled-org map into a new list, for example keys 10 and 20 give
        // a list holding both, in map iteration order. If the map is null, an immutable empty list
        // is returned.
        return mappingMeta.getEnabledOrgs() != null ? new ArrayList<Long>(mappingMeta.getEnabledOrgs().keySet()) : Collections.emptyList();

    }

}
