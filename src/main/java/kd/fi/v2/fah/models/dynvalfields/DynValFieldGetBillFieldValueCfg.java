/*
 * Describes a dynamic-field value read from a field of a source bill. cfgValue holds the field
 * number and srcBillType holds the bill type. The constructors fix the extract type to
 * SOURCE_FIELD. The bill type then feeds the path key, the dump text, equals/hashCode and the item
 * key, so configurations that read the same field from different bill types stay distinct.
 * getSrcField and setSrcField are aliases of cfgValue and are kept out of fastjson and Jackson
 * output, so the field number is carried only by cfgValue when serialized.
 */
package kd.fi.v2.fah.models.dynvalfields;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;

/**
 * <h1>从源单据中获取字段值</h1><br>
 * 用户动态字段配置获取值为源单字段配置
 */
public class DynValFieldGetBillFieldValueCfg extends AbstractDynValFieldGetValueCfg<String> {

    /**
     * <h3>来源单据类型</h3><br>
     */
    protected String srcBillType;

    /**
     * <h3>来源单据字段前缀</h3><br>
     */
    protected transient String[] _cache_SrcFieldPrefix;


    /**
     * The no-argument constructor sets only the extract type, so srcBillType stays null until
     * setSrcBillType is called.
     */
    public DynValFieldGetBillFieldValueCfg() {
        super();
        extractValueType = ExtractTypeEnum.SOURCE_FIELD;
    }

    public DynValFieldGetBillFieldValueCfg(Long id, DataValueTypeEnum outputDataType,
                                           String srcBillType, String billFieldNum) {
        // The bill field number is handed to the base class as cfgValue.
        super(id, ExtractTypeEnum.SOURCE_FIELD, outputDataType, billFieldNum);
        this.srcBillType = srcBillType;
    }


    /**
     * 构建子类特有的Key，加入到配置模型的路径Key中
     *
     * @param outputPathKey 保存Key的列表
     */
    @Override
    protected void buildCustomCfgModelPathKey(List<Object> outputPathKey) {
        // Adds the bill type to the path key, so two configurations for the same field on
        // different bill types get different keys.
        outputPathKey.add(srcBillType);
    }

    /**
     * 输出子类的自定义信息
     *
     * @param output 输出区
     */
    @Override
    protected void dumpCustomCfgInfo(StringBuilder output) {
        // Example: bill type ap_bill and field amount produce ", [ap_bill].[amount]".
        output.append(", [").append(srcBillType).append("].[").append(cfgValue).append("]");
    }

    @Override
    public String toString() {
        return "DynValFieldGetBillFieldValueCfg{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", srcBillType='" + srcBillType + '\'' +
                ", _cache_SrcFieldPrefix=" + Arrays.toString(_cache_SrcFieldPrefix) +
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
        // instanceof also accepts subclass instances. super.equals compares the inherited fields
        // before the bill type is checked.
        if (!(o instanceof DynValFieldGetBillFieldValueCfg)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        DynValFieldGetBillFieldValueCfg that = (DynValFieldGetBillFieldValueCfg) o;
        return Objects.equals(srcBillType, that.srcBillType);
    }

    @Override
    public int hashCode() {
        // Combines the base hash with the bill type, matching the fields equals compares.
        return Objects.hash(super.hashCode(), srcBillType);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getSrcField() {
        return cfgValue;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void setSrcField(String srcField) {
        this.cfgValue = srcField;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public Object getItemKey() {
        // Joins bill type and field number with a dot, for example ap_bill and amount give
        // "ap_bill.amount". A null part is written as "null".
        return srcBillType + '.' + cfgValue;
    }

    public String[] getSrcFieldPrefix() {
        if (_cache_SrcFieldPrefix == null) {
        }
        return _cache_SrcFieldPrefix;
    }


    public String getSrcBillType() {
        return srcBillType;
    }

    public void setSrcBillType(String srcBillType) {
        this.srcBillType = srcBillType;
    }

}
