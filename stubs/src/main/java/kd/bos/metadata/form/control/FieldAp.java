// Stand-in for the platform's class kd.bos.metadata.form.control.FieldAp, written from this project's calls (a plain bean).
package kd.bos.metadata.form.control;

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
}
