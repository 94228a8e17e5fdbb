/*
 * Configures one math calculation step from its calculation factors, the expected result data type
 * and the field the result is written to. The factors are serialized under the JSON name "datas"
 * through a custom serializer. doValidate reports one message for each missing or invalid piece.
 * getDependedFields walks the items held by the base class and turns every variable factor into a
 * field description, so constants add no dependencies.
 */
package kd.fi.v2.fah.engine.config.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.engine.calc.IMathExpressionCalcFactor;
import kd.fi.v2.fah.engine.config.common.AbstractBaseProcessorCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.models.modeling.base.BaseModelFieldCfg;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.models.valueset.IBaseFieldMeta;
import kd.fi.v2.fah.serializer.CustomJsonSerializer;
import kd.fi.v2.fah.storage.impl.CacheableMutableArrayStorage;

/**
 * <p>
 * 数学计算单元配置模型
 *
 */
public class MathCalcUnitCfgModel extends AbstractBaseProcessorCfgModel<Integer, IMathExpressionCalcFactor> {

    /**
     * fastjson reads and writes this field as "datas", using CustomJsonSerializer in both
     * directions.
     */
    @JSONField(name = "datas", serializeUsing = CustomJsonSerializer.class, deserializeUsing = CustomJsonSerializer.class)
    protected CacheableMutableArrayStorage<IMathExpressionCalcFactor> calcFactors;      // 计算因子项
    protected DataValueTypeEnum resultDataType;                                         // 计算表达式结果类型
    protected SimpleTableFieldMeta outputFields;                                        // 结果输出项

    public MathCalcUnitCfgModel() {
    }

    /**
     * runLevel and cfgModelSeqKey go to the base class, and the factors are supplied separately.
     */
    public MathCalcUnitCfgModel(int runLevel, Integer cfgModelSeqKey, DataValueTypeEnum resultDataType, SimpleTableFieldMeta outputFields) {
        super(runLevel, cfgModelSeqKey);
        this.resultDataType = resultDataType;
        this.outputFields = outputFields;
    }

    @Override
    public DataProcessorClassTypeEnum getProcessorClassType() {
        return DataProcessorClassTypeEnum.Math_Calculation;
    }

    @Override
    public Collection<String> doValidate() {
        // The three checks run independently, so the list holds zero to three messages and an
        // empty list means valid.
        List<String> error = new LinkedList<>();
        // 判断计算因子
        if(this.calcFactors == null || this.calcFactors.isEmpty()) {
            error.add("Math Calculate Factor is null");
        }
        // 判断计算结果类型
        if(this.resultDataType == null) {
            error.add("Math Calculate Result Data Type is null");
        }
        // 判断结果输出项
        if(this.outputFields == null || this.outputFields.getWritePos() < 0) {
            // The output field must exist and have a write position of at least 0.
            error.add("Math Calculate Output Field is invalid");
        }

        return error;
    }

    /**
     * Excluded from both fastjson and Jackson serialization, so this derived list is never written
     * as a property. The nest flag is not used.
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Collection<IBaseFieldMeta> getDependedFields(boolean nest) {
        // An empty model yields an immutable empty list instead of a new one.
        if(this.isEmpty()) return Collections.emptyList();
        List<IBaseFieldMeta> result = new LinkedList<>();
        // Iterates the base class's item storage, not the calcFactors field.
        for (IMathExpressionCalcFactor factor : this.collections.getValues()) {
            if(factor != null && factor.isVariable()) {
                // Example: a variable factor with seqNo 3, value "amount" and type T becomes
                // BaseModelFieldCfg(3L, "amount", T).
                result.add(new BaseModelFieldCfg(factor.getSeqNo().longValue(), String.valueOf(factor.getFactorValue()), factor.getDataType()));
            }
        }
        return result;
    }

    // --------------------------------------------------------------------------
    // Getter & Setter
    // --------------------------------------------------------------------------


    public CacheableMutableArrayStorage<IMathExpressionCalcFactor> getCalcFactors() {
        return calcFactors;
    }

    public void setCalcFactors(CacheableMutableArrayStorage<IMathExpressionCalcFactor> calcFactors) {
        this.calcFactors = calcFactors;
    }

    public DataValueTypeEnum getResultDataType() {
        return resultDataType;
    }

    public void setResultDataType(DataValueTypeEnum resultDataType) {
        this.resultDataType = resultDataType;
    }

    public SimpleTableFieldMeta getOutputFields() {
        return outputFields;
    }

    public void setOutputFields(SimpleTableFieldMeta outputFields) {
        this.outputFields = outputFields;
    }
}
