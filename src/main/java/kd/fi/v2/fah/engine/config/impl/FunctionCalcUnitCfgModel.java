/*
 * Configures a unit that calls a named function, uses the inherited field collection as input
 * parameters and writes one result of a declared type to a single output field. doValidate
 * collects every problem rather than stopping at the first, and an empty list means the
 * configuration passed. The inputs are exposed as a String-keyed BaseMutableArrayMapStorage that
 * reinterprets the inherited storage.
 */
package kd.fi.v2.fah.engine.config.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.engine.config.common.AbstractFieldDependedCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 自定义函数计算单元配置模型(指定函数名以及输入参数)
 *
 */
public  class FunctionCalcUnitCfgModel extends AbstractFieldDependedCfgModel {

    protected String functionName; //计算该参数需要调用的函数
    protected DataValueTypeEnum resultDataType; //函数调用结果的类型
    protected SimpleTableFieldMeta outputFields; //输出字段(只有一个)

    public FunctionCalcUnitCfgModel() { //无参构造主要用于JSON序列化
    }

    public FunctionCalcUnitCfgModel(int runLevel, Integer cfgModelSeqKey, String functionName, DataValueTypeEnum resultDataType, SimpleTableFieldMeta outputFields) {
        // Both constructors pass runLevel and the sequence key to the parent.
        super(runLevel, cfgModelSeqKey);

        this.functionName = functionName;
        this.resultDataType = resultDataType;
        this.outputFields = outputFields;
    }

    public FunctionCalcUnitCfgModel(int runLevel, Integer cfgModelSeqKey, String functionName, DataValueTypeEnum resultDataType) {
        super(runLevel, cfgModelSeqKey);

        this.functionName = functionName;
        // This constructor leaves outputFields null, so validation fails until an output field is
        // set.
        this.resultDataType = resultDataType;
    }

    /**
     * 返回处理器类型
     *
     * @return
     */
    @Override
    public DataProcessorClassTypeEnum getProcessorClassType() {
        return DataProcessorClassTypeEnum.Function_Calculation;
    }

    /**
     * 校验配置合法性
     *
     * @return 校验出错信息集合(当且仅当配置错误时返回不为空)
     */
    @Override
    public Collection<String> doValidate() {
        List<String> error = new LinkedList<>();

        if (StringUtils.isEmpty(functionName)) error.add("Function Name is null");
        if (resultDataType == null) error.add("Function Result Data Type is null");

        // The output field must exist and have a non-negative write position; input fields are not
        // checked at all.
        if (outputFields == null || outputFields.getWritePos()<0 ) error.add("Function Output Field is null or invalid");

        return error;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public DataValueTypeEnum getResultDataType() {
        return resultDataType;
    }

    public void setResultDataType(DataValueTypeEnum resultDataType) {
        this.resultDataType = resultDataType;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public BaseMutableArrayMapStorage<String, SimpleTableFieldMeta> getInputFields() {
        // Raw cast of the inherited storage, so its keys are taken to be Strings; the annotations
        // keep this getter out of JSON.
        return (BaseMutableArrayMapStorage) getCollections();
    }

    public void setInputFields(BaseMutableArrayMapStorage<String, SimpleTableFieldMeta> inputFields) {
        // Replaces the whole input storage rather than adding to it.
        setCollections(inputFields);
    }

    public SimpleTableFieldMeta getOutputFields() {
        return outputFields;
    }

    public void setOutputFields(SimpleTableFieldMeta outputFields) {
        this.outputFields = outputFields;
    }
}
