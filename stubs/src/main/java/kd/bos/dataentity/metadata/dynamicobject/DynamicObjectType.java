// Stand-in for the platform's class kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType, written from this
// project's calls: a named entity type with its properties; the first property marked as primary key is its key.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType, Serializable, Cloneable {

    private String name;
    private String alias;
    private LocaleString displayName;
    private String dbRouteKey;
    private boolean dbIgnore;
    private IDataEntityType parent;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType() {
    }

    public DynamicObjectType(String name) {
        this.name = name;
    }

    @Override
    public DynamicObject createInstance() {
        return new DynamicObject(this);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getDBRouteKey() {
        return dbRouteKey;
    }

    public void setDBRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    public boolean isDbIgnore() {
        return dbIgnore;
    }

    public void setDbIgnore(boolean dbIgnore) {
        this.dbIgnore = dbIgnore;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    @Override
    public Object getParent(Object dataEntity) {
        return dataEntity instanceof DynamicObject ? ((DynamicObject) dataEntity).getParent() : null;
    }

    public void setParent(IDataEntityType parent) {
        this.parent = parent;
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public DynamicProperty getProperty(String name) {
        return (DynamicProperty) properties.get(name);
    }

    @Override
    public ISimpleProperty getPrimaryKey() {
        for (IDataEntityProperty property : properties) {
            if (property instanceof ISimpleProperty && ((DynamicProperty) property).isPrimaryKey()) {
                return (ISimpleProperty) property;
            }
        }
        return null;
    }

    public void addProperty(DynamicProperty property) {
        property.setParent(this);
        property.setOrdinal(properties.size());
        properties.add(property);
        if (property instanceof DynamicCollectionProperty && ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType() != null) {
            ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType().setParent(this);
        }
    }

    public void registerSimpleProperty(DynamicProperty property) {
        addProperty(property);
    }

    public void registerComplexProperty(DynamicProperty property) {
        addProperty(property);
    }

    public void registerCollectionProperty(DynamicCollectionProperty property) {
        addProperty(property);
    }

    @Override
    public String toString() {
        return name;
    }

    /** A copy with its own property list (the properties themselves are shared). */
    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            DynamicObjectType copy = (DynamicObjectType) super.clone();
            java.lang.reflect.Field field = DynamicObjectType.class.getDeclaredField("properties");
            field.setAccessible(true);
            DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
            properties.addAll(this.properties);
            field.set(copy, properties);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
