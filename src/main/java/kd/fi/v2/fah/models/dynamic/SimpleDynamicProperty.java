/*
 * Describes one field of a SimpleDynamicObjectType and reads or writes the field's value by using
 * its ordinal as an index into a data storage. That storage is either the one held by a
 * SimpleDynamicObject or an IOpenDataStorage passed in directly. Required, read-only and
 * default-value states come from config flags kept by the base metadata class, and optional named
 * parameters can be attached in propParams.
 */
package kd.fi.v2.fah.models.dynamic;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.fi.v2.fah.storage.IOpenDataStorage;

public class SimpleDynamicProperty extends SimpleDynamicMetadata implements IDataEntityProperty, Serializable, Cloneable {

    private static final long serialVersionUID = 1957866699136368994L;

    /**
     * Transient, so a deserialized property has a null parent until setParent is called.
     */
    protected transient SimpleDynamicObjectType parent;
    protected Class<?> propertyType;
    protected Object defaultValue;
    /**
     * -1 means the property has not yet been placed in a SimpleEntityPropertyCollection, whose
     * initOrdinal overwrites it with the array position.
     */
    protected int ordinal = -1;
    /**
     * Created only on the first addPropParam, so getPropParams can return null.
     */
    protected Map<String, Serializable> propParams;


    public SimpleDynamicProperty() {
    }

    public SimpleDynamicProperty(SimpleDynamicObjectType parent){
        this.parent = parent;
    }

    public Object getValue(Object obj) {
        // A null target reads as null instead of failing.
        if(obj == null){
            return null;
        }
        // For a SimpleDynamicObject the value sits in its own storage at this property's ordinal;
        // for example, ordinal 2 reads slot 2.
        if(obj instanceof SimpleDynamicObject){
            return ((SimpleDynamicObject) obj).getDataStorage().get(ordinal);
        }
        if(obj instanceof IOpenDataStorage){
            return ((IOpenDataStorage) obj).get(ordinal);
        }
        // Any other object type also reads as null.
        return null;
    }


    @Override
    public void setValue(Object obj, Object newValue) {
        // A null target or an unsupported object type makes this a silent no-op, so a write can be
        // lost without an error.
        if(obj == null){
            return;
        }
        if(obj instanceof SimpleDynamicObject){
            ((SimpleDynamicObject) obj).getDataStorage().set(ordinal, newValue);
        }else if(obj instanceof IOpenDataStorage){
            ((IOpenDataStorage) obj).set(ordinal, newValue);
        }
    }

    public void addPropParam(String key, Serializable value){
        if(propParams == null){
            // Capacity 4 is only a starting size; the map grows as more parameters are added.
            propParams = new HashMap<>(4);
        }
        propParams.put(key, value);
    }

    public Serializable getPropParam(String key){
        return propParams == null ? null : propParams.get(key);
    }

    @Override
    public Object getValueFast(Object obj) {
        return getValue(obj);
    }

    @Override
    public void setValueFast(Object obj, Object newValue) {
        setValue(obj, newValue);
    }


    public Object getDataStorageValue(IOpenDataStorage iOpenDataStorage) {
        // Unlike getValue, this has no null or type check, so the storage passed in must be
        // non-null.
        return iOpenDataStorage.get(ordinal);
    }

    public void setDataStorageValue(IOpenDataStorage iOpenDataStorage, Object obj) {
        iOpenDataStorage.set(ordinal, obj);
    }

    @Override
    public Class<?> getPropertyType() {
        return propertyType;
    }

    public boolean getReadOnly() {
        return getConfigFlag(BaseConfigFlag.IsReadOnly);
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    public boolean hasDefaultValue() {
        return getConfigFlag(BaseConfigFlag.HasDefaultValue);
    }

    public boolean isEmpty(Object obj) {
        return false;
    }

    @Override
    public SimpleDynamicObjectType getParent() {
        return parent;
    }

    public void setParent(SimpleDynamicObjectType parent) {
        this.parent = parent;
    }

    public void setPropertyType(Class<?> propertyType) {
        this.propertyType = propertyType;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public Map<String, Serializable> getPropParams() {
        return propParams;
    }

    public void setPropParams(Map<String, Serializable> propParams) {
        this.propParams = propParams;
    }

    @Override
    public boolean isEnableNull() {
        // A property flagged IsRequired rejects null; all others accept it.
        return !getConfigFlag(BaseConfigFlag.IsRequired);
    }
}
