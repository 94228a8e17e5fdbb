/*
 * Shared base for single field elements: it builds and caches the layout and field definitions,
 * while subclasses supply the concrete field and data property through _getField and _getProperty.
 */
package kd.fi.v2.fah.element;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.fi.v2.fah.utils.StringUtils;

public abstract class FieldElement extends Element{
    private static final long serialVersionUID = 22L;

    public FieldElement(String name, String displayName, String parentName){
        super(name, displayName, parentName);
    }

    public FieldElement(String name, String displayName, String parentName, boolean isMustInput, boolean isEnable){
        super(name, displayName, parentName, isMustInput, isEnable);
    }

    @Override
    public FieldAp getFieldAp(){
        if (fieldAp == null) {
            fieldAp = _getFieldAp();
        }
        return fieldAp;
    }

    /**
     * Fields with a parent entry get an entry column layout, others a plain form layout. The lock
     * and visible strings either list all five statuses or are empty, depending on isEnable and
     * isVisible.
     */
    protected FieldAp _getFieldAp() {
        FieldAp fieldAp;
        if (parentName != null){
            fieldAp = new EntryFieldAp();
        }else{
            fieldAp = new FieldAp();
        }
        fieldAp.setQuickAddNew(false);
        fieldAp.setId(name);
        fieldAp.setKey(name);
        fieldAp.setName(new LocaleString(displayName));
        fieldAp.setFireUpdEvt(true);
        Field field = getField();
        fieldAp.setField(field);
        fieldAp.setLock(isEnable ? "" : "new,edit,view,submit,audit");
        fieldAp.setVisible(isVisible ? "new,edit,view,submit,audit" : "");
        if (! StringUtils.isEmpty(textAlign)){
            fieldAp.setTextAlign(textAlign);
        }
        return fieldAp;
    }

    @Override
    public Field getField(){
        if (field == null) {
            field = _getField();
        }
        return field;
    }
    @Override
    public DynamicProperty getProperty(){
        if (property != null){
            return property;
        }
        return _getProperty();
    }

    protected abstract Field _getField();
    protected abstract DynamicProperty _getProperty();

}
