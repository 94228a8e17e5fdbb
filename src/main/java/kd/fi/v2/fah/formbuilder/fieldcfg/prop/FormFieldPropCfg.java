/*
 * Serializable name/value pair describing one form field property, with the expected value class
 * and an optional localized description. The value is held as Object and is not checked against
 * valueDataType. setFeatureValue returns this so calls can be chained.
 */
package kd.fi.v2.fah.formbuilder.fieldcfg.prop;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;

/**
 * 表单字段属性定义类: 属性名, 属性值, 值类型, 描述
 */
public class FormFieldPropCfg<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String featureName;

    protected Object featureValue;

    /**
     * The type parameter only types this Class field; it does not constrain featureValue.
     */
    protected Class<T> valueDataType;

    protected LocaleString description;

    public FormFieldPropCfg(String featureName, Object featureValue, Class<T> valueDataType, LocaleString description) {
        this.featureName = featureName;
        this.featureValue = featureValue;
        this.valueDataType = valueDataType;
        this.description = description;
    }

    /**
     * Leaves the description null.
     */
    public FormFieldPropCfg(String featureName, Object featureValue, Class<T> valueDataType) {
        this(featureName, featureValue, valueDataType, null);
    }

    public String getFeatureName() {
        return featureName;
    }

    public Object getFeatureValue() {
        return featureValue;
    }

    public FormFieldPropCfg<T> setFeatureValue(Object featureValue) {
        this.featureValue = featureValue;
        return this;
    }

    @Override
    public String toString() {
        // For example, name "width" with value 100 gives "width=100"; a null value prints as
        // "null".
        return featureName + "=" + featureValue;
    }
}
