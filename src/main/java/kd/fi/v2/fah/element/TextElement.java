/*
 * Describes a text field. _getField builds the field definition with its edit style, and
 * _getProperty builds a data property limited to maxLenth characters. registerEntryProp adds that
 * property to an entry type as a simple property, and getControl creates a text edit bound to the
 * parent entry.
 */
package kd.fi.v2.fah.element;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.TextProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.TextEdit;
import kd.bos.metadata.entity.commonfield.TextField;

/**
 * 文本元数据
 */
public class TextElement extends FieldElement {
    private static final long serialVersionUID = 1L;
    /**
     * Maximum text length; 50 unless the last constructor sets another value.
     */
    int maxLenth = 50;
    /**
     * Edit style passed unchanged to the field definition; 0 unless the second constructor sets
     * it.
     */
    int editStyle = 0;
    public TextElement(String name, String displayName, String parentName){
        super(name, displayName, parentName);
    }
    public TextElement(String name, String displayName, String parentName, int editStyle){
        super(name, displayName, parentName);
        this.editStyle = editStyle;
    }
    public TextElement(String name, String displayName, String parentName, boolean isEnable){
        super(name, displayName, parentName);
        this.isEnable = isEnable;
    }
    public TextElement(String name, String displayName, String parentName, boolean isMustInput, int maxLenth){
        super(name, displayName, parentName);
        this.isMustInput = isMustInput;
        this.maxLenth = maxLenth;
    }
    @Override
    public Control getControl(IFormView iFormView) {
        TextEdit edit = new TextEdit();
        edit.setKey(name);
        edit.setEntryKey(parentName);
        edit.setView(iFormView);
        edit.setModel(iFormView.getModel());
        return edit;
    }

    @Override
    public void registerEntryProp(EntryType entryType) {
        TextProp textProp = (TextProp)_getProperty();
        entryType.registerSimpleProperty(textProp);
    }

    @Override
    protected TextField _getField() {
        TextField field = new TextField();
        field.setId(name);
        field.setKey(name);
        field.setMustInput(isMustInput);
        field.setDefValue("");
        field.setEditStyle(editStyle);
        return field;
    }

    @Override
    protected DynamicProperty _getProperty() {
        TextProp textProp = new TextProp();
        textProp.setName(name);
        textProp.setDisplayName(new LocaleString(displayName));
        // Not mapped to a stored column, and the text may be empty because the minimum length is
        // 0.
        textProp.setDbIgnore(true);
        textProp.setAlias("");
        textProp.setMustInput(isMustInput);
        textProp.setMaxLenth(maxLenth);
        textProp.setMinLenth(0);
        return textProp;
    }

}
