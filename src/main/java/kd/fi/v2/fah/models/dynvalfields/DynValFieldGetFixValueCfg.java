/*
 * Describes a constant dynamic-field value. cfgValue holds the value, which is an ID when the
 * target is an entity field, and cfgValueRef holds a companion reference such as its display name.
 * setCfgValue normalises the value by outputDataType: dates become Date, and base, assist and
 * accounting-dimension values become Long. For that conversion to apply, outputDataType must
 * already be set when the value arrives. cfgValueRef also takes part in equals, hashCode and the
 * path key. getFixValue and setFixValue are JSON-hidden aliases of cfgValue.
 */
package kd.fi.v2.fah.models.dynvalfields;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;

/**
 * <h1>固定值取值配置</h1>
 * <p>
 * 固定值保存在cfgValue中，cfgValueRef为其引用值
 */
public class DynValFieldGetFixValueCfg<T> extends AbstractDynValFieldGetValueCfg<T> {


    /**
     * 如果是目标实体的字段，cfgValue里面存储的是一个ID，需要ID时，可以使用{@link #getCfgValue()}; 需要名称时，使用{@link #getCfgValueRef()}
     */
    @JSONField(ordinal = 20)
    protected Object cfgValueRef;

    public DynValFieldGetFixValueCfg() {
        super();
        // The no-argument constructor sets only the extract type; value, reference and output type
        // are filled in afterwards.
        extractValueType = ExtractTypeEnum.CONSTANT_VALUE;
    }

    public DynValFieldGetFixValueCfg(Object cfgValueRef) {
        // The argument is passed up as the base cfgValue, with a null id and a null
        // outputDataType. The cfgValueRef field itself is not assigned by this constructor.
        super(null, ExtractTypeEnum.CONSTANT_VALUE, null, (T) cfgValueRef);
    }

    public DynValFieldGetFixValueCfg(Long id, DataValueTypeEnum outputDataType, T cfgValue) {
        super(id, ExtractTypeEnum.CONSTANT_VALUE, outputDataType, cfgValue);
    }


    @Override
    public String toString() {
        return "DynValFieldGetFixValueCfg{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", cfgValueRef=" + cfgValueRef +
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof accepts any type argument, so only the inherited fields and cfgValueRef
        // decide equality.
        if (!(o instanceof DynValFieldGetFixValueCfg)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        DynValFieldGetFixValueCfg<?> that = (DynValFieldGetFixValueCfg<?>) o;
        return Objects.equals(cfgValueRef, that.cfgValueRef);
    }

    @Override
    public int hashCode() {
        // Combines the base hash with the reference, matching the fields equals compares.
        return Objects.hash(super.hashCode(), cfgValueRef);
    }

    @Override
    protected void buildCustomCfgModelPathKey(List<Object> outputPathKey) {
        // Adds the reference to the path key, so two constants with the same value but different
        // references get different keys.
        outputPathKey.add(cfgValueRef);
    }

    /**
     * 输出子类的自定义信息
     *
     * @param output 输出区
     */
    @Override
    protected void dumpCustomCfgInfo(StringBuilder output) {
        // Example: value 1001 with reference Cash is dumped as ", FixValue=1001,ValueRef=Cash";
        // note there is no space after the second comma.
        output.append(", FixValue=").append(cfgValue).append(",ValueRef=").append(cfgValueRef);
    }

    /**
     * 对应{@link #getCfgValue()}
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public T getFixValue() {
        return this.cfgValue;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void setFixValue(T fixValue) {
        // Routes through setCfgValue so the outputDataType conversion below is applied.
        this.setCfgValue(fixValue);
    }

    /**
     * 如果是目标实体的字段，cfgValue里面存储的是一个ID，需要ID时，可以使用{@link #getCfgValue()}; 需要名称时，使用{@link #getCfgValueRef()}
     */
    public Object getCfgValueRef() {
        return cfgValueRef;
    }

    public void setCfgValueRef(Object cfgValueRef) {
        this.cfgValueRef = cfgValueRef;
    }

    /**
     * <h3>保证输出数据按类型输出</h3><br>
     * 日期类型转换为Date，基础资料、辅助资料、核算维度类型转换为Long
     *
     * @param cfgValue 需要输出设置的配置值
     */
    @Override
    public void setCfgValue(T cfgValue) {
        // A null value, or an outputDataType that is not yet set, skips conversion and is stored
        // as given through the base setter.
        if(cfgValue != null && outputDataType != null ){
            switch (outputDataType){
                case Date:
                    // For the Date type the value is converted by ObjectConverterFactory and
                    // stored as java.util.Date. The cast to T is unchecked, because generics are
                    // erased at runtime.
                    this.cfgValue = (T) ObjectConverterFactory.convert(cfgValue, Date.class);
                    break;
                case BaseProp:
                case AssistProp:
                case Kingdee_AcctAssistDim:
                    // These three types hold IDs, so a value given in another form is converted
                    // and stored as a Long.
                    this.cfgValue = (T) ObjectConverterFactory.convert(cfgValue, Long.class);
                    break;
                default:
                    // Any other output type is stored unchanged through the base setter.
                    super.setCfgValue(cfgValue);
            }
        }else {
            super.setCfgValue(cfgValue);
        }
    }
}
