/*
 * Older form of the mapping configuration. One dependency list holds parameter configurations for
 * several mapping rules. Each parameter names its rule through getCfgValueOwnerGrpId.
 * mappingRuleAndParams records, for each rule ID, which positions in that list belong to the rule,
 * as an IntSizeBitSet. addEx, batchAdd and set update this index after the base list has changed,
 * and addMappingParam stamps the rule ID onto a parameter before adding it. The item key is the
 * id, optionally paired with number. The path key carries mappingType, the rule-position map and,
 * when enabled, number.
 */
package kd.fi.v2.fah.models.dynvalfields;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.MappingTypeEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.models.common.impl.IntSizeBitSet;

/**
 * <h1>获取映射取值配置（旧版）</h1>
 * <br>
 * 新版见 {@link DynValFieldGetMappingValueCfg}
 */
@Deprecated
public class DynValFieldGetMappingValueCfg_old extends DynValFieldCfgWithDependency<Long, Object, AbstractDynValFieldGetValueCfg<?>> {

    /**
     * 映射机制类型
     */
    protected MappingTypeEnum mappingType;

    /**
     * 映射规则与参数位置的对应关系<br>
     * key：映射规则ID，<br>
     * value：{@link IntSizeBitSet} => 该规则对应的参数在依赖列表中的位置<br>
     */
    protected Map<Long, IntSizeBitSet> mappingRuleAndParams;

    /**
     * 是否在ItemKey中加入number <br>
     * <li/>默认不启用，使用ID当做标识
     */
    protected boolean addNumberOnItemKey;

    /**
     * Starts with an empty rule-position map so the add methods can index parameters without a
     * null check. Item keys default to the id alone.
     */
    public DynValFieldGetMappingValueCfg_old() {
        super();
        this.extractValueType = ExtractTypeEnum.MAPPING;
        this.addNumberOnItemKey = false;
        this.mappingRuleAndParams = new HashMap<>(4);
    }

    public DynValFieldGetMappingValueCfg_old(Long id, DataValueTypeEnum outputDataType, Long mappingGroupId, MappingTypeEnum mappingType) {
        // The group ID argument becomes the base cfgValue, which is the same value
        // getMappingRuleId returns.
        super(id, ExtractTypeEnum.MAPPING, outputDataType, mappingGroupId);
        this.mappingType = mappingType;
        this.addNumberOnItemKey = false;
        this.mappingRuleAndParams = new HashMap<>(4);
    }


    /**
     * 构建子类特有的Key，加入到配置模型的路径Key中
     *
     * @param outputPathKey 保存Key的列表
     */
    @Override
    protected void buildCustomCfgModelPathKey(List<Object> outputPathKey) {
        outputPathKey.add(this.mappingType);
        // The map object itself is added, so the key reflects the current rule-to-position
        // contents and changes whenever parameters are added.
        outputPathKey.add(this.mappingRuleAndParams);
        if (addNumberOnItemKey) {
            outputPathKey.add(this.number);
        }
    }

    /**
     * 输出子类的自定义信息
     *
     * @param output 输出区
     */
    @Override
    protected void dumpCustomCfgInfo(StringBuilder output) {
        // The label MappingGroupId is followed by the rule-position map, written through its
        // toString.
        output
                .append(", MappingRuleId=").append(cfgValue)
                .append(", MappingType=").append(mappingType)
                .append(", MappingGroupId=").append(mappingRuleAndParams);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DynValFieldGetMappingValueCfg_old)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        DynValFieldGetMappingValueCfg_old that = (DynValFieldGetMappingValueCfg_old) o;
        // The enum is compared by identity and the rule-position maps by content, after the
        // inherited fields match.
        return mappingType == that.mappingType &&
                Objects.equals(mappingRuleAndParams, that.mappingRuleAndParams);
    }


    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mappingType, mappingRuleAndParams);
    }

    @Override
    public Object getItemKey() {
        // With addNumberOnItemKey on, id 5 and number M01 give the list [5, M01]. Otherwise the
        // key is just 5.
        return addNumberOnItemKey ?
                Arrays.asList(id, number) : id;
    }

    @Override
    public Collection<Object> getCfgModelPathKey(boolean includeSelfModelKey, boolean nested) {
        return super.getCfgModelPathKey(includeSelfModelKey, nested);
    }

    /**
     * 设置某个位置的元素，同时更新 {@link #mappingRuleAndParams}
     *
     * @param index    要修改的位置
     * @param newValue 需要设置新元素
     * @return 原对应值
     */
    @Override
    public AbstractDynValFieldGetValueCfg<?> set(int index, AbstractDynValFieldGetValueCfg<?> newValue) {
        AbstractDynValFieldGetValueCfg<?> oldValue = get(index);
        Long oldMappingRuleId = null;
        IntSizeBitSet oldParamBitSet = null;
        // Replacement needs an existing element at index and a new parameter that carries a rule
        // ID. An empty slot or a new parameter without a rule ID ends in the
        // IllegalArgumentException below.
        if (oldValue != null && newValue.getCfgValueOwnerGrpId() != null) {
            // Rule IDs may arrive in any form the converter accepts, so they are normalised to
            // Long before the map lookup.
            oldMappingRuleId = ObjectConverterFactory.convert(oldValue.getCfgValueOwnerGrpId(), Long.class);
            oldParamBitSet = mappingRuleAndParams.get(oldMappingRuleId);

            // The base list is replaced first, and the index is updated afterwards.
            AbstractDynValFieldGetValueCfg<?> result = super.set(index, newValue);
            if (newValue != null) {
                // Marks index in the bit set of the new parameter's rule.
                updateMappingRuleAndParamsIndex(index, newValue.getCfgValueOwnerGrpId());
            }

            // Drops the old rule's entry when it had no bit set recorded or its bit set is empty.
            if ((oldParamBitSet == null && oldMappingRuleId != null) ||
                    (oldParamBitSet != null && oldParamBitSet.isEmpty())) {
                mappingRuleAndParams.remove(oldMappingRuleId);
            }
            return result;
        }
        throw new IllegalArgumentException("Invalid Mapping Param Config Model or Mapping Table Id is null! src_Cfg=" + cfgValue);
    }

    /**
     * 在映射规则对应的参数位置中标记index
     *
     * @param index         参数位置
     * @param mappingRuleId 映射规则ID
     */
    protected void updateMappingRuleAndParamsIndex(int index, Object mappingRuleId) {
        // A parameter without a rule ID is left out of the index.
        if (mappingRuleId == null) {
            return;
        }
        // Converts the rule ID to Long. If the conversion yields null, nothing is marked.
        mappingRuleId = ObjectConverterFactory.convert(mappingRuleId, Long.class);
        if (mappingRuleId != null) {
            // Creates the bit set the first time a rule is seen, then sets the bit. Example:
            // parameters at positions 0 and 2 under rule 100 leave rule 100 mapped to positions
            // {0, 2}.
            mappingRuleAndParams
                    .computeIfAbsent((Long) mappingRuleId, v -> new IntSizeBitSet(0))
                    .set(index);
        }
    }

    /**
     * newValue 存入对应的位置
     *
     * @param newValue 映射参数配置
     * @return 存入的位置
     */
    @Override
    public int addEx(AbstractDynValFieldGetValueCfg<?> newValue) {
        // Validates before the base add, so nothing enters the list unless it can also be indexed.
        if (newValue == null || newValue.getCfgValueOwnerGrpId() == null) {
            throw new IllegalArgumentException("Invalid Mapping Param Config Model or Mapping Table Id is null! src_Cfg=" + newValue);
        }
        // The position returned by the base add is the one recorded in the index.
        int pos = super.addEx(newValue);
        updateMappingRuleAndParamsIndex(pos, newValue.getCfgValueOwnerGrpId());
        return pos;
    }

    /**
     * 批量添加映射参数配置
     *
     * @param newValues 映射参数配置
     * @return 父类batchAdd的返回值
     */
    @Override
    public int batchAdd(Collection<AbstractDynValFieldGetValueCfg<?>> newValues) {
        if (newValues == null) {
            throw new IllegalArgumentException("Invalid Mapping Param Config Model is null!");
        }
        // Checks every element before any is added, so one element without a rule ID leaves the
        // list untouched.
        for (AbstractDynValFieldGetValueCfg<?> cfg : newValues) {
            if (cfg.getCfgValueOwnerGrpId() == null) {
                throw new IllegalArgumentException("Mapping Table Id is null! src_Cfg=" + cfg);
            }
        }
        int pos = super.batchAdd(newValues);
        // Takes the first new position as pos minus the number of new items, which treats pos as
        // the end position after appending. Example: pos 5 with 2 new items marks positions 3 and
        // 4.
        int i = pos - newValues.size();
        for (AbstractDynValFieldGetValueCfg<?> cfg : newValues) {
            updateMappingRuleAndParamsIndex(i++, cfg.getCfgValueOwnerGrpId());
        }
        return pos;
    }

    @Override
    public void clear() {
        mappingRuleAndParams.clear();
    }


    /**
     * 添加映射配置参数
     *
     * @param mappingRuleId 映射表ID
     * @param newValue      映射参数配置
     * @return 是否添加成功
     */
    public boolean addMappingParam(Long mappingRuleId, AbstractDynValFieldGetValueCfg<?> newValue) {
        // Stamps the rule ID onto the caller's parameter object before adding it, so that object
        // is modified.
        newValue.setCfgValueOwnerGrpId(mappingRuleId);
        return add(newValue);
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
        // Goes through setCfgValue so any logic in that setter still applies.
        this.setCfgValue(mappingRuleId);
    }

    public MappingTypeEnum getMappingType() {
        return mappingType;
    }

    public void setMappingType(MappingTypeEnum mappingType) {
        this.mappingType = mappingType;
    }

    public Map<Long, IntSizeBitSet> getMappingRuleAndParams() {
        return mappingRuleAndParams;
    }

    public void setMappingRuleAndParams(Map<Long, IntSizeBitSet> mappingRuleAndParams) {
        this.mappingRuleAndParams = mappingRuleAndParams;
    }

    /**
     * 是否使用包含实体number的key格式<br>
     */
    public boolean isAddNumberOnItemKey() {
        return addNumberOnItemKey;
    }

    /**
     * 设置是否使用包含实体number的key格式<br>
     */
    public void setAddNumberOnItemKey(boolean addNumberOnItemKey) {
        // This flag changes both getItemKey and the path key built in buildCustomCfgModelPathKey.
        this.addNumberOnItemKey = addNumberOnItemKey;
    }

}
