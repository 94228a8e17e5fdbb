/*
 * Describes a page function that event rules can use as a dynamic value source: the page and field
 * it reads, its output data type, the parameters it takes and the extraction modes it permits.
 * Constructors set only the source page and field, and the longest one also sets the inherited id,
 * number and name. Every other field stays null until its setter runs.
 */
package kd.fi.v2.fah.models.dynvalfields;

import java.util.List;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractModeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldParameter;
import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;

/**
 * 事件规则-动态取值-页面函数的配置
 */
public class DynValFieldPageFunctionCfg extends BasePropModelCfg {

    protected String sourcePage;

    protected String sourceField;

    protected DataValueTypeEnum outputDataType;

    protected String baseProp;

    protected Long assistProp;

    /**
     * Null until set; the getter hands back the stored list itself, so changes made through it
     * show up here.
     */
    protected List<DynamicExtractFieldParameter> inputParameters;

    /**
     * Null when never set, which differs from an empty list of permitted modes.
     */
    protected List<ExtractModeEnum> enableFunctions;

    /**
     * Leaves every field declared in this class null.
     */
    public DynValFieldPageFunctionCfg() {
    }

    /**
     * Sets only the source; id, number and name keep whatever the base class's no-argument
     * constructor gives them.
     */
    public DynValFieldPageFunctionCfg(String sourcePage, String sourceField) {
        this.sourcePage = sourcePage;
        this.sourceField = sourceField;
    }

    public DynValFieldPageFunctionCfg(Long id, String number, String name, String sourcePage, String sourceField) {
        super(id, number, name);
        this.sourcePage = sourcePage;
        this.sourceField = sourceField;
    }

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

    public DataValueTypeEnum getOutputDataType() {
        return outputDataType;
    }

    public void setOutputDataType(DataValueTypeEnum outputDataType) {
        this.outputDataType = outputDataType;
    }

    public List<DynamicExtractFieldParameter> getInputParameters() {
        return inputParameters;
    }

    public void setInputParameters(List<DynamicExtractFieldParameter> inputParameters) {
        this.inputParameters = inputParameters;
    }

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
