/*
 * Maps each supported platform field metadata class to the configuration class used to build it on
 * a form. For list-style fields it also records the kind of sub-item they hold and the property
 * name under which those items sit. Each constant picks its constructor: the plain one yields
 * BaseFieldApCfg with no container, while the one taking a container kind and property name yields
 * ListContainerFieldApCfg. The static lookup turns a data value type string into a constant
 * through DataValueTypeEnum, so callers can go from a type name to the field class and
 * configuration class they need.
 */
package kd.fi.v2.fah.constant.enums.formbuilder;

import java.util.Arrays;

import kd.bos.ext.bd.metadata.field.CustomerField;
import kd.bos.ext.bd.metadata.field.SupplierField;
import kd.bos.ext.fi.metadata.field.AccountField;
import kd.bos.metadata.entity.businessfield.AmountField;
import kd.bos.metadata.entity.businessfield.AssistantField;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.BillNoField;
import kd.bos.metadata.entity.businessfield.BillStatusField;
import kd.bos.metadata.entity.businessfield.CreateDateField;
import kd.bos.metadata.entity.businessfield.CreaterField;
import kd.bos.metadata.entity.businessfield.CurrencyField;
import kd.bos.metadata.entity.businessfield.MaterielField;
import kd.bos.metadata.entity.businessfield.ModifierField;
import kd.bos.metadata.entity.businessfield.ModifyDateField;
import kd.bos.metadata.entity.businessfield.OrgField;
import kd.bos.metadata.entity.businessfield.PriceField;
import kd.bos.metadata.entity.businessfield.QtyField;
import kd.bos.metadata.entity.businessfield.UnitField;
import kd.bos.metadata.entity.businessfield.UserField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DateRangeField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.LargeTextField;
import kd.bos.metadata.entity.commonfield.MulComboField;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;
import kd.bos.metadata.entity.commonfield.TextAreaField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.entity.commonfield.TimeField;
import kd.bos.metadata.entity.commonfield.TimeRangeField;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.formbuilder.fieldcfg.BaseFieldApCfg;
import kd.fi.v2.fah.formbuilder.fieldcfg.ListContainerFieldApCfg;
import kd.fi.v2.fah.formbuilder.fieldcfg.prop.FormFieldPropCfg;

// 各类型字段与其配置类的对应关系；列表类组件另含[容器类]属性名称及其关联的子项类型
public enum FeatureFormFieldsEnum {

    /**
     * Plain entries pass only the field class, so their default features array is empty, their
     * container kind is None and their container property name is null.
     */
    AccountFieldApCfg(AccountField.class),
    AmountFieldApCfg(AmountField.class),
    AssistantFieldApCfg(AssistantField.class),
    BigIntFieldApCfg(BigIntField.class),
    BillNoFieldApCfg(BillNoField.class),
    BillStatusFieldApCfg(BillStatusField.class),
    CheckBoxFieldApCfg(CheckBoxField.class),
    CreateDateFieldApCfg(CreateDateField.class),
    CreaterFieldApCfg(CreaterField.class),
    CurrencyFieldApCfg(CurrencyField.class),
    CustomerFieldApCfg(CustomerField.class),
    DateFieldApCfg(DateField.class),
    DateRangeFieldApCfg(DateRangeField.class),
    DateTimeFieldApCfg(DateTimeField.class),
    DecimalFieldApCfg(DecimalField.class),
    IntegerFieldApCfg(IntegerField.class),
    LargeTextFieldApCfg(LargeTextField.class),
    MaterielFieldApCfg(MaterielField.class),
    ModifierFieldApCfg(ModifierField.class),
    ModifyDateFieldApCfg(ModifyDateField.class),
    MulComboFieldApCfg(MulComboField.class),
    MuliLangTextFieldApCfg(MuliLangTextField.class),
    OrgFieldApCfg(OrgField.class),
    PriceFieldApCfg(PriceField.class),
    QtyFieldApCfg(QtyField.class),
    SupplierFieldApCfg(SupplierField.class),
    TextAreaFieldApCfg(TextAreaField.class),
    TextFieldApCfg(TextField.class),
    TimeFieldApCfg(TimeField.class),
    TimeRangeFieldApCfg(TimeRangeField.class),
    UnitFieldApCfg(UnitField.class),
    UserFieldApCfg(UserField.class),

    /**
     * Only these two entries are list-style: a combo field keeps its ComboItem entries under
     * items, and a base data field keeps its RefProp entries under refProps.
     */
    ComboFieldApCfg(ComboField.class, FieldContainerItemTypesEnum.ComboItemType, "items"),
    BasedataFieldApCfg(BasedataField.class, FieldContainerItemTypesEnum.RefPropType, "refProps");

    final Class fieldClass;

    /**
     * Set by the constructor, not by each constant: BaseFieldApCfg for plain entries and
     * ListContainerFieldApCfg for the two container entries.
     */
    final Class fieldApCfgClassType;
    final FieldContainerItemTypesEnum containerItemType;
    //容器属性名称
    final String containerPropName;

    /**
     * Filled from the trailing varargs; no constant passes any, so for each of them it is a
     * zero-length array rather than null.
     */
    protected final FormFieldPropCfg[] defaultFeatures;

    @Override
    public String toString() {
        return "FeatureFormFieldsEnum{" +
                "fieldClass=" + fieldClass +
                ", fieldApCfgClassType=" + fieldApCfgClassType +
                ", containerItemType=" + containerItemType +
                ", defaultFeatures=" + Arrays.toString(defaultFeatures) +
                '}';
    }

    /**
     * Used by the plain entries; always marks the field as having no sub-items.
     */
    FeatureFormFieldsEnum(Class fieldClass, FormFieldPropCfg... featureInfos) {
        this.fieldClass = fieldClass;
        this.fieldApCfgClassType = BaseFieldApCfg.class;
        defaultFeatures = featureInfos;
        this.containerItemType = FieldContainerItemTypesEnum.None;
        this.containerPropName = null;
    }

    /**
     * Used by the combo and base data entries; it stores the given sub-item kind and property name
     * and switches the configuration class to the list container one.
     */
    FeatureFormFieldsEnum(Class fieldClass, FieldContainerItemTypesEnum containerItemType, String containerPropName, FormFieldPropCfg... featureInfos) {
        this.fieldClass = fieldClass;
        this.fieldApCfgClassType = ListContainerFieldApCfg.class;
        defaultFeatures = featureInfos;
        this.containerItemType = containerItemType;
        this.containerPropName = containerPropName;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes them for
     * every later caller.
     */
    public FormFieldPropCfg[] getDefaultFeatures() {
        return defaultFeatures;
    }

    public Class getFieldClass() {
        return fieldClass;
    }

    public Class getFieldApCfgClassType() {
        return fieldApCfgClassType;
    }

    public FieldContainerItemTypesEnum getContainerItemType() {
        return containerItemType;
    }

    public String getContainerPropName() {
        return containerPropName;
    }

    // 获取字段 对应的配置类型
    public static FeatureFormFieldsEnum getFeatureFormFieldsEnum(String fieldType) {
        // Resolves the string through DataValueTypeEnum, then switches on the result; the Date
        // type maps to DateTimeFieldApCfg, not DateFieldApCfg, and any type without a case here
        // returns null, so callers must check for it.
        DataValueTypeEnum dataValueTypeEnum = DataValueTypeEnum.getEnum(fieldType);
        switch (dataValueTypeEnum) {
            case Date:
                return DateTimeFieldApCfg;
            case BaseProp:
                return BasedataFieldApCfg;
            case AssistProp:
                return AssistantFieldApCfg;
            case Int:
                return IntegerFieldApCfg;
            case Bool:
                return CheckBoxFieldApCfg;
            case String:
                return TextFieldApCfg;
            case BillNo:
                return BillNoFieldApCfg;
            case Amount:
                return AmountFieldApCfg;
            case Decimal:
                return DecimalFieldApCfg;
            default:
                return null;
        }
    }
}
