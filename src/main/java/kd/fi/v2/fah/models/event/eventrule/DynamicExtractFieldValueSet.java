/*
 * One value-setting branch for a dynamic extract field within an event rule. It links the field
 * configuration, the owning rule, a condition group, a branch sequence, a filter rule and a
 * value-mapping group. The candidate value is stored in several typed slots: text, reference
 * property, date, expression and a constant string. getActualConstantValue chooses a slot from the
 * field configuration's output type, but only when the extraction type is a constant.
 * analysisExpression passes the whole object to FormulaUtils.CompileFormula.
 */
package kd.fi.v2.fah.models.event.eventrule;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
import java.util.List;

import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.MappingTypeEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;
import kd.fi.v2.fah.utils.FormulaUtils;

public class DynamicExtractFieldValueSet extends BasePropModelCfg {
    /**
     * 动态提取字段
     */
    DynamicExtractFieldCfg dynExtFieldCfg;
    /**
     * 所属事件规则id
     */
    Long ruleId;
    /**
     * 辅助核算维度成员
     */
    private Long asstActId;

    /**
     * 辅助核算维度名称
     */
    private String asstActName;

    /**
     * 条件组序号
     */
    Integer groupSeq;
    /**
     * 提取方式分支序号
     */
    Integer branchSeq;
    /**
     * 筛选规则
     */
    String filterRule;
    /**
     * 值映射方案id
     */
    Long mappingGroupId;
    /**
     * 取值方式类型
     */
    ExtractTypeEnum getValueType;
    /**
     * 文本内容
     */
    String textValue;

    /**
     * getActualConstantValue never reads this string slot; constants are resolved from textValue,
     * refPropValue or dateValue.
     */
    String constantValue;
    /**
     * 引用属性
     */
    Long refPropValue;
    /**
     * 日期值
     */
    Date dateValue;

    String baseProp;

    Long assistProp;

    /**
     * 公式表达式
     */
    String expressionValue;

    /**
     * Not created by default, so this is null until set.
     */
    List<DynamicExtractFieldValueSetEntry> fieldValueSetEntry;

    /**
     * Omitted from toString, so it does not show in printed output.
     */
    List<FahEventTrackerConfig> fahEventTrackerConfigs;

    /**
     * 显示值
     */
    String showName;

    /**
     * The annotations stop fastjson and Jackson from exposing this as a property. T is an
     * unchecked cast, so the caller's expected type must match the branch chosen or a
     * ClassCastException occurs at the call site.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public <T> T getActualConstantValue() {
        // Any other extraction type, including a null getValueType, yields null without looking at
        // the value slots.
        if (ExtractTypeEnum.CONSTANT_VALUE != this.getValueType) {
            return null;
        }
        // Requires dynExtFieldCfg and its output type to be non-null, since switching on a null
        // enum throws. For example, output type Decimal with textValue "12.50" takes the Decimal
        // branch and converts that text.
        switch (this.dynExtFieldCfg.getOutputDataType()) {
            // Reference types return the raw Long id unconverted.
            case BaseProp:
            case AssistProp:
                return (T) refPropValue;
            // Int reads the Long refPropValue slot, not textValue, and converts it through
            // ObjectConverterFactory.getInteger.
            case Int:
                return (T) ObjectConverterFactory.getInteger(refPropValue);
            case Date:
                return (T) dateValue;
            case String:
                return (T) textValue;
            // Decimal and Bool both parse textValue, so constants of these types must be stored as
            // text.
            case Decimal:
                return (T) ObjectConverterFactory.getBigDecimal(textValue);
            case Bool:
                return (T) ObjectConverterFactory.getBoolean(textValue);
            // Output types with no case here fall through and produce null.
            default:
                break;
        }
        return null;
    }

    /**
     * Converts the numeric id to a String to match the String key type of
     * DynamicExtractFieldValueSetCollection.
     */
    @Override
    public String getItemKey() {
        return ObjectConverterFactory.getString(this.id);
    }

    /**
     * Compiles using the whole object, so the expression and any related fields must be populated
     * first; the result comes back untyped.
     */
    public Object analysisExpression() {
        return FormulaUtils.CompileFormula(this);
    }

    public DynamicExtractFieldCfg getDynExtFieldCfg() {
        return dynExtFieldCfg;
    }

    public void setDynExtFieldCfg(DynamicExtractFieldCfg dynExtFieldCfg) {
        this.dynExtFieldCfg = dynExtFieldCfg;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public Integer getBranchSeq() {
        return branchSeq;
    }

    public void setBranchSeq(Integer branchSeq) {
        this.branchSeq = branchSeq;
    }

    public String getFilterRule() {
        return filterRule;
    }

    public void setFilterRule(String filterRule) {
        this.filterRule = filterRule;
    }

    /**
     * Always reports VAL_MAP whatever mappingGroupId holds; there is no field or setter behind it.
     */
    public MappingTypeEnum getMappingType() {
        return MappingTypeEnum.VAL_MAP;
    }

    public ExtractTypeEnum getGetValueType() {
        return getValueType;
    }

    public void setGetValueType(ExtractTypeEnum getValueType) {
        this.getValueType = getValueType;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public Long getRefPropValue() {
        return refPropValue;
    }

    public void setRefPropValue(Long refPropValue) {
        this.refPropValue = refPropValue;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }

    public String getExpressionValue() {
        return expressionValue;
    }

    public void setExpressionValue(String expressionValue) {
        this.expressionValue = expressionValue;
    }

    public List<DynamicExtractFieldValueSetEntry> getFieldValueSetEntry() {
        return fieldValueSetEntry;
    }

    public void setFieldValueSetEntry(List<DynamicExtractFieldValueSetEntry> fieldValueSetEntry) {
        this.fieldValueSetEntry = fieldValueSetEntry;
    }

    public String getConstantValue() {
        return constantValue;
    }

    public void setConstantValue(String constantValue) {
        this.constantValue = constantValue;
    }

    public Long getAsstActId() {
        return asstActId;
    }

    public void setAsstActId(Long asstActId) {
        this.asstActId = asstActId;
    }

    public Integer getGroupSeq() {
        return groupSeq;
    }

    public void setGroupSeq(Integer groupSeq) {
        this.groupSeq = groupSeq;
    }

    public Long getMappingGroupId() {
        return mappingGroupId;
    }

    public void setMappingGroupId(Long mappingGroupId) {
        this.mappingGroupId = mappingGroupId;
    }

    public String getAsstActName() {
        return asstActName;
    }

    public void setAsstActName(String asstActName) {
        this.asstActName = asstActName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public List<FahEventTrackerConfig> getFahEventTrackerConfigs() {
        return fahEventTrackerConfigs;
    }

    public void setFahEventTrackerConfigs(List<FahEventTrackerConfig> fahEventTrackerConfigs) {
        this.fahEventTrackerConfigs = fahEventTrackerConfigs;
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

    /**
     * Leaves out baseProp, assistProp and fahEventTrackerConfigs.
     */
    @Override
    public String toString() {
        return "DynamicExtractFieldValueSet{" +
                "dynExtFieldCfg=" + dynExtFieldCfg +
                ", ruleId=" + ruleId +
                ", asstActId=" + asstActId +
                ", asstActName='" + asstActName + '\'' +
                ", groupSeq=" + groupSeq +
                ", branchSeq=" + branchSeq +
                ", filterRule='" + filterRule + '\'' +
                ", mappingGroupId=" + mappingGroupId +
                ", getValueType=" + getValueType +
                ", textValue='" + textValue + '\'' +
                ", constantValue='" + constantValue + '\'' +
                ", refPropValue=" + refPropValue +
                ", dateValue=" + dateValue +
                ", expressionValue='" + expressionValue + '\'' +
                ", fieldValueSetEntry=" + fieldValueSetEntry +
                ", showName='" + showName + '\'' +
                ", id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
