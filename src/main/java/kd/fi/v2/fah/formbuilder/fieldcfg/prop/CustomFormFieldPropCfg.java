/*
 * Custom form field property whose only change from the parent is that setFeatureValue returns
 * this subtype, so chained calls keep the custom type.
 */
package kd.fi.v2.fah.formbuilder.fieldcfg.prop;

import kd.bos.dataentity.entity.LocaleString;

/**
 * 表单字段自定义属性定义类
 */
public class CustomFormFieldPropCfg<T> extends FormFieldPropCfg<T> {

    public CustomFormFieldPropCfg(String featureName, Object featureValue, Class<T> valueDataType, LocaleString description) {
        super(featureName, featureValue, valueDataType, description);
    }

    public CustomFormFieldPropCfg(String featureName, Object featureValue, Class<T> valueDataType) {
        super(featureName, featureValue, valueDataType);
    }

    @Override
    public CustomFormFieldPropCfg<T> setFeatureValue(Object featureValue) {
        super.setFeatureValue(featureValue);
        return this;
    }
}
