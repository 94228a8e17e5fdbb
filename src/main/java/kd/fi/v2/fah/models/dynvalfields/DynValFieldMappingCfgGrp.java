/*
 * Configures mapping-based value extraction for a dynamic field: each constructor sets or passes
 * MAPPING as the extraction type, the inherited cfgValue holds the mapping group id, and the
 * entries are DynValFieldGetMappingValueCfg items keyed by Long.
 */
package kd.fi.v2.fah.models.dynvalfields;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.MappingTypeEnum;

/**
 * 映射取值配置
 */
public class DynValFieldMappingCfgGrp
        extends DynValFieldCfgWithDependency<Long, Object, DynValFieldGetMappingValueCfg> {

    /**
     * 映射类型
     */
    protected MappingTypeEnum mappingType;

    /**
     * Leaves mappingType null until setMappingType is called.
     */
    public DynValFieldMappingCfgGrp() {
        this.extractValueType = ExtractTypeEnum.MAPPING;
    }

    public DynValFieldMappingCfgGrp(MappingTypeEnum mappingType) {
        this.mappingType = mappingType;
        this.extractValueType = ExtractTypeEnum.MAPPING;
    }

    public DynValFieldMappingCfgGrp(Long id,
                                    DataValueTypeEnum outputDataType,
                                    Long cfgValue,
                                    MappingTypeEnum mappingType) {
        super(id, ExtractTypeEnum.MAPPING, outputDataType, cfgValue);
        this.mappingType = mappingType;
    }

    @Override
    protected void dumpCustomCfgInfo(StringBuilder output) {
        // Starts with a comma so it extends a dump the caller has already begun; unset values
        // print as null, e.g. ", MappingGroupId=null, MappingType=null".
        output.append(", MappingGroupId=").append(this.cfgValue)
                .append(", MappingType=").append(this.mappingType);
    }

    public MappingTypeEnum getMappingType() {
        return mappingType;
    }

    public void setMappingType(MappingTypeEnum mappingType) {
        this.mappingType = mappingType;
    }
}
