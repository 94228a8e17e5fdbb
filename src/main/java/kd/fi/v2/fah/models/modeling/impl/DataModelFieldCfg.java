/*
 * Holds the configuration of one data-source field: its create type, enable state, required
 * condition and a string-keyed collection of property settings, serialized by fastjson under the
 * name "datas". Property values are read through getPropValue, which feeds both the sample value
 * built in getFormattedDefaultValue and the default-value design edited by the reference-update
 * methods. updateReference rewrites the referenced id inside that design. getUpdateErrorMsg walks
 * up through the parent field collection and its parent model to build a localized message when
 * the update matched zero or several records. isSameModel compares two configurations field by
 * field.
 */
package kd.fi.v2.fah.models.modeling.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.metadata.entity.fielddefvalue.DefValueDesign;
import kd.fi.v2.fah.constant.MasterDataGroupTypeEnum;
import kd.fi.v2.fah.constant.enums.FieldPropEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.models.modeling.IHasParentHierarchy;
import kd.fi.v2.fah.models.modeling.base.BaseModelFieldCfg;
import kd.fi.v2.fah.serializer.CustomCollectionModelSerializer;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.DataModelUtils;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;
import kd.fi.v2.fah.utils.StringUtils;
import kd.fi.v2.fah.validator.IUpdatableRef;
import kd.fi.v2.fah.validator.context.BasePropReferenceInfo;

/**
 * 数据源字段定义
 *
 */
public class DataModelFieldCfg extends BaseModelFieldCfg
        implements IHasParentHierarchy<DataModelFieldCollection>, IUpdatableRef<Object> {

    /**
     * String-keyed storage of property configurations, keyed by the property number
     * (FieldPropEnum.getNumber()), used for this field's props.
     */
    public static class FieldPropCollectionImpl extends BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> {

        public FieldPropCollectionImpl() {
            super(0, DataModelFieldPropCfg.class, true);
        }

        public FieldPropCollectionImpl(BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> props) {
            super(0, DataModelFieldPropCfg.class, props.isCaseSensitive());
            // Copies the source's values into this new storage through batchAdd, so the field owns
            // its own storage instead of sharing the caller's; the case-sensitivity setting is
            // taken from the source.
            if (props != null && props.size() > 0) {
                this.batchAdd(Arrays.asList(props.getValues()));
            }
        }

        public FieldPropCollectionImpl(int initialSize, Class<DataModelFieldPropCfg> clazzType, boolean caseInsensitive) {
            super(initialSize, clazzType, caseInsensitive);
        }
    }

    protected static boolean _LocalTest_UseLocalString = false;

    /**
     * Back-reference to the owning collection, set through setParent; being transient, it is left
     * out of Java serialization. getUpdateErrorMsg uses it to reach the model for the field's full
     * name.
     */
    protected transient DataModelFieldCollection __parent;

    /**
     * 数据生成。系统生成或用户输入
     */
    @JSONField(ordinal = 110)
    protected String createType ;

    @JSONField(ordinal = 112)
    protected Boolean isEnable;

    protected String apifield ;

    /**
     * 必填条件
     */
    @JSONField(ordinal = 111)
    protected String requiredCondition;

    /**
     * Serialized and deserialized as "datas" through CustomCollectionModelSerializer; getProps and
     * setProps carry the same name, so both paths meet here.
     */
    @JSONField(name = "datas",serializeUsing = CustomCollectionModelSerializer.class, deserializeUsing = CustomCollectionModelSerializer.class)
    protected FieldPropCollectionImpl props;

    // 必填条件对应的过滤器
    @JSONField(serialize = false)
    @JsonIgnore
    protected transient FilterCondition _filterCondition;

    /**
     * Bit positions in the inherited controlFlags; index 2 is read by hasRequiredCondition and
     * index 3 by isFormulaCondition.
     */
    private static final int FLG_IDX_HasRequiredCondition = 2;
    private static final int FLG_IDX_FormulaCondition = 3;

    public DataModelFieldCfg() {
    }

    public DataModelFieldCfg(Long id, String number, String name) {
        super(id, number, name);
    }

    @Override
    public String toString() {
        return "DataModelFieldCfg{" + super.toString() +
                ", createType='" + createType + '\'' +
                ", dataType='" + dataType + '\'' +
                ", refBaseProp=" + refBaseProp +
                ", refAssistProp=" + refAssistProp +
                ", hasRequiredCondition=" + hasRequiredCondition() +
                ", _formulaCondition=" + isFormulaCondition() +
                ", requiredCondition='" + requiredCondition + '\'' +
                ", _filterCondition=" + _filterCondition +
                ", props=" + props +
                ", description=" + description +
                '}';
    }

    // region getter setter
    public String getCreateType() {
        return createType;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    public String getApifield() {
        return apifield;
    }

    public void setApifield(String apifield) {
        this.apifield = apifield;
    }

    public String getRequiredCondition() {
        return requiredCondition;
    }

    public void setRequiredCondition(String requiredCondition) {
        this.requiredCondition = requiredCondition;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Object getFormattedDefaultValue() {
        String strMsg;
        // Builds a sample value from dataType. Date gives today formatted with the DATEFORMAT
        // property, or "yyyy-MM-dd" when it is absent. Bool gives TRUE and Int gives 32. The three
        // text-like types give a localized hint naming MAXLENGTH, which falls back to 1. Any other
        // type gives an empty string.
        switch (dataType) {
            case Date:
                return ICommonDataValueUtil.dateToString(new Date(), getPropValue(FieldPropEnum.DATEFORMAT, "yyyy-MM-dd"));
            case BaseProp:
                strMsg = String.format(ResManager.loadKDString("基础资料编码，最大限长为“%s”。", "DataModelFieldCfg_0", "fi-ai-common"), getPropValue(FieldPropEnum.MAXLENGTH, 1));
                break;
            case AssistProp:
                strMsg = String.format(ResManager.loadKDString("辅助资料编码，最大限长为“%s”。", "DataModelFieldCfg_1", "fi-ai-common"), getPropValue(FieldPropEnum.MAXLENGTH, 1));
                break;
            case String:
                strMsg = String.format(ResManager.loadKDString("文本内容，最大限长为“%s”。", "DataModelFieldCfg_2", "fi-ai-common"), getPropValue(FieldPropEnum.MAXLENGTH, 1));
                break;
            case Bool:
                return Boolean.TRUE;
            case Int:
                return 32;
            case Decimal:
                // The SCALE property (default 2) is converted to Integer and applied to ONE. For
                // example, a stored "4" yields 1.0000 and no property yields 1.00. Raising the
                // scale of ONE never rounds, so the rounding mode has no effect.
                return BigDecimal.ONE.setScale(ObjectConverterFactory.convert(getPropValue(FieldPropEnum.SCALE, 2), Integer.class), BigDecimal.ROUND_HALF_UP);
            default:
                strMsg = "";
        }
        return strMsg;
    }

    /**
     * 获取属性
     *
     * @param fieldProp    属性
     * @param defaultValue 默认值
     * @param <T>          返回值类型
     */
    public <T> T getPropValue(FieldPropEnum fieldProp, T defaultValue) {
        // Returns the default only when props is null or lacks the key; if the key exists with a
        // null value, null is returned. The cast to T is unchecked, so a stored value of another
        // type fails at the caller's use, not here.
        return props != null && props.containsKey(fieldProp.getNumber()) ? (T)props.get(fieldProp.getNumber()).getPropValue() : defaultValue;
    }


    @JSONField(name = "datas")
    public void setProps(BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> props) {
        // A non-null argument is copied into a fresh FieldPropCollectionImpl. A null argument
        // empties the existing collection rather than dropping it, so later getProps calls still
        // see the same instance.
        if (props != null) {
            this.props = new FieldPropCollectionImpl(props);
        } else if (this.props != null) {
            this.props.clear();
        }
    }

    @JSONField(name = "datas")
    public BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> getProps() {

        // Created lazily, so getProps never returns null. updateReference and getUpdateErrorMsg
        // rely on this when they call getProps() without a null check.
        if (props == null) {
            props = new FieldPropCollectionImpl();
        }

        // Sets DataModelFieldPropCfg as the custom serialize class before the collection is handed
        // out, so callers always receive it with that class set.
        if (props != null && props.getCustomSerializeClass() == null) {
            props.setCustomSerializeClass(DataModelFieldPropCfg.class);
        }

        return props;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public FilterCondition getFilterCondition() {
        return _filterCondition;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        _filterCondition = filterCondition;
    }
    // endregion

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public DataModelFieldCollection getParent() {
        return __parent;
    }

    @Override
    public void setParent(DataModelFieldCollection parent) {
        __parent = parent;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Boolean isFormulaCondition() {
        return controlFlags.isSwitchOn(FLG_IDX_FormulaCondition);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public boolean hasRequiredCondition() {
        return controlFlags.isSwitchOn(FLG_IDX_HasRequiredCondition);
    }

    /**
     * The filter condition is compared by reference, so two equal but separate FilterCondition
     * objects make the models differ. Properties are compared through isPropEqual, and isEnable
     * through Objects.equals, so two nulls count as equal.
     */
    public boolean isSameModel(DataModelFieldCfg o) {
        return StringUtils.isEquals(this.number, o.getNumber())
                && StringUtils.isEquals(this.name, o.getName())
                && StringUtils.isEquals(this.createType, o.getCreateType())

                && StringUtils.isEquals(this.apifield, o.getApifield())
                && this.dataType == o.getDataType()
                && StringUtils.isEquals(this.refBaseProp, o.getRefBaseProp())
                && ICommonDataValueUtil.isEquals(this.refAssistProp, o.getRefAssistProp())
                & this.controlFlags.equals(o.controlFlags)
                && StringUtils.isEquals(this.requiredCondition, o.getRequiredCondition())
                && this._filterCondition == o.getFilterCondition()
                && StringUtils.isEquals(this.description, o.getDescription())
                && isPropEqual(this.props, o.getProps())
                && Objects.equals(this.isEnable, o.getEnable());
    }

    private boolean isPropEqual(BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> left, BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> right) {
        if (left == null && right == null) {
            return true;
        } else if (left == null && right != null || left != null && right == null) {
            return false;
        }
        // Compares the JSON text of the value arrays. The same properties held in a different
        // order therefore produce different strings and count as unequal.
        return StringUtils.isEquals(
                JSON.toJSONString(left.getValues()),
                JSON.toJSONString(right.getValues())
        );
    }

    /**
     * 更新引用
     *
     * @param oldValue 原字段值
     * @param newValue 新字段值
     */
    @Override
    public boolean updateReference(Object oldValue, Object newValue) {
        // Returns false when newValue is null. It also returns false for a base or assist data
        // type that has no DEFVALUEDESIGN property. Every other path returns true, including types
        // that need no rewrite.
        if(null == newValue){
            return false;
        }

        //如果新值与旧值相同则直接返回true
        if(newValue.equals(oldValue)){
            return true;
        }

        // A null group type means the field's data type refers to no master data, so nothing is
        // rewritten.
        MasterDataGroupTypeEnum dataGroupType = MasterDataGroupTypeEnum.convert(this.getDataType());
        if (null != dataGroupType) {
            Object defaultValue = this.getPropValue(FieldPropEnum.DEFVALUEDESIGN, null);
            if(defaultValue == null){
                return false;
            }
            // The stored design is JSON text. Its funcParameter is itself a JSON object whose "id"
            // entry is replaced below.
            DefValueDesign defValueDesign = JSON.parseObject((String) defaultValue, DefValueDesign.class);
            JSONObject jsonObj = JSON.parseObject(defValueDesign.getFuncParameter());

            switch(dataGroupType){
                case Base_Prop:
                case Assist_Prop:
                    // For example, a funcParameter of {"id":100} and a newValue of 200 become
                    // {"id":200}. The whole design is then re-serialized and written back into the
                    // same DEFVALUEDESIGN property.
                    jsonObj.put("id",newValue);
                    defValueDesign.setFuncParameter(jsonObj.toJSONString());
                    this.getProps().get(FieldPropEnum.DEFVALUEDESIGN.getNumber()).setPropValue(JSON.toJSONString(defValueDesign));
                    break;
                default:
            }
        }
        return true;
    }

    @Override
    public String getUpdateErrorMsg(MasterDataGroupTypeEnum masterDataGrpType, Object dateTypeKey, BasePropReferenceInfo referenceInfo) {
        // Exactly one updated record is a clean match, so no message is produced and the
        // default-value design is kept.
        if(referenceInfo.getUpdatedCnt() == 1){
            return null;
        }
        // Without a parent collection there is no context for a message, and the method returns
        // before anything is removed.
        DataModelFieldCollection fieldCollection = this.getParent();
        if(null == fieldCollection){
            return null;
        }else{
            if(null!=this.getProps()) {
                // Any count other than one drops the default-value design before the message is
                // built. The removal happens even when the model lookup below then returns null.
                this.getProps().removeEx(FieldPropEnum.DEFVALUEDESIGN.getNumber());
            }
        }
        DataModelCfg modelCfg = fieldCollection.getParent();
        if(null == modelCfg){
            return null;
        }
        // For a field named "Amount" with number "amt", this gives "Amount(amt)". DataModelUtils
        // then qualifies it with the model and collection.
        String fieldName = this.getName() + "(" + this.getNumber() +")";
        String fieldFullName = DataModelUtils.getFieldFullName(fieldName, modelCfg, fieldCollection);

        // A count of zero or less reports that the default value matched no data. A count above
        // one, checked next, reports several matches.
        if (referenceInfo.getUpdatedCnt() <= 0) {
            return String.format(ResManager.loadKDString("字段“%s”默认值未匹配到数据，请重新设置。", "DataModelFieldCfg_6", "fi-ai-common"), fieldFullName);
        }
        if(referenceInfo.getUpdatedCnt() > 1){
            return String.format(ResManager.loadKDString("字段“%s”默认值匹配到多条数据，请重新设置。", "DataModelFieldCfg_4", "fi-ai-common"), fieldFullName);
        }
        return null;
    }

    public Boolean getEnable() {
        return isEnable;
    }

    public void setEnable(Boolean enable) {
        isEnable = enable;
    }
}
