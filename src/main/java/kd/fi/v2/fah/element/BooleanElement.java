/*
 * Describes a checkbox column of a dynamic entry, producing CheckBoxField metadata, a BooleanProp
 * registered as a simple property, and a FieldEdit control bound to the view's model. Field and
 * property both default to true and are never mandatory, whatever the inherited isMustInput flag
 * holds.
 */
package kd.fi.v2.fah.element;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.BooleanProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.entity.commonfield.CheckBoxField;

public class BooleanElement extends FieldElement {

	private static final long serialVersionUID = 1L;

	public BooleanElement(String name, String displayName, String parentName) {
		super(name, displayName, parentName);
	}

	@Override
	public Control getControl(IFormView iFormView) {
		// A plain FieldEdit, keyed by name within entry parentName so it binds to the registered
		// property.
		FieldEdit edit = new FieldEdit();
		edit.setKey(name);
		edit.setEntryKey(parentName);
		edit.setView(iFormView);
		edit.setModel(iFormView.getModel());
		
		return  edit;
	}

	@Override
	public void registerEntryProp(EntryType entryType) {
		// The cast holds because _getProperty always returns a BooleanProp.
		BooleanProp booleanPro = (BooleanProp) _getProperty();
		entryType.registerSimpleProperty(booleanPro);
		
	}
	
	@Override
	protected CheckBoxField _getField() {
		CheckBoxField field = new CheckBoxField();
		field.setId(name);
		field.setKey(name);
		field.setMustInput(false);
		field.setDefValue(true);
		
		return field;
	}

	@Override
	protected DynamicProperty _getProperty() {
		BooleanProp booleanProp = new BooleanProp();
		booleanProp.setName(name);
		booleanProp.setDisplayName(new LocaleString(displayName));
		booleanProp.setDbIgnore(true);
		booleanProp.setAlias("");
		booleanProp.setMustInput(false);
		booleanProp.setDefValue(true);
		
		return booleanProp;
	}

}
