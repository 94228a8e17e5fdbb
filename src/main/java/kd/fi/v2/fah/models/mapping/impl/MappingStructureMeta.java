/*
 * Describes a mapping structure. The object itself is the input field group, since it extends
 * FlexFieldGrpCfg, and outputParamMeta holds a second group with the output fields. Lookups by
 * group code route to one of the two groups, while forEach, getAllSortedFlexFieldCfgs,
 * totalFieldCnt and clear cover both. searchOutputColumn finds an output column through an index
 * keyed by lookup type, referenced entity and type id. The index is built on first search and
 * discarded whenever the output group is replaced.
 */
package kd.fi.v2.fah.models.mapping.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.models.common.ThreeValueTuple;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;
import kd.fi.v2.fah.models.mapping.IMappingStructureMeta;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 映射结构组件,用于存储输入与输出结构的 配置及相关数据<br>
 * 继承 FlexFieldGrpCfg 为兼容输入参数定义
 * 使用方式: <br>
 * 1. 构造 MappingStructureMeta 实例<br>
 * 2. 构造 输入参数字段 FlexFieldCfg 实例,并使用 addFlexField 方法添加<br>
 * 3. 构造 输出参数容器 FlexFieldGrpCfg, 并使用 setOutputParamMeta 进行设置<br>
 * 4. 构造 输出参数字段 FlexFieldCfg 实例,使用 FlexFieldGrpCfg.addFlexField 方法添加
 */

public class MappingStructureMeta extends FlexFieldGrpCfg implements IMappingStructureMeta<FlexFieldCfg, FlexFieldGrpCfg> {
    protected Long orgId;
    /**
     * 查询条件: 所有启用组织
     */
    @Deprecated
    protected List<Long> enabledOrgIdList;
    /**
     * 查询条件: 所有启用组织
     */
    protected Map<Long,String> enabledOrgs;

    /**
     * 输出结构参数定义单元.
     */
    protected FlexFieldGrpCfg outputParamMeta;

    /**
     * 输出值域列索引表,懒加载字段,用于快速索引输出字段
     */
    protected transient Map<ThreeValueTuple<Byte, String, Long>, Integer> outPutColumnLookupIndex;


    /**
     * Leaves outputParamMeta null, so the output-side methods return null or skip it until
     * setOutputParamMeta is called.
     */
    public MappingStructureMeta() {
        super();
    }

    /**
     * The output group starts with the same id, number and name as the input side.
     */
    public MappingStructureMeta(Long id, String number, String name) {
        super(id, number, name);
        outputParamMeta = new FlexFieldGrpCfg(id, number, name);
    }

    /**
     * Appends a multi-line description: a header line at the given level, the [InParam] and
     * [OutParam] lines one level deeper, and each field two levels deeper. A null builder does
     * nothing.
     */
    @Override
    public void dumpCfgModel(StringBuilder output, String levelPrefix, int level) {
        if (output == null) {
            return;
        }
        output.append(StringUtils.buildPrefix(levelPrefix, level));
        output.append("[MappingStructureMeta]:").append("EnableOrgIds=").append(this.enabledOrgs);
        // The prefixes begin with a newline, so every child entry starts its own line.
        String childPrefix = '\n' + StringUtils.buildPrefix(levelPrefix, level + 1);
        String child_field_Prefix = '\n' + StringUtils.buildPrefix(levelPrefix, level + 2);
        output.append(childPrefix).append("[InParam]:").append(String.format("[id=%s, number=%s, name=%s, Table=%s, Entity=%s, typeId=%s]",
                this.id, this.number, this.name, this.ownerTableName, this.ownerEntityNum, this.typeId));
        if (collections != null && !collections.isEmpty()) {
            for (FlexFieldCfg field : collections) {
                output.append(child_field_Prefix).append(field.toString());
            }
        }
        // Without an output group, the [OutParam] section is left out entirely.
        if (outputParamMeta != null) {
            output.append(childPrefix).append("[OutParam]:").append(String.format("[id=%s, number=%s, name=%s, Table=%s, Entity=%s, typeId=%s]",
                    outputParamMeta.getId(), outputParamMeta.getNumber(), outputParamMeta.getName(), outputParamMeta.getOwnerTableName(), outputParamMeta.getOwnerEntityNum(), outputParamMeta.getTypeId()));
            if (!outputParamMeta.isEmpty()) {
                for (FlexFieldCfg field : outputParamMeta.getCollections()) {
                    output.append(child_field_Prefix).append(field.toString());
                }
            }
        }
    }

    @Override
    public void dumpCfgModel(StringBuilder output, int level) {
        // Uses three spaces as the indent unit.
        dumpCfgModel(output, "   ", level);
    }

    @Override
    public void dumpCfgModel(StringBuilder output) {
        dumpCfgModel(output, "   ", 0);
    }

    /**
     * Drops the lookup index on every call, whether the new group is null or not, so the next
     * searchOutputColumn rebuilds it from the current group.
     */
    public void setOutputParamMeta(FlexFieldGrpCfg outputParamMeta) {
        this.outputParamMeta = outputParamMeta;
        if (outputParamMeta != null) {
            outPutColumnLookupIndex = null;
        } else {
            outPutColumnLookupIndex = null;
        }
    }

    /**
     * Maps each output column's key to its sequence position, reusing the existing map when there
     * is one. BaseProp and Kingdee_CashFlow columns are keyed by the RefEntity type and the
     * entity, with a null type id. Every other data type is keyed by the RefType type, the entity
     * and the ref type id. When two columns produce the same key, the later position overwrites
     * the earlier one.
     */
    protected void buildOutPutColumnLookupIndex(FlexFieldGrpCfg outputParamMeta) {
        if (outPutColumnLookupIndex == null) {
            // Sized at twice the column count for the first build.
            outPutColumnLookupIndex = new HashMap<>(outputParamMeta.columnCnt() * 2);
        } else {
            outPutColumnLookupIndex.clear();
        }
        for (int i = 0; i < outputParamMeta.columnCnt(); i++) {
            FlexFieldCfg outFieldCfg = outputParamMeta.getColumnBySeq(i);
            switch (outFieldCfg.getDataType()) {
                case BaseProp:
                case Kingdee_CashFlow: {
                    outPutColumnLookupIndex.put(new ThreeValueTuple<>(ColumnLookupType.RefEntity.getIndex(), outFieldCfg.getRefEntity(), null), i);
                    break;
                }
                // These cases build the same key as the default branch.
                case FahValueSet:
                case AssistProp:
                case Kingdee_AccountTable:
                case Kingdee_AcctAssistDim: {
                    outPutColumnLookupIndex.put(new ThreeValueTuple<>(ColumnLookupType.RefType.getIndex(), outFieldCfg.getRefEntity(), outFieldCfg.getRefTypeId()), i);
                    break;
                }
                default: {
                    outPutColumnLookupIndex.put(new ThreeValueTuple<>(ColumnLookupType.RefType.getIndex(), outFieldCfg.getRefEntity(), outFieldCfg.getRefTypeId()), i);
                }
            }
        }
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    /**
     * 查询条件: 所有启用组织
     */
    @Deprecated
    public List<Long> getEnabledOrgIdList() {
        return enabledOrgIdList;
    }

    /**
     * 查询条件: 所有启用组织
     */
    @Deprecated
    public void setEnabledOrgIdList(List<Long> enabledOrgIdList) {
        this.enabledOrgIdList = enabledOrgIdList;
    }

    /**
     * Returns this object and is excluded from both fastjson and Jackson output, so the input
     * group is not written again under this property.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public FlexFieldGrpCfg getInputParamMeta() {
        return this;
    }

    @Override
    public FlexFieldGrpCfg getOutputParamMeta() {
        return outputParamMeta;
    }

    /**
     * Returns null when lookupType or the output group is null, or when no column matches the key.
     * Otherwise it returns the output column at the indexed position.
     */
    @Override
    public FlexFieldCfg searchOutputColumn(ColumnLookupType lookupType, String refEntity, Long refTypeId) {
        if (lookupType != null && outputParamMeta != null) {
            // Builds the index only on first use or after setOutputParamMeta has cleared it.
            if (outPutColumnLookupIndex == null) {
                buildOutPutColumnLookupIndex(outputParamMeta);
            }
            Integer idx = outPutColumnLookupIndex.get(new ThreeValueTuple<>(lookupType.getIndex(), refEntity, refTypeId));
            return idx != null ? outputParamMeta.getColumnBySeq(idx) : null;
        }
        return null;
    }

    /**
     * Copies the given group's identity, description, flags, owner and type into this object.
     * collections is assigned by reference, so both objects then share one field collection. A
     * null argument throws NullPointerException.
     */
    public void setInputParamMeta(FlexFieldGrpCfg inputParamMeta) {
        this.id = inputParamMeta.getId();
        this.name = inputParamMeta.getName();
        this.number = inputParamMeta.getNumber();
        this.description = inputParamMeta.getDescription();
        this.enabled = inputParamMeta.isEnabled();
        this.ownerEntityNum = inputParamMeta.getOwnerEntityNum();
        this.ownerTableName = inputParamMeta.getOwnerTableName();
        this.typeId = inputParamMeta.getTypeId();
        this.collections = inputParamMeta.getCollections();
    }

    /**
     * Passes each field, with the group it belongs to, to the consumer. Input fields come before
     * output fields, and a null output group is skipped. A type outside the three handled cases
     * throws IllegalArgumentException.
     */
    public void forEach(MappingParamMetaType paramMetaType, BiConsumer<MappingParamMetaType, FlexFieldCfg> consumer) {
        List<PairTuple<MappingParamMetaType, FlexFieldGrpCfg>> loopParam = new ArrayList<>(2);
        switch (paramMetaType) {
            case Input_Params: {
                loopParam.add(new PairTuple<>(MappingParamMetaType.Input_Params, this));
                break;
            }
            // Has no break, so execution continues into the Output_Params case and adds the output
            // group after the input group.
            case All_Params: {
                loopParam.add(new PairTuple<>(MappingParamMetaType.Input_Params, this));
            }
            case Output_Params: {
                if (this.outputParamMeta != null) {
                    loopParam.add(new PairTuple<>(MappingParamMetaType.Output_Params, this.outputParamMeta));
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown Param Meta Type:" + paramMetaType);
        }
        for (PairTuple<MappingParamMetaType, FlexFieldGrpCfg> en : loopParam) {
            MappingParamMetaType param = en.getKey();
            en.getValue().forEach(f -> {
                consumer.accept(param, f);
            });
        }
    }

    /**
     * Returns null when the code maps to no group or when the output group is null.
     */
    @Override
    public FlexFieldCfg getFlexFieldCfgByTableFieldNum(String tableFieldNum, int flexGrpCode) {
        FlexFieldGrpCfg lookup = _getFlexGrp(flexGrpCode);
        return lookup != null ? lookup.getFlexFieldCfgByTableFieldNum(tableFieldNum) : null;
    }

    /**
     * Resolves a group code: an unparsable code gives null, Input_Params gives this object,
     * Output_Params gives outputParamMeta, which may be null, and any other parsed type such as
     * All_Params throws.
     */
    protected FlexFieldGrpCfg _getFlexGrp(int flexGrpCode) {
        MappingParamMetaType type = MappingParamMetaType.parseType(flexGrpCode);
        if (type == null) {
            return null;
        }
        switch (type) {
            case Input_Params: {
                return this;
            }
            case Output_Params: {
                return this.outputParamMeta;
            }
            default: {
                throw new IllegalArgumentException("Unkown FlexGroupCode=" + flexGrpCode);
            }
        }
    }

    @Override
    public List<FlexFieldCfg> getSortedFlexFieldCfgs(int flexGrpCode) {
        FlexFieldGrpCfg lookup = _getFlexGrp(flexGrpCode);
        return lookup != null ? lookup.getAllSortedFlexFieldCfgs() : Collections.emptyList();
    }

    /**
     * Merges the input fields and then the output fields into one list and sorts it by
     * FlexFieldCfg's natural ordering, so the two groups' fields can interleave.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public List<FlexFieldCfg> getAllSortedFlexFieldCfgs() {
        List<FlexFieldCfg> result = new ArrayList<>(this.totalFieldCnt());
        result.addAll(Arrays.asList(getCollections().getValues()));
        if (outputParamMeta != null && !outputParamMeta.getCollections().isEmpty()) {
            result.addAll(Arrays.asList(outputParamMeta.getCollections().getValues()));
        }
        Collections.sort(result);
        return result;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public int totalFieldCnt() {
        // Input field count plus the output field count; the output part counts as 0 when the
        // group or its collection is null.
        return this.size() + (outputParamMeta != null && outputParamMeta.getCollections() != null ? outputParamMeta.getCollections().size() : 0);
    }

    /**
     * Empties the input fields through super and also empties the output group, but keeps the
     * output group object itself.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public void clear() {
        super.clear();
        if (outputParamMeta != null) {
            outputParamMeta.clear();
        }
    }

    public Map<Long, String> getEnabledOrgs() {
        return enabledOrgs;
    }

    public void setEnabledOrgs(Map<Long, String> enabledOrgs) {
        this.enabledOrgs = enabledOrgs;
    }
}
