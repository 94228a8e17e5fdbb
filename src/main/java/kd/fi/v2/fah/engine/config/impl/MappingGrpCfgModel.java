/*
 * Holds the configuration of a group of mapping conversion units and records which unit each
 * organization should use. Units are keyed by their mapping rule id, and enableOrgIdx maps an
 * organization id to a unit index. addMappingEnableOrgIndex fills that map. getMappingTable later
 * resolves an organization id to its unit through the base class's get. The dump methods write the
 * mapping type, the group id and the organization index map into a debug text.
 */
package kd.fi.v2.fah.engine.config.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import kd.fi.v2.fah.constant.enums.MappingTypeEnum;
import kd.fi.v2.fah.engine.config.common.AbstractBaseProcessorCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.models.valueset.IBaseFieldMeta;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * <p>
 * 主数据映射组配置模型
 *
 */
public class MappingGrpCfgModel extends AbstractBaseProcessorCfgModel<Long, MappingConvertUnitCfgModel> {

    // 映射转换类型
    protected MappingTypeEnum mappingType;
    // 映射分组Id
    protected Long mappingGrpId;
    // 本次输入字段
    protected SimpleTableFieldMeta inputField;
    // 本次可执行的组织数量及索引
    protected Map<Long, Integer> enableOrgIdx;


    @Override
    public Collection<String> doValidate() {
        // The raw immutable shared empty list is returned, so the group always reports no
        // validation errors.
        return Collections.EMPTY_LIST;
    }

    @Override
    protected Function<MappingConvertUnitCfgModel, Long> getItemKeyParser() {
        // Each unit is keyed by its mapping rule id, and a null unit yields a null key.
        return v -> v != null ? v.getMappingRuleId() : null;
    }

    /**
     * Returns false and leaves the map untouched when orgIds is null or empty or the index is
     * negative. The map is created on first use, and a later call for the same organization
     * overwrites its earlier index. Example: orgIds {101, 102} with index 2 gives {101=2, 102=2}.
     */
    public boolean addMappingEnableOrgIndex(Collection<Long> orgIds, int mappingCfgIndex) {
        if(orgIds == null || orgIds.isEmpty() || mappingCfgIndex < 0) {
            return false;
        }

        if(enableOrgIdx == null) {
            enableOrgIdx = new HashMap<>(8);
        }

        for (Long orgId : orgIds) {
            enableOrgIdx.put(orgId, mappingCfgIndex);
        }
        return true;
    }

    /**
     * Counts distinct organizations registered so far, and gives 0 before any successful add.
     */
    public int getOrgCnt() {
        return enableOrgIdx == null ? 0 : enableOrgIdx.size();
    }

    public MappingConvertUnitCfgModel getMappingTable(Long orgId) {
        // The index stored for orgId, or -1 when the organization was never registered, is handed
        // to get. With no map at all the result is null.
        return enableOrgIdx == null ? null : this.get(enableOrgIdx.getOrDefault(orgId, -1));
    }


    @Override
    protected void __custom_dumpCfgModel(StringBuilder output, String levelPrefix, int level) {
        // Adds the two group fields in the ", name=value" form after whatever the base dump has
        // written.
        output.append(java.lang.String.format(", mappingType=%s, mappingGrpId=%s", this.mappingType, this.mappingGrpId));
    }

    @Override
    public void dumpCfgModel(StringBuilder output, String levelPrefix, int level) {
        // A null output buffer makes the whole dump a no-op, including the base class part.
        if(output == null) return;
        super.dumpCfgModel(output, levelPrefix, level);
        // The organization index map goes on its own line, one nesting level deeper than this
        // model.
        output.append(StringUtils.buildPrefix(levelPrefix, level + 1))
                .append("[enableOrgIdx]=").append(this.enableOrgIdx);
    }

    @Override
    public DataProcessorClassTypeEnum getProcessorClassType() {
        return DataProcessorClassTypeEnum.Mapping_Convert;
    }

    /**
     * Returns null rather than an empty collection, so callers must handle null.
     */
    @Override
    public Collection<IBaseFieldMeta> getDependedFields(boolean nest) {
        // 无需依赖字段
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Getters & Setters
    // ---------------------------------------------------------------------------------------------

    public MappingTypeEnum getMappingType() {
        return mappingType;
    }

    public void setMappingType(MappingTypeEnum mappingType) {
        this.mappingType = mappingType;
    }

    public Long getMappingGrpId() {
        return mappingGrpId;
    }

    public void setMappingGrpId(Long mappingGrpId) {
        this.mappingGrpId = mappingGrpId;
    }

    public SimpleTableFieldMeta getInputField() {
        return inputField;
    }

    public void setInputField(SimpleTableFieldMeta inputField) {
        this.inputField = inputField;
    }

    public Map<Long, Integer> getEnableOrgIdx() {
        return enableOrgIdx;
    }

    public void setEnableOrgIdx(Map<Long, Integer> enableOrgIdx) {
        this.enableOrgIdx = enableOrgIdx;
    }
}
