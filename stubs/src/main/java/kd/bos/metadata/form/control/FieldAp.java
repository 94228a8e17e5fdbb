// Stand-in for the platform's class kd.bos.metadata.form.control.FieldAp, written from this project's calls: a field's
// control in form metadata (a bean); its runtime control is a field editor, and the client is sent its settings.
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp<FieldAp> {
    private String fieldId;
    private String displayFormatString;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    private String lock;
    private String textAlign;
    private String visible;
    private kd.bos.metadata.entity.commonfield.Field<?> field;

    public String getDisplayFormatString() {
        return displayFormatString;
    }

    public void setDisplayFormatString(String displayFormatString) {
        this.displayFormatString = displayFormatString;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public kd.bos.metadata.entity.commonfield.Field<?> getField() {
        return field;
    }

    public void setField(kd.bos.metadata.entity.commonfield.Field<?> field) {
        this.field = field;
    }

    private boolean quickAddNew;
    private boolean fireUpdEvt;

    public boolean isQuickAddNew() {
        return quickAddNew;
    }

    public void setQuickAddNew(boolean quickAddNew) {
        this.quickAddNew = quickAddNew;
    }

    public boolean isFireUpdEvt() {
        return fireUpdEvt;
    }

    public void setFireUpdEvt(boolean fireUpdEvt) {
        this.fireUpdEvt = fireUpdEvt;
    }

    @Override
    protected Control newRuntimeControl() {
        return new FieldEdit();
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("field", field == null ? null : field.getClass().getSimpleName());
        control.put("mustInput", field != null && field.isMustInput());
        control.put("lock", lock);
        control.put("visible", visible);
        control.put("textAlign", textAlign);
        return control;
    }
}
