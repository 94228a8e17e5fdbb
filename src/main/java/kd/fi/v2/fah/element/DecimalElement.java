/*
 * Describes an amount column of a dynamic entry, producing DecimalField metadata and a
 * DecimalProp, each set up by its own helper, plus a DecimalEdit control. Field and property carry
 * the same data scope and both show zero values. Only the field fixes a scale, at two decimal
 * places.
 */
package kd.fi.v2.fah.element;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.DecimalProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.DecimalEdit;
import kd.bos.metadata.entity.commonfield.DecimalField;

public class DecimalElement extends FieldElement {
	
	private static final long serialVersionUID = 22L;

	public DecimalElement(String name, String displayName, String parentName ) {
		super(name, displayName, parentName);
	}

	@Override
	protected DecimalField _getField() {
		DecimalField decimal = new DecimalField();
		_updateField(decimal);
		return decimal;
	}

	void _updateField(DecimalField decimal) {
		decimal.setId(name);
		decimal.setKey(name);
		decimal.setUseRegion(true);
		// Same data scope string as _updateProp, so the field and the property enforce one range.
		decimal.setDataScope("[0,]");
		decimal.setZeroShow(true);
		// Two decimal places on the field; the property sets no scale of its own.
		decimal.setScale(2);
	}

	@Override
	protected DecimalProp _getProperty() {
		DecimalProp decimal = new DecimalProp();
		_updateProp(decimal);
		return decimal;
	}

	@Override
	public void registerEntryProp(EntryType entryType) {
		DecimalProp decimal = _getProperty();
		entryType.registerSimpleProperty(decimal);
	}

	void _updateProp(DecimalProp decimal) {
		decimal.setName(name);
		decimal.setDbIgnore(true);
		decimal.setAlias("");
		decimal.setZeroShow(true);
		decimal.setDisplayName(new LocaleString(displayName));
		decimal.setDbType(0 );
		decimal.setDataScope("[0,]");
	}

	@Override
	public Control getControl(IFormView view) {
		DecimalEdit edit = new  DecimalEdit();
		edit.setKey(name);
		edit.setEntryKey(parentName);
		edit.setView(view);
		edit.setModel(view.getModel());
		
		return edit;
	}
}
