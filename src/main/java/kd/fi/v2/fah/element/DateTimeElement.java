/*
 * Describes a date-and-time column of a dynamic entry, producing DateTimeField metadata, a
 * DateTimeProp registered as a simple property, and a DateTimeEdit control bound to the view's
 * model. Field and property are never mandatory, whatever isMustInput holds.
 */
package kd.fi.v2.fah.element;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.metadata.entity.commonfield.DateTimeField;

public class DateTimeElement extends FieldElement {
	
	private static final long serialVersionUID = 1L;
	
	public DateTimeElement(String name, String displayName, String parentName) {
		super(name, displayName, parentName);
	}

	@Override
	public Control getControl(IFormView iFormView) {
        DateTimeEdit edit = new DateTimeEdit();
		edit.setKey(name);
		edit.setEntryKey(parentName);
		edit.setView(iFormView);
		edit.setModel(iFormView.getModel());
		return  edit;
	}

	@Override
	public void registerEntryProp(EntryType entryType) {
        // The cast holds because _getProperty always builds a DateTimeProp.
        DateTimeProp dateProp = (DateTimeProp) _getProperty();
		entryType.registerSimpleProperty(dateProp);
	}

	@Override
	protected DateTimeField _getField() {
        DateTimeField date = new DateTimeField();
		_updateField(date);
		date.setMustInput(false);
		return date;
	}

    /**
     * Shared setup of id, key and region use; _getField sets must-input after calling this.
     */
    void _updateField(DateTimeField date) {
		date.setId(name);
		date.setKey(name);
		date.setUseRegion(true);
	}

	@Override
	protected DynamicProperty _getProperty() {
        DateTimeProp dateProp = new DateTimeProp();
		dateProp.setName(name);
		dateProp.setDisplayName(new LocaleString(displayName));
		dateProp.setDbIgnore(true);
		dateProp.setAlias("");
		dateProp.setMustInput(false);
		
		return dateProp;
	}

}
