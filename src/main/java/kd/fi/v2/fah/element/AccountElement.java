/*
 * Describes one account column of a dynamic entry, building the AccountField metadata, the
 * AccountProp runtime property with its companion id property, and the AccountEdit control bound
 * to a form view. The entity named by entityName supplies the property's complex type, and idType
 * decides whether the reference id is held as a long or a string. registerEntryProp adds both the
 * account property and its id property to an entry type. getControl then keys its edit by the same
 * name inside the entry parentName, so the control matches the registered property.
 */
package kd.fi.v2.fah.element;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.ext.fi.entity.property.AccountProp;
import kd.bos.ext.fi.metadata.edit.AccountEdit;
import kd.bos.ext.fi.metadata.field.AccountField;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.metadata.entity.commonfield.Field;

public class AccountElement extends FieldElement {

    private static final long serialVersionUID = 22L;

    protected String entityName;
    /*0: bigint, 1: varchar*/
    private int idType = 0;

    public AccountElement(String name, String displayName, String entityName, String parentName, boolean isMustInput, boolean isEnable) {
        super(name, displayName, parentName, isMustInput,isEnable);
        this.entityName = entityName;
    }
    public AccountElement(String name, String displayName, String entityName, String parentName) {
        super(name, displayName, parentName);
        this.entityName = entityName;
    }
    @Override
    protected Field _getField() {
        AccountField field = new AccountField();
        field.setId(name);
        field.setKey(name);
        field.setName(new LocaleString(name));
        field.setMustInput(isMustInput);
        field.setViewDetail(false);
        field.setDisplayProp("number,name");
        field.setDisplayFullname(true);

        return field;
    }

    @Override
    protected AccountProp _getProperty() {
        AccountProp basedataProp = new AccountProp();
        basedataProp.setName(name);
        basedataProp.setBaseEntityId(entityName);
        // The complex type is fetched from the metadata cache by entityName, so entityName must
        // name a known entity when this runs.
        basedataProp.setComplexType(EntityMetadataCache.getDataEntityType(entityName));
        basedataProp.setDisplayName(new LocaleString(displayName));
        basedataProp.setDbIgnore(true);
        basedataProp.setAlias("");
        basedataProp.setDisplayProp("number,name");
        basedataProp.setNumberProp("number");
        basedataProp.setMustInput(isMustInput);
        // A new id property is built on each call and named name plus "_id"; for example, name
        // "acct" gives "acct_id".
        PKFieldProp pkProp = getPkProp();
        basedataProp.setRefIdProp(pkProp);
        basedataProp.setRefIdPropName(pkProp.getName());
        basedataProp.setDisplayFullname(true);
        return basedataProp;
    }

    private PKFieldProp getPkProp() {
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
        // One _getProperty call supplies both properties, so the simple property registered here
        // is the same object the account property refers to.
        AccountProp basedataProp = _getProperty();
        PKFieldProp refIdProp = (PKFieldProp)basedataProp.getRefIdProp();
        entryType.registerComplexProperty(basedataProp);
        entryType.registerSimpleProperty(refIdProp);
    }

    public String getEntityName(){
        return entityName;
    }

    @Override
    public Control getControl(IFormView view) {
        // Keyed by name within entry parentName, matching the registered property; single
        // selection only, with no batch fill.
        AccountEdit edit = (AccountEdit)new AccountEdit();
        edit.setKey(name);
        edit.setEntryKey(parentName);
        edit.setView(view);
        edit.setModel(view.getModel());
        edit.setF7MultipleSelect(false);
        edit.setDisplayProp("number,name");
        edit.setF7BatchFill(false);
        return edit;
    }

    /**
     * Takes effect from the next _getProperty or registerEntryProp call; properties already built
     * keep the id type they were given.
     */
    public void setIdType(int idType) {
        this.idType = idType;
    }

    public int getIdType() {
        return idType;
    }
}
