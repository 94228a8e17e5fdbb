// Stand-in for the platform's class kd.bos.entity.MainEntityType, written from this project's calls:
// a bill or base-data type; its entries are the item types of its collection properties.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;

public class MainEntityType extends EntityType {

    private String appId;
    private Map<String, EntityType> allEntities = new LinkedHashMap<>();

    public MainEntityType() {
    }

    public MainEntityType(String name) {
        super(name);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** This entity and all its entries (nested ones too) by name; an entry that a caller
     * puts in under another name stays there. */
    public Map<String, EntityType> getAllEntities() {
        collectEntities(this, allEntities);
        return allEntities;
    }

    /** The fields of this entity and of all its entries by name. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (EntityType entity : getAllEntities().values()) {
            entity.getFields().forEach(fields::putIfAbsent);
        }
        return fields;
    }

    private static void collectEntities(EntityType entity, Map<String, EntityType> entities) {
        entities.put(entity.getName(), entity);
        for (IDataEntityProperty property : entity.getProperties()) {
            if (property instanceof DynamicCollectionProperty && ((DynamicCollectionProperty) property).getItemType() instanceof EntityType) {
                collectEntities((EntityType) ((DynamicCollectionProperty) property).getItemType(), entities);
            }
        }
    }

    /** A copy with its own property list and its own entities. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MainEntityType copy = (MainEntityType) super.clone();
        copy.allEntities = new LinkedHashMap<>();
        return copy;
    }
}
