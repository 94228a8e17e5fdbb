// Stand-in for the platform's class kd.bos.dataentity.entity.DynamicObject, written from this project's calls:
// a data entity holding its values by property name (names are not case-sensitive); a dotted name reads through
// nested objects; typed getters convert the stored value. "x_id" is the id of the base-data value "x".
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject implements IDataEntityBase, IObjectWithParent, Serializable {

    private final DynamicObjectType dynamicObjectType;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Object parent;

    public DynamicObject(DynamicObjectType dynamicObjectType) {
        this.dynamicObjectType = dynamicObjectType;
    }

    @Override
    public DynamicObjectType getDataEntityType() {
        return dynamicObjectType;
    }

    public DynamicObjectType getDynamicObjectType() {
        return dynamicObjectType;
    }

    @Override
    public Object getPkValue() {
        String pkName = dynamicObjectType != null && dynamicObjectType.getPrimaryKey() != null ? dynamicObjectType.getPrimaryKey().getName() : "id";
        return values.get(pkName.toLowerCase());
    }

    @Override
    public Object getParent() {
        return parent;
    }

    @Override
    public void setParent(Object parent) {
        this.parent = parent;
    }

    /** The names of the values held, as set. */
    public Map<String, Object> getValues() {
        return values;
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name.toLowerCase());
    }

    public Object get(String name) {
        String key = name.toLowerCase();
        if (values.containsKey(key)) {
            return values.get(key);
        }
        int dot = key.indexOf('.');
        if (dot > 0 && values.get(key.substring(0, dot)) instanceof DynamicObject) {
            return ((DynamicObject) values.get(key.substring(0, dot))).get(key.substring(dot + 1));
        }
        if (dot > 0 && key.endsWith(".id") && values.get(key.substring(0, dot)) instanceof Number) {
            // a base-data value held as the referenced object's id
            return values.get(key.substring(0, dot));
        }
        if (key.endsWith("_id") && values.containsKey(key.substring(0, key.length() - 3))) {
            // the id of a base-data value: "x_id" is the id of the object held in "x"
            Object value = values.get(key.substring(0, key.length() - 3));
            return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
        }
        IDataEntityProperty property = dynamicObjectType == null ? null : dynamicObjectType.getProperties().get(name);
        if (property instanceof DynamicCollectionProperty) {
            DynamicObjectCollection rows = new DynamicObjectCollection(((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType(), this);
            values.put(key, rows);
            return rows;
        }
        return null;
    }

    public void set(String name, Object value) {
        if (value instanceof DynamicObjectCollection) {
            ((DynamicObjectCollection) value).setParent(this);
        }
        String key = name.toLowerCase();
        if (key.endsWith("_id") && !values.containsKey(key) && values.containsKey(key.substring(0, key.length() - 3))) {
            // setting "x_id" points the base-data value "x" at that id
            key = key.substring(0, key.length() - 3);
        }
        values.put(key, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        return toNumber(get(name)).longValue();
    }

    public int getInt(String name) {
        return toNumber(get(name)).intValue();
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null ? BigDecimal.ZERO : value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = get(name);
        if (value == null) {
            DynamicObjectCollection rows = new DynamicObjectCollection(null, this);
            values.put(name.toLowerCase(), rows);
            return rows;
        }
        return (DynamicObjectCollection) value;
    }

    /** The name of the property at the index: the type's property order, else the order the values were set in. */
    private String nameAt(int index) {
        if (dynamicObjectType != null && index < dynamicObjectType.getProperties().size()) {
            return dynamicObjectType.getProperties().get(index).getName();
        }
        return values.keySet().toArray(new String[0])[index];
    }

    public Object get(int index) {
        return get(nameAt(index));
    }

    public String getString(int index) {
        return getString(nameAt(index));
    }

    public long getLong(int index) {
        return getLong(nameAt(index));
    }

    public int getInt(int index) {
        return getInt(nameAt(index));
    }

    public boolean getBoolean(int index) {
        return getBoolean(nameAt(index));
    }

    public BigDecimal getBigDecimal(int index) {
        return getBigDecimal(nameAt(index));
    }

    public Date getDate(int index) {
        return getDate(nameAt(index));
    }

    private static Number toNumber(Object value) {
        if (value == null || "".equals(value)) {
            return 0L;
        }
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof DynamicObject) {
            return toNumber(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Character) {
            return Long.parseLong(value.toString());
        }
        return new BigDecimal(value.toString().trim());
    }

    @Override
    public String toString() {
        return (dynamicObjectType == null ? "" : dynamicObjectType.getName()) + values;
    }
}
