/*
 * Describes a dynamic-field value produced by a calculation function. cfgValue holds the function
 * name, and the dependency list inherited from DynValFieldCfgWithDependency holds the argument
 * configurations. The extract type is fixed to FUNCTION. getFunctionName and setFunctionName are
 * JSON-hidden aliases of cfgValue.
 */
package kd.fi.v2.fah.models.dynvalfields;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;

/**
 * <h1>计算函数取值配置</h1>
 * <br>
 * 函数名称保存在cfgValue中，函数参数为依赖项
 */
public class DynValFieldGetFuncValueCfg extends DynValFieldCfgWithDependency<String, Object, AbstractDynValFieldGetValueCfg<?>> {

    public DynValFieldGetFuncValueCfg() {
        super();
        this.extractValueType = ExtractTypeEnum.FUNCTION;
    }

    public DynValFieldGetFuncValueCfg(Long id, DataValueTypeEnum outputDataType, String functionName) {
        super(id, ExtractTypeEnum.FUNCTION, outputDataType, functionName);
    }

    /**
     * 输出子类的自定义信息
     *
     * @param output 输出区
     */
    @Override
    protected void dumpCustomCfgInfo(StringBuilder output) {
        // Example: function SUM with two dependencies dumps as ", SUM(paramCnt=2)". When the
        // dependency list is null, the output is ", SUM()".
        output.append(", ").append(cfgValue);
        if(dependencies != null ){
            output.append("(paramCnt=").append(dependencies.size()).append(")");
        }else {
            output.append("()");
        }
    }


    /**
     * <h3>函数名称</h3><br>
     * 对应{@link AbstractDynValFieldGetValueCfg#cfgValue}
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public String getFunctionName() {
        return this.cfgValue;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void setFunctionName(String functionName) {
        // Goes through setCfgValue so any logic in that setter still applies.
        this.setCfgValue(functionName);
    }
}
