/*
 * Defines one dynamically extracted field. It records the source page and field identifiers, the
 * output data type, baseProp and assistProp references, the ordered input parameters, and the
 * extraction modes that may be used. The fields are package-private, so other classes in this
 * package can read them directly as well as through the accessors.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.util.List;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractModeEnum;
import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;

/**
 * 动态落值提取字段
 */
public class DynamicExtractFieldCfg extends BasePropModelCfg {
    /**
     * 提取字段所属页面
     */
    String sourcePage;
    /**
     * 提取字段对应字段标识
     */
    String sourceField;
    /**
     * 输出类型
     */
    DataValueTypeEnum outputDataType;

    String baseProp;

    Long assistProp;
    /**
     * 输入参数
     */
    List<DynamicExtractFieldParameter> inputParameters;
    /**
     * 可用的方式
     */
    List<ExtractModeEnum> enableFunctions;

    public String getSourcePage() {
        return sourcePage;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public String getSourceField() {
        return sourceField;
    }

    public void setSourceField(String sourceField) {
        this.sourceField = sourceField;
    }

    /**
     * DynamicExtractFieldValueSet.getActualConstantValue switches on this value, so it must be set
     * before a constant is resolved; a null here makes that switch throw NullPointerException.
     */
    public DataValueTypeEnum getOutputDataType() {
        return outputDataType;
    }

    public void setOutputDataType(DataValueTypeEnum outputDataType) {
        this.outputDataType = outputDataType;
    }

    /**
     * No default list is created; this stays null until set, so callers must handle null as well
     * as empty.
     */
    public List<DynamicExtractFieldParameter> getInputParameters() {
        return inputParameters;
    }

    public void setInputParameters(List<DynamicExtractFieldParameter> inputParameters) {
        this.inputParameters = inputParameters;
    }

    /**
     * Also null until set; nothing here checks it against the modes a value set actually uses.
     */
    public List<ExtractModeEnum> getEnableFunctions() {
        return enableFunctions;
    }

    public void setEnableFunctions(List<ExtractModeEnum> enableFunctions) {
        this.enableFunctions = enableFunctions;
    }

    public String getBaseProp() {
        return baseProp;
    }

    public void setBaseProp(String baseProp) {
        this.baseProp = baseProp;
    }

    public Long getAssistProp() {
        return assistProp;
    }

    public void setAssistProp(Long assistProp) {
        this.assistProp = assistProp;
    }
}
