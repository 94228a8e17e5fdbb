// Stand-in for the platform's class kd.bos.entity.EntityType, written from this project's calls:
// an entity (head or entry) whose fields are its properties that are not entries.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntityType extends DynamicObjectType {

    public EntityType() {
    }

    public EntityType(String name) {
        super(name);
    }

    /** This entity's own fields by name. */
    public Map<String, IDataEntityProperty> getFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (IDataEntityProperty property : getProperties()) {
            if (!(property instanceof DynamicCollectionProperty)) {
                fields.put(property.getName(), property);
            }
        }
        return fields;
    }

    /** A property of this entity or of one of its entries. */
    public DynamicProperty findProperty(String name) {
        DynamicProperty property = getProperty(name);
        for (int i = 0; property == null && i < getProperties().size(); i++) {
            if (getProperties().get(i) instanceof DynamicCollectionProperty
                    && ((DynamicCollectionProperty) getProperties().get(i)).getItemType() instanceof EntityType) {
                property = ((EntityType) ((DynamicCollectionProperty) getProperties().get(i)).getItemType()).findProperty(name);
            }
        }
        return property;
    }
}
