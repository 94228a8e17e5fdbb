/*
 * Describes a base-data reference column of a dynamic entry, building BasedataField metadata, a
 * BasedataProp runtime property paired with an id property, and a BasedataEdit control. entityName
 * names the referenced entity and supplies the property's complex type through the metadata cache.
 * idType chooses a long or a varchar id. registerEntryProp adds both properties to an entry type,
 * under name and under name plus "_id". getControl keys its edit by the same name inside
 * parentName.
 */
package kd.fi.v2.fah.element;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.Field;

public class BaseDataElement extends FieldElement {
	
	private static final long serialVersionUID = 22L;

	protected String entityName;
	/*0: bigint, 1: varchar*/
	private int idType = 0;

	public BaseDataElement(String name, String displayName, String entityName, String parentName,boolean isMustInput,boolean isEnable) {
		super(name, displayName, parentName, isMustInput,isEnable);
		this.entityName = entityName;
	}
	public BaseDataElement(String name, String displayName, String entityName, String parentName) {
		super(name, displayName, parentName);
		this.entityName = entityName;
	}
	@Override
	protected Field _getField() {
		BasedataField field = new BasedataField();
		field.setId(name);  
		field.setKey(name); 
		field.setName(new LocaleString(name));
		field.setMustInput(isMustInput);
		field.setViewDetail(false);
		field.setDisplayProp("number,name");
		
		return field;
	}

	@Override
	protected BasedataProp _getProperty() {
		BasedataProp basedataProp = new BasedataProp();
		basedataProp.setName(name);
		basedataProp.setBaseEntityId(entityName);
		// entityName must resolve in the metadata cache when this runs.
		basedataProp.setComplexType(EntityMetadataCache.getDataEntityType(entityName));
		basedataProp.setDisplayName(new LocaleString(displayName));
		basedataProp.setDbIgnore(true);
		basedataProp.setAlias("");
		basedataProp.setDisplayProp("number,name");
		basedataProp.setNumberProp("number");
		basedataProp.setMustInput(isMustInput);
		// The reference id property is rebuilt on each call, so it follows the current idType; for
		// example, name "org" gives "org_id".
		PKFieldProp pkProp = getPkProp();
		basedataProp.setRefIdProp(pkProp);
		basedataProp.setRefIdPropName(pkProp.getName());

		return basedataProp;
	}

	private PKFieldProp getPkProp(){
		PKFieldProp pkFieldProp;
		if (idType==1) {
			pkFieldProp = new VarcharProp();
		}else {
			pkFieldProp = new LongProp();
		}
		pkFieldProp.setName(name + "_id");
		return pkFieldProp;
	}
	@Override
	public void registerEntryProp(EntryType entryType) {
		// Both properties come from a single _getProperty call, so the registered simple property
		// is the one the base-data property refers to.
		BasedataProp baseProp = _getProperty();
		PKFieldProp refProp = (PKFieldProp) baseProp.getRefIdProp();
		entryType.registerComplexProperty(baseProp);
		entryType.registerSimpleProperty(refProp);
	}

	public String getEntityName(){
		return entityName;
	}
	
	@Override
	public Control getControl(IFormView view) {
		BasedataEdit edit = (BasedataEdit)new BasedataEdit();
		edit.setKey(name);   
		edit.setEntryKey(parentName); 
		edit.setView(view);
		edit.setModel(view.getModel());
		// Single-select picker, with no batch fill.
		edit.setF7MultipleSelect(false);
		edit.setDisplayProp("number,name");
		edit.setF7BatchFill(false);
		
		return edit;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	public int getIdType() {
		return idType;
	}
}
