// Stand-in for the platform's data model behind a form view (an implementation of kd.bos.entity.datamodel.IDataModel
// that the host hands in), written from this project's calls: it holds the form's entity type, the head's values by
// key, the entries' rows and each entry's current row (set by the host as the user's focus).
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;

public class SimpleDataModel implements IDataModel {
    private final MainEntityType dataEntityType;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, DynamicObjectCollection> entries = new LinkedHashMap<>();
    private final Map<String, Integer> currentRows = new HashMap<>();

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

    @Override
    public void setValue(String key, Object value) {
        values.put(key, value);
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
