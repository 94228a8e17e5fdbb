/*
 * Describes a whole-number field. It reuses the decimal element's shared field and property setup,
 * then forces scale 0, and creates an integer edit bound to its parent entry.
 */
package kd.fi.v2.fah.element;

import kd.bos.entity.property.IntegerProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.IntegerEdit;
import kd.bos.metadata.entity.commonfield.IntegerField;

/**
 * 数字元数据
 */
public class IntegerElement extends DecimalElement {

    private static final long serialVersionUID = 22L;

    public IntegerElement(String name, String displayName, String parentName) {
        super(name, displayName, parentName);
    }

    /**
     * The text alignment set here is applied to the layout by FieldElement only when it is not
     * empty.
     */
    public IntegerElement(String name, String displayName, String parentName, boolean isEnable, String textAlign) {
        super(name, displayName, parentName);
        this.textAlign = textAlign;
        this.isEnable = isEnable;
    }
    /**
     * Scale is set after _updateField, so any scale chosen there is overridden with 0; the
     * property below follows the same order.
     */
    @Override
    protected IntegerField _getField() {
        IntegerField integerField = new IntegerField();
        _updateField(integerField);
        integerField.setScale(0);
        return integerField;
    }

    @Override
    protected IntegerProp _getProperty() {
        IntegerProp integerProp = new IntegerProp();
        _updateProp(integerProp);
        integerProp.setScale(0);
        return integerProp;
    }

    @Override
    public Control getControl(IFormView view) {
        IntegerEdit edit = new IntegerEdit();
        edit.setKey(name);
        edit.setEntryKey(parentName);
        edit.setView(view);
        edit.setModel(view.getModel());
        return edit;
    }
}
