// Part of the platform's stand-in (not a platform class): the one in-memory store of entity types and of the saved
// DynamicObjects per entity, behind BusinessDataServiceHelper, QueryServiceHelper, SaveServiceHelper,
// DeleteServiceHelper, ORM, EntityMetadataCache and MetadataServiceHelper; entity types registered on one table share
// its rows. QFilters are evaluated here
// (=, <>, !=, >, <, >=, <=, in, not in, like, is null, is not null, and/or nests; dotted properties read through
// referenced objects and entry rows).
package kd.bos.servicehelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;

/**
 * Keeps every entity's objects in memory, keyed by primary key per table, and answers loads,
 * queries, saves and deletes from them. A save gives an object with no key a new long id and
 * stores the object itself. When the matching table exists, the save also copies the object's
 * aliased columns into that real table, and a delete removes the object from both places. A query
 * walks every stored object and turns each entry row that a selected, sorted or filtered path
 * reads through into its own view. It keeps the views that all filters match, then sorts and
 * projects them.
 */
public class MemoryEntityStore {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
    private static final Map<String, Map<Object, DynamicObject>> DATA = new ConcurrentHashMap<>();

    /** The host registers an entity type (what the platform reads from its metadata). */
    public static void registerEntityType(MainEntityType type) {
        TYPES.put(type.getName().toLowerCase(), type);
    }

    /** The registered type, or an open type of that name (it holds any property set on its objects). */
    public static MainEntityType getEntityType(String entityName) {
        return TYPES.computeIfAbsent(entityName.toLowerCase(), name -> new MainEntityType(entityName));
    }

    public static void clear() {
        TYPES.clear();
        DATA.clear();
    }

    /** The rows of an entity: those of its table, which the entity types registered on the same table share. */
    private static Map<Object, DynamicObject> table(String entityName) {
        MainEntityType type = TYPES.get(entityName.toLowerCase());
        String table = type != null && type.getAlias() != null && !type.getAlias().isEmpty() ? type.getAlias() : entityName;
        return DATA.computeIfAbsent(table.toLowerCase(), name -> new LinkedHashMap<>());
    }

    public static synchronized Object[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            Object pk = object.getPkValue();
            // A pk of null, empty text or zero counts as new. Unlike a database, the store keeps
            // the caller's own instance, so later changes to that instance show in the store until
            // a load copies it.
            if (pk == null || "".equals(pk) || (pk instanceof Number && ((Number) pk).longValue() == 0L)) {
                pk = DB.genLongIds(object.getDataEntityType().getName(), 1)[0];
                object.set("id", pk);
            }
            table(object.getDataEntityType().getName()).put(key(pk), object);
            writeTable(object, true);
        }
        return objects;
    }

    public static synchronized List<DynamicObject> find(String entityName, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject object : table(entityName).values()) {
            if (matches(object, filters)) {
                found.add(object);
            }
        }
        return found;
    }

    public static synchronized DynamicObject findByPk(String entityName, Object pk) {
        return pk == null ? null : table(entityName).get(key(pk));
    }

    /** What a load reads: a copy of the stored object, its entry rows and the objects it holds (the platform reads afresh each time). */
    public static DynamicObject copy(DynamicObject object) {
        if (object == null) {
            return null;
        }
        DynamicObject copy = new DynamicObject(object.getDataEntityType());
        copy.setParent(object.getParent());
        for (Map.Entry<String, Object> value : object.getValues().entrySet()) {
            Object held = value.getValue();
            if (held instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection(((DynamicObjectCollection) held).getDynamicObjectType(), copy);
                for (DynamicObject row : (DynamicObjectCollection) held) {
                    DynamicObject rowCopy = copy(row);
                    rowCopy.setParent(copy);
                    rows.add(rowCopy);
                }
                held = rows;
            } else if (held instanceof DynamicObject) {
                held = copy((DynamicObject) held);
            } else if (held instanceof OrmLocaleValue) {
                held = ((OrmLocaleValue) held).clone();
            }
            copy.getValues().put(value.getKey(), held);
        }
        return copy;
    }

    public static synchronized int delete(String entityName, QFilter[] filters) {
        List<DynamicObject> found = find(entityName, filters);
        for (DynamicObject object : found) {
            table(entityName).remove(key(object.getPkValue()));
            writeTable(object, false);
        }
        return found.size();
    }

    /**
     * As the platform's ORM: an entity type registered with its table (the type's alias) writes the values of its aliased
     * properties (the columns) into that table too, and a delete removes the row; the project's raw SQL then sees them.
     */
    private static void writeTable(DynamicObject object, boolean save) {
        DynamicObjectType type = object.getDataEntityType();
        if (type == null || type.getAlias() == null || type.getAlias().isEmpty() || !DB.exitsTable(DBRoute.of("sys"), type.getAlias())) {
            return;
        }
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        String pkColumn = null;
        for (IDataEntityProperty property : type.getProperties()) {
            String column = property instanceof DynamicProperty ? ((DynamicProperty) property).getAlias() : null;
            if (column != null && !column.isEmpty()) {
                Object value = object.get(property.getName());
                columns.add(column);
                values.add(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                if (property == type.getPrimaryKey()) {
                    pkColumn = column;
                }
            }
        }
        if (pkColumn != null) {
            DB.execute(DBRoute.of("sys"), "delete from " + type.getAlias() + " where " + pkColumn + " = ?", object.getPkValue());
            if (save) {
                DB.execute(DBRoute.of("sys"), "insert into " + type.getAlias() + " (" + String.join(",", columns) + ") values ("
                        + String.join(",", Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
            }
        }
    }

    /**
     * Plain rows of the selected fields ("a.b" reads through a reference; "f as g" renames; a char reads back as text, as from
     * its column). As the platform joins the entry rows that the fields, filters and order keys read through, each such row
     * is a row of the result, and the filters choose among them.
     */
    public static DynamicObjectCollection select(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        List<String> paths = new ArrayList<>();
        for (String field : selectFields.split(",")) {
            paths.add(field.trim().split("\\s+")[0]);
        }
        List<String> keys = new ArrayList<>(orderBy == null || orderBy.trim().isEmpty() ? List.of() : Arrays.asList(orderBy.split(",")));
        keys.forEach(key -> paths.add(key.trim().split("\\s+")[0]));
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null) {
                paths.add(filter.getProperty());
                filter.getNests(true).forEach(nest -> paths.add(nest.getFilter().getProperty()));
            }
        }
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject object : find(entityName, null)) {
            for (DynamicObject view : rowViews(object, paths)) {
                if (matches(view, filters)) {
                    found.add(view);
                }
            }
        }
        // "a desc, b": sort by the last key first, the sort being stable
        Collections.reverse(keys);
        for (String key : keys) {
            String[] order = key.trim().split("\\s+");
            boolean desc = order.length > 1 && "desc".equalsIgnoreCase(order[1]);
            found.sort((a, b) -> compare(firstValue(a, order[0]), firstValue(b, order[0])) * (desc ? -1 : 1));
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject object : found) {
            // a field read through entry rows gives a row per entry row; single values repeat on each
            Map<String, List<Object>> columns = new LinkedHashMap<>();
            int count = 1;
            for (String field : selectFields.split(",")) {
                String[] parts = field.trim().split("(?i)\\s+(as\\s+)?");
                List<Object> values = values(object, parts[0]);
                columns.put(parts.length > 1 ? parts[1] : parts[0], values);
                count = Math.max(count, values.size());
            }
            for (int i = 0; i < count; i++) {
                DynamicObject row = new DynamicObject(getEntityType(entityName));
                for (Map.Entry<String, List<Object>> column : columns.entrySet()) {
                    List<Object> values = column.getValue();
                    Object value = values.isEmpty() ? null : values.get(values.size() == 1 ? 0 : Math.min(i, values.size() - 1));
                    row.set(column.getKey(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value instanceof Character ? value.toString() : value);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The object once per row of each entry that a path reads through (none: once, with the entry empty), each time holding only that row. */
    private static List<DynamicObject> rowViews(DynamicObject object, List<String> paths) {
        for (String path : paths) {
            int dot = path == null ? -1 : path.indexOf('.');
            if (dot > 0 && object.get(path.substring(0, dot)) instanceof DynamicObjectCollection) {
                String entry = path.substring(0, dot).toLowerCase();
                List<String> inEntry = new ArrayList<>();
                List<String> others = new ArrayList<>();
                for (String other : paths) {
                    if (other != null && other.toLowerCase().startsWith(entry + ".")) {
                        inEntry.add(other.substring(dot + 1));
                    } else {
                        others.add(other);
                    }
                }
                DynamicObjectCollection entryRows = (DynamicObjectCollection) object.get(entry);
                List<DynamicObject> rowViews = new ArrayList<>();
                for (DynamicObject row : entryRows) {
                    rowViews.addAll(rowViews(row, inEntry));
                }
                List<DynamicObject> views = new ArrayList<>();
                for (DynamicObject row : rowViews.isEmpty() ? Collections.<DynamicObject>singletonList(null) : rowViews) {
                    DynamicObject view = new DynamicObject(object.getDataEntityType());
                    view.getValues().putAll(object.getValues());
                    DynamicObjectCollection oneRow = new DynamicObjectCollection(entryRows.getDynamicObjectType(), view);
                    if (row != null) {
                        oneRow.add(row);
                    }
                    view.getValues().put(entry, oneRow);
                    views.addAll(rowViews(view, others));
                }
                return views;
            }
        }
        return Collections.singletonList(object);
    }

    private static Object key(Object pk) {
        // a number given as text finds the same object (the platform converts a pk to its entity's key type)
        return pk instanceof Number ? (Object) ((Number) pk).longValue() : pk.toString().matches("-?\\d{1,18}") ? (Object) Long.valueOf(pk.toString()) : pk.toString();
    }

    public static boolean matches(DynamicObject object, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !matches(object, filter)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean matches(DynamicObject object, QFilter filter) {
        // When a path reads several values, through entry rows or collections, the filter matches
        // if any one value passes. A path that yields no value is tested as null.
        boolean result = test(values(object, filter.getProperty()), filter.getCP().trim().toLowerCase(), filter.getValue());
        for (QFilter.QFilterNest nest : filter.getNests(false)) {
            result = "or".equalsIgnoreCase(nest.getOp()) ? result || matches(object, nest.getFilter()) : result && matches(object, nest.getFilter());
        }
        return result;
    }

    private static Object firstValue(Object object, String path) {
        List<Object> values = values(object, path);
        return values.isEmpty() ? null : values.get(0);
    }

    private static List<Object> values(Object object, String path) {
        List<Object> values = new ArrayList<>();
        if (object instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) object) {
                values.addAll(values(row, path));
            }
            return values;
        }
        if (!(object instanceof DynamicObject)) {
            return values;
        }
        int dot = path.indexOf('.');
        String head = dot < 0 ? path : path.substring(0, dot);
        DynamicObject dynamicObject = (DynamicObject) object;
        Object value = "1".equals(head) ? 1 : dynamicObject.get(head);
        if (dot >= 0 && value != null && !(value instanceof DynamicObject) && !(value instanceof Collection)) {
            // a base-data property set to the referenced object's id: read through the referenced object
            IDataEntityProperty property = dynamicObject.getDataEntityType() == null ? null : dynamicObject.getDataEntityType().getProperties().get(head);
            if (property instanceof BasedataProp && ((BasedataProp) property).getBaseEntityId() != null) {
                value = findByPk(((BasedataProp) property).getBaseEntityId(), value);
            }
        }
        if (value == null && dot >= 0 && dynamicObject.containsProperty(path)) {
            value = dynamicObject.get(path);
            dot = -1;
        }
        if (dot < 0) {
            values.add(value);
        } else if (value instanceof Collection || value instanceof DynamicObject) {
            values.addAll(values(value, path.substring(dot + 1)));
        }
        return values;
    }

    private static boolean test(List<Object> values, String cp, Object expected) {
        if (values.isEmpty()) {
            values = new ArrayList<>();
            values.add(null);
        }
        for (Object value : values) {
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            }
            if (test(value, cp, expected)) {
                return true;
            }
        }
        return false;
    }

    private static boolean test(Object value, String cp, Object expected) {
        switch (cp) {
            case "=":
                return compare(value, expected) == 0;
            case "<>":
            case "!=":
                return compare(value, expected) != 0;
            case ">":
                return value != null && compare(value, expected) > 0;
            case "<":
                return value != null && compare(value, expected) < 0;
            case ">=":
                return value != null && compare(value, expected) >= 0;
            case "<=":
                return value != null && compare(value, expected) <= 0;
            case "in":
                return in(value, expected);
            case "not in":
                // A null value compares unequal to any candidate that is neither null nor empty
                // text, so it passes not in here, whereas in SQL a null never passes not in.
                return !in(value, expected);
            case "like":
                // The pattern becomes a Java regular expression, so any other regex character in
                // it, such as a dot or a bracket, acts as it does in a regex. In SQL LIKE, only %
                // and _ are wildcards.
                return value != null && value.toString().matches(expected.toString().replace("%", ".*").replace("_", "."));
            case "is null":
                return value == null || "".equals(value) || " ".equals(value);
            case "is not null":
                return value != null && !"".equals(value);
            default:
                throw new IllegalArgumentException("compare operator " + cp);
        }
    }

    private static boolean in(Object value, Object expected) {
        Collection<?> candidates = expected instanceof Collection ? (Collection<?>) expected
                : expected instanceof Object[] ? Arrays.asList((Object[]) expected)
                : expected instanceof long[] ? Arrays.stream((long[]) expected).boxed().toList() : List.of(expected);
        for (Object candidate : candidates) {
            if (compare(value, candidate) == 0) {
                return true;
            }
        }
        return false;
    }

    private static int compare(Object value, Object expected) {
        if (value == null || expected == null) {
            // Null equals null and also empty text, and it sorts below every other value; in SQL,
            // no comparison with null is ever true.
            return value == expected || "".equals(value) || "".equals(expected) ? 0 : value == null ? -1 : 1;
        }
        if (value instanceof Boolean || expected instanceof Boolean) {
            return toBooleanText(value).compareTo(toBooleanText(expected));
        }
        if (value instanceof java.util.Date && expected instanceof java.util.Date) {
            return ((java.util.Date) value).compareTo((java.util.Date) expected);
        }
        try {
            // Both sides compare as numbers whenever both parse as decimals, so the texts "010"
            // and "10" are equal. Other values compare as dates when both are dates, and otherwise
            // by their text.
            return new BigDecimal(value.toString().trim()).compareTo(new BigDecimal(expected.toString().trim()));
        } catch (NumberFormatException e) {
            return value.toString().compareTo(expected.toString());
        }
    }

    private static String toBooleanText(Object value) {
        return "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()) ? "1" : "0";
    }
}
