/*
 * Describes a dynamic-field value computed from an expression; the expression text is kept in
 * cfgValue and the extract type is fixed to EXPRESSION. The class adds no fields of its own, so
 * equals, hashCode and the path key are inherited unchanged. It only supplies the dump text, a
 * toString, and expression-named aliases of cfgValue that are kept out of JSON output.
 */
package kd.fi.v2.fah.models.dynvalfields;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;

/**
 * <h1>跟动态字段取值有关的表达式</h1>
 * <br>
 * 表达式内容保存在cfgValue中
 */
public class DynValFieldGetExpressionValueCfg<T> extends AbstractDynValFieldGetValueCfg<String> {

    public DynValFieldGetExpressionValueCfg() {
        super();
        // The no-argument constructor sets only the extract type; the expression is filled in
        // later through setExpressionValue or setCfgValue.
        extractValueType = ExtractTypeEnum.EXPRESSION;
    }
    public DynValFieldGetExpressionValueCfg(Long id, DataValueTypeEnum outputDataType, String expressionValue) {
        super(id, ExtractTypeEnum.EXPRESSION, outputDataType, expressionValue);
    }


    /**
     * 输出子类的自定义信息
     *
     * @param output 输出区
     */
    @Override
    protected void dumpCustomCfgInfo(StringBuilder output) {
        // Example: the expression a+b is dumped as ", Expression=a+b".
        output.append(", Expression=").append(cfgValue);
    }

    @Override
    public String toString() {
        return "DynValFieldGetExpressionValueCfg={" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", extractValueType=" + extractValueType +
                ", outputDataType=" + outputDataType +
                ", cfgValue=" + cfgValue +
                ", dynFieldPageCfgId=" + dynFieldPageCfgId +
                ", dynFieldPageCfg=" + dynFieldPageCfg +
                ", pageDisplayValue='" + pageDisplayValue + '\'' +
                ", groupSeq=" + groupSeq +
                ", branchSeq=" + branchSeq +
                ", flexFieldValue=" + flexFieldValue +
                ", flexFieldNum='" + flexFieldNum + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * 对应{@link #cfgValue}
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public String getExpressionValue() {
        return cfgValue;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void setExpressionValue(String expressionValue) {
        // Goes through setCfgValue instead of assigning the field directly, so any logic in that
        // setter still applies.
        setCfgValue(expressionValue);
    }

}
