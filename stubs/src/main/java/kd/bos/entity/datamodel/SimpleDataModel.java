// Stand-in for the platform's data model behind a form view (an implementation of kd.bos.entity.datamodel.IDataModel
// that the host hands in), written from this project's calls: it holds the form's entity type, the head's values by
// key, the entries' rows and each entry's current row (set by the host as the user's focus). A changed value of a field
// of the form's entity type is told to the listeners (the view's plug-ins, see SimpleFormView.addPlugin); a base-data
// field set to an id holds the object of that id, as the platform's model loads it.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SimpleDataModel implements IDataModel {
    private final MainEntityType dataEntityType;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, DynamicObjectCollection> entries = new LinkedHashMap<>();
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final List<Consumer<PropertyChangedArgs>> changeListeners = new ArrayList<>();

    public SimpleDataModel(MainEntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return dataEntityType;
    }

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }

    /** The view's registration of a plug-in's propertyChanged. */
    public void addChangeListener(Consumer<PropertyChangedArgs> listener) {
        changeListeners.add(listener);
    }

    @Override
    public void setValue(String key, Object value) {
        DynamicProperty property = dataEntityType == null ? null : dataEntityType.getProperty(key);
        if (property instanceof BasedataProp && value != null && !(value instanceof DynamicObject) && !"".equals(value)) {
            value = BusinessDataServiceHelper.loadSingle(value, ((BasedataProp) property).getBaseEntityId());
        }
        Object old = values.put(key, value);
        if (property != null && !Objects.equals(old, value)) {
            for (Consumer<PropertyChangedArgs> listener : new ArrayList<>(changeListeners)) {
                listener.accept(new PropertyChangedArgs(property, new ChangeData[]{new ChangeData(value)}));
            }
        }
    }

    /** The row of the entry that holds the field (by the form's entity type, else the one entry there is). */
    @Override
    public void setValue(String key, Object value, int row) {
        String entryKey = entries.size() == 1 ? entries.keySet().iterator().next() : null;
        if (dataEntityType != null) {
            for (EntityType entity : dataEntityType.getAllEntities().values()) {
                if (entity != dataEntityType && entity.getProperty(key) != null) {
                    entryKey = entity.getName();
                }
            }
        }
        getEntryEntity(entryKey).get(row).set(key, value);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return entries.computeIfAbsent(entryKey, key -> new DynamicObjectCollection());
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }
}
