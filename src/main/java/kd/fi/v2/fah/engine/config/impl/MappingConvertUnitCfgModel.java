/*
 * Configures a unit that maps input fields, held in the inherited collection, to the inherited
 * outputField using a mapping type and a mapping rule ID. Besides toString, it extends the
 * parent's configuration dump in two ways. It appends mapping type and rule ID through the dump
 * hook, then adds the output field on a line indented one level deeper. Validation requires a
 * type, a rule ID, at least one input field and an output field.
 */
package kd.fi.v2.fah.engine.config.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import kd.fi.v2.fah.constant.enums.MappingTypeEnum;
import kd.fi.v2.fah.engine.config.common.AbstractFieldDependedCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 映射转换单元配置模型(指定映射类型和映射ID)
 *
 */
public class MappingConvertUnitCfgModel extends AbstractFieldDependedCfgModel {
    protected MappingTypeEnum mappingType; //映射类型,具体查看映射类型枚举
    protected Long mappingRuleId; //映射取值目标,即映射类型对应的选择器实体

    public MappingConvertUnitCfgModel() { //无参构造主要用于JSON序列化
    }

    public MappingConvertUnitCfgModel(int runLevel, Integer cfgModelSeqKey, MappingTypeEnum mappingType, Long mappingRuleId) {
        // Delegates with a null output field, which doValidate reports until one is set.
        this(runLevel, cfgModelSeqKey, mappingType, mappingRuleId, null);
    }

    public MappingConvertUnitCfgModel(int runLevel, Integer cfgModelSeqKey, MappingTypeEnum mappingType, Long mappingRuleId, SimpleTableFieldMeta outputField) {
        super(runLevel, cfgModelSeqKey);

        this.mappingType = mappingType;
        this.mappingRuleId = mappingRuleId;
        // outputField is declared in the parent class, not here.
        this.outputField = outputField;
    }

    @Override
    public String toString() {
        return "MappingConvertUnitCfgModel{" +
                "mappingType=" + mappingType +
                ", mappingRuleId=" + mappingRuleId +
                ", outputField=" + outputField +
                ", cfgModelKey=" + cfgModelKey +
                ", processorKey='" + processorKey + '\'' +
                ", id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", collections=" + collections +
                '}';
    }

    @Override
    protected void __custom_dumpCfgModel(StringBuilder output, String levelPrefix, int level) {
        // Appends comma-separated extras to the current dump line; for rule ID 12 this includes ",
        // mappingRuleId=12".
        output.append(String.format(", mappingType=%s, mappingRuleId=%s", mappingType, mappingRuleId));
    }

    @Override
    public void dumpCfgModel(StringBuilder output, String levelPrefix, int level) {
        // A null builder makes the whole dump a no-op, the parent part included.
        if (output == null) return;

        super.dumpCfgModel(output, levelPrefix, level);

        // The output field goes on its own line with the prefix StringUtils.buildPrefix builds for
        // level + 1, one step deeper than this model.
        output.append(StringUtils.buildPrefix(levelPrefix, level + 1))
                .append("[outputField]=").append(outputField);
    }

    /**
     * 返回处理器类型
     *
     * @return
     */
    @Override
    public DataProcessorClassTypeEnum getProcessorClassType() {
        return DataProcessorClassTypeEnum.Mapping_Convert;
    }

    /**
     * 校验配置合法性
     *
     * @return 校验出错信息集合(当且仅当配置错误时返回不为空)
     */
    @Override
    public Collection<String> doValidate() {
        List<String> error = new LinkedList<>();

        if (mappingType == null) error.add("Mapping Type is null");
        if (mappingRuleId == null) error.add("Mapping Target ID is null");
        // At least one input field is required, a check the function unit does not make.
        if (collections == null || collections.isEmpty()) error.add("Mapping Input Param is Empty");
        if (outputField == null) error.add("Mapping Output Param is Empty");

        return error;
    }

    public MappingTypeEnum getMappingType() {
        return mappingType;
    }

    public void setMappingType(MappingTypeEnum mappingType) {
        this.mappingType = mappingType;
    }

    public Long getMappingRuleId() {
        return mappingRuleId;
    }

    public void setMappingRuleId(Long mappingRuleId) {
        this.mappingRuleId = mappingRuleId;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public SimpleTableFieldMeta[] getInputFields() {
        // Returns null, not an empty array, when no storage exists.
        return collections == null ? null : collections.getValues();
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void setInputFields(Collection<SimpleTableFieldMeta> inputFields) {

        // Creates the storage on first use; later calls append inputs instead of replacing earlier
        // ones.
        if (collections == null) collections = __createStorage();

        ((BaseMutableArrayMapStorage) collections).batchAdd(inputFields);
    }
}
