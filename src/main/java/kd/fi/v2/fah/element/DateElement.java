/*
 * Describes a date column of a dynamic entry, producing DateField metadata, a DateProp registered
 * as a simple property, and a DateEdit control keyed by name within entry parentName. Neither the
 * field nor the property is mandatory.
 */
package kd.fi.v2.fah.element;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.DateProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.DateEdit;
import kd.bos.metadata.entity.commonfield.DateField;

public class DateElement extends FieldElement {
	
private static final long serialVersionUID = 1L;
	
	public DateElement(String name, String displayName, String parentName) {
		super(name, displayName, parentName);
	}

	@Override
	public Control getControl(IFormView iFormView) {
		DateEdit edit = new DateEdit();
		edit.setKey(name);
		edit.setEntryKey(parentName);
		edit.setView(iFormView);
		edit.setModel(iFormView.getModel());
		
		return  edit;
	}

	@Override
	public void registerEntryProp(EntryType entryType) {
		// The cast holds because _getProperty always builds a DateProp.
		DateProp dateProp = (DateProp) _getProperty();
		entryType.registerSimpleProperty(dateProp);
	}

	@Override
	protected DateField _getField() {
		DateField date = new DateField();
		_updateField(date);
		date.setMustInput(false);
		return date;
	}

	/**
	 * Sets id and key to name and turns on region use; _getField applies must-input afterwards.
	 */
	void _updateField(DateField date) {
		date.setId(name);
		date.setKey(name);
		date.setUseRegion(true);
	}

	@Override
	protected DynamicProperty _getProperty() {
		DateProp dateProp = new DateProp();
		dateProp.setName(name);
		dateProp.setDisplayName(new LocaleString(displayName));
		dateProp.setDbIgnore(true);
		dateProp.setAlias("");
		dateProp.setMustInput(false);
		
		return dateProp;
	}

}
