/*
 * Describes one form field's layout settings for a form builder: its field type, whether input is
 * required, the comma-separated form statuses in which it is shown or locked, whether it fires
 * update events, and an optional collection of custom features. The id, key, name, index, hidden
 * and preset values come from the parent controller configuration. Callers build it with a type
 * and feature settings, then adjust it through setters.
 */
package kd.fi.v2.fah.formbuilder.fieldcfg;

import kd.fi.v2.fah.constant.enums.formbuilder.FeatureFormFieldsEnum;
import kd.fi.v2.fah.formbuilder.fieldcfg.prop.CustomFormFieldPropCfg;
import kd.fi.v2.fah.storage.impl.FormFieldFeatureCollection;

public class BaseFieldApCfg extends BaseControllerApCfg {
    protected FeatureFormFieldsEnum fieldType;
    protected boolean mustInput;
    /**
     * Comma-separated status keys in which the field is shown; by default, every status listed
     * here.
     */
    protected String visible= "init,new,edit,view,submit,audit";
    /**
     * Comma-separated status keys in which the field is locked; by default only submit and audit.
     */
    protected String lock= "submit,audit";
    protected boolean fireUpdEvt;
    protected FormFieldFeatureCollection features;

    public BaseFieldApCfg(FeatureFormFieldsEnum fieldType,
                          CustomFormFieldPropCfg... features) {
        this.fieldType = fieldType;
        // A null or empty varargs array leaves features null, so readers must go through
        // hasFeatures rather than assume a collection exists.
        if(features!=null&&features.length>0) {
            this.features = new FormFieldFeatureCollection(features);
        } else {
            this.features = null;
        }
    }

    @Override
    public String toString() {
        return "BaseFieldApCfg{" +
                "fieldType=" + fieldType +
                ", mustInput=" + mustInput +
                ", visible='" + visible + '\'' +
                ", lock='" + lock + '\'' +
                ", fireUpdEvt=" + fireUpdEvt +
                ", features=" + features +
                ", id='" + id + '\'' +
                ", key='" + key + '\'' +
                ", name=" + name +
                ", index=" + index +
                ", hidden=" + hidden +
                ", isPreset=" + isPreset +
                '}';
    }

    /**
     * Plain fields hold no item list; the list subclass returns true so callers know to read its
     * items.
     */
    public boolean isContainerField() {
        return false;
    }

    public boolean hasFeatures() {
        // True only when a collection exists and holds at least one feature, covering both the
        // null left by the constructor and an empty collection set later.
        return this.features!=null&&!features.isEmpty();
    }

    public FormFieldFeatureCollection getFeatures() {
        return features;
    }

    public void setFeatures(FormFieldFeatureCollection features) {
        this.features = features;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    /**
     * Writes the inherited isPreset flag, which has no setter of its own in this class.
     */
    public void setPreset(boolean preset) {
        this.isPreset = preset;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public boolean isFireUpdEvt() {
        return fireUpdEvt;
    }

    public void setFireUpdEvt(boolean fireUpdEvt) {
        this.fireUpdEvt = fireUpdEvt;
    }
    public FeatureFormFieldsEnum getFieldType() {
        return fieldType;
    }
}
