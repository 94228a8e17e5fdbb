/*
 * A collection of CustomFormFieldPropCfg entries keyed by feature name, built on
 * AbstractMutableArrayMapStorage with getFeatureName as the key function. cacheFeature creates one
 * entry from a name, type, value and optional description, passes it to cache, and returns this so
 * calls can be chained.
 */
package kd.fi.v2.fah.storage.impl;

import kd.bos.dataentity.entity.LocaleString;
import kd.fi.v2.fah.formbuilder.fieldcfg.prop.CustomFormFieldPropCfg;

/**
 * @description 特性集合
 */
public class FormFieldFeatureCollection extends AbstractMutableArrayMapStorage<String, CustomFormFieldPropCfg> {
    public FormFieldFeatureCollection() {
        super(v -> v.getFeatureName());
    }

    public FormFieldFeatureCollection(CustomFormFieldPropCfg... features) {
        // The varargs form always uses case-sensitive keys.
        super(features, CustomFormFieldPropCfg.class, true, v -> v.getFeatureName());
    }

    public FormFieldFeatureCollection(CustomFormFieldPropCfg[] features, boolean caseSensitive) {
        super(features, CustomFormFieldPropCfg.class, caseSensitive, v -> v.getFeatureName());
    }

    public <T> FormFieldFeatureCollection cacheFeature(String featureName, Class<T> classType, T value, String description) {
        // A null description gives a null LocaleString rather than an empty one.
        this.cache(new CustomFormFieldPropCfg<T>(featureName, value,
                classType, description == null ? null : new LocaleString(description)));
        return this;
    }

    public <T> FormFieldFeatureCollection cacheFeature(String featureName, Class<T> classType, T value) {
        return cacheFeature(featureName, classType, value, null);
    }
}
