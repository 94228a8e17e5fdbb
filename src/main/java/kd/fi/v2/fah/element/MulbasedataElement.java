/*
 * Describes a multi-select base data field stored as a collection of rows, each referencing a
 * record of entityName. _getProperty copies the row type given at construction and makes sure it
 * has a reference property named fbasedataid backed by an id property. It then wraps that row type
 * in a multi-select property, which registerEntryProp adds to an entry type as a collection.
 * getControl creates the matching edit bound to the parent entry.
 */
package kd.fi.v2.fah.element;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.commonfield.Field;

/**
 * 多选基础资料
 */
public class MulbasedataElement extends FieldElement {

    private static final long serialVersionUID = 22L;
    protected String entityName;
    /**
     * Chooses the id property type of each row; see getPkProp.
     */
    private int idType = 0;
    /**
     * Row type template; the default is an empty type, so the reference and id properties are
     * added on every build.
     */
    private DynamicObjectType dynamicObjectType = new DynamicObjectType();

    public MulbasedataElement(String name, String displayName, String entityName, String parentName){
        super(name, displayName, parentName);
        this.entityName = entityName;
    }

    public MulbasedataElement(String name, String displayName, String entityName, String parentName, DynamicObjectType dynamicObjectType){
        super(name, displayName, parentName);
        this.entityName = entityName;
        this.dynamicObjectType = dynamicObjectType;
    }

    @Override
    protected Field _getField() {
        MulBasedataField field = new MulBasedataField();
        field.setId(name);
        field.setKey(name);
        field.setDisplayProp("number,name");
        field.setMustInput(false);
        return field;
    }

    @Override
    protected MulBasedataProp _getProperty() {
        // Works on a clone so the template is never changed and each call starts from the same row
        // type; a failed clone is rethrown as an unchecked exception.
        DynamicObjectType dynamicObjectTypeNew = null;
        try {
            dynamicObjectTypeNew = (DynamicObjectType) this.dynamicObjectType.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        BasedataProp basedataProp = (BasedataProp)dynamicObjectTypeNew.getProperty("fbasedataid");
        // When the row type has no fbasedataid property, a key property named fbasedataid_id is
        // registered first, and the new reference property points at it by name.
        if (basedataProp == null) {
            PKFieldProp pkProp = getPkProp();
            dynamicObjectTypeNew.registerSimpleProperty(pkProp);
            basedataProp = new BasedataProp();
            basedataProp.setName("fbasedataid");
            basedataProp.setRefIdPropName(pkProp.getName());
            dynamicObjectTypeNew.registerComplexProperty(basedataProp);
        }
        // These settings apply to both an existing and a newly created reference property.
        basedataProp.setBaseEntityId(entityName);
        basedataProp.setComplexType(EntityMetadataCache.getDataEntityType(entityName));
        basedataProp.setDisplayName(new LocaleString(displayName));
        basedataProp.setDbIgnore(true);
        basedataProp.setDisplayProp("number,name");
        basedataProp.setNumberProp("number,name");
        basedataProp.setMustInput(false);
        MulBasedataProp mulBasedataProp = new MulBasedataProp(name,dynamicObjectTypeNew);
        mulBasedataProp.setName(name);
        mulBasedataProp.setBaseEntityId(entityName);
        mulBasedataProp.setDisplayName(new LocaleString(displayName));
        mulBasedataProp.setDisplayProp("number,name");
        mulBasedataProp.setEditSearchProp("number,name");
        mulBasedataProp.setMustInput(false);
        return mulBasedataProp;
    }

    @Override
    public void registerEntryProp(EntryType entryType) {
        MulBasedataProp basedataProp = (MulBasedataProp)_getProperty();
        entryType.registerCollectionProperty(basedataProp);
    }

    /**
     * Only idType 1 gives a string id; 0 and any other value give a long id.
     */
    private PKFieldProp getPkProp(){
        PKFieldProp pkProp;
        if (idType == 1){
            pkProp = new VarcharProp();
        }else{
            pkProp = new LongProp();
        }
        pkProp.setName("fbasedataid_id");
        return pkProp;
    }

    public String getEntityName() {
        return entityName;
    }

    @Override
    public Control getControl(IFormView view) {
        MulBasedataEdit edit = new MulBasedataEdit();
        edit.setKey(name);
        edit.setEntryKey(parentName);
        edit.setView(view);
        edit.setModel(view.getModel());
        return edit;
    }

    /**
     * 设置id类型，1=字符串， 0=数字
     */
    public void setIdType(int idType) {
        this.idType = idType;
    }

    public int getIdType() {
        return idType;
    }
}
