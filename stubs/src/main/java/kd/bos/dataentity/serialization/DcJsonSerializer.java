// Stand-in for the platform's class kd.bos.dataentity.serialization.DcJsonSerializer, written from this project's calls:
// writes an object's annotated getters (simple, complex and collection properties) as JSON and reads them back through
// the matching setters; each object carries its type name under "_Type_", bound back to a class by the DcBinder
// (or, when the binder does not know it, the declared type of the property).
package kd.bos.dataentity.serialization;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;

public class DcJsonSerializer {

    private static final String TYPE_KEY = "_Type_";
    private final DcBinder binder;

    public DcJsonSerializer(DcBinder binder) {
        this.binder = binder;
    }

    public String serializeToString(Object dataEntity, Object baseEntity) {
        return JSON.toJSONString(toJson(dataEntity), SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteDateUseDateFormat);
    }

    public Object deserializeFromString(String json, Object baseEntity) {
        JSONObject root = JSON.parseObject(json, com.alibaba.fastjson.parser.Feature.OrderedField);
        return fromJson(root, baseEntity == null ? null : baseEntity.getClass());
    }

    private JSONObject toJson(Object entity) {
        JSONObject json = new JSONObject(true);
        json.put(TYPE_KEY, entity.getClass().getSimpleName());
        for (Method getter : getters(entity.getClass())) {
            Object value = invoke(getter, entity);
            if (value == null) {
                continue;
            }
            String name = propertyName(getter);
            if (getter.isAnnotationPresent(SimplePropertyAttribute.class)) {
                json.put(name, JSON.toJSON(value));
            } else if (getter.isAnnotationPresent(ComplexPropertyAttribute.class)) {
                json.put(name, toJson(value));
            } else {
                JSONArray items = new JSONArray();
                for (Object item : (Collection<?>) value) {
                    items.add(item == null ? null : toJson(item));
                }
                json.put(name, items);
            }
        }
        return json;
    }

    private Object fromJson(JSONObject json, Class<?> declaredType) {
        Class<?> type = bindType(json.getString(TYPE_KEY), declaredType);
        Object entity = OrmUtils.getDataEntityType(type).createInstance();
        for (Method getter : getters(type)) {
            String name = propertyName(getter);
            if (!json.containsKey(name)) {
                continue;
            }
            Object raw = json.get(name);
            Object value;
            if (raw == null) {
                value = null;
            } else if (getter.isAnnotationPresent(SimplePropertyAttribute.class)) {
                value = JSON.parseObject(JSON.toJSONString(raw), getter.getGenericReturnType());
            } else if (getter.isAnnotationPresent(ComplexPropertyAttribute.class)) {
                value = fromJson((JSONObject) raw, getter.getReturnType());
            } else {
                Class<?> itemType = getter.getAnnotation(CollectionPropertyAttribute.class).collectionItemPropertyType();
                List<Object> items = new ArrayList<>();
                for (Object item : (JSONArray) raw) {
                    items.add(item == null ? null : fromJson((JSONObject) item, itemType));
                }
                value = items;
            }
            assign(entity, getter, name, value);
        }
        return entity;
    }

    private Class<?> bindType(String typeName, Class<?> declaredType) {
        if (typeName != null) {
            IDataEntityType bound = binder.tryBindToType(typeName, new HashMap<>());
            if (bound instanceof OrmUtils.ClassEntityType) {
                return ((OrmUtils.ClassEntityType) bound).getJavaType();
            }
        }
        if (declaredType == null) {
            throw new IllegalArgumentException("unknown type " + typeName);
        }
        return declaredType;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void assign(Object entity, Method getter, String name, Object value) {
        Method setter = null;
        for (Method method : entity.getClass().getMethods()) {
            if (method.getName().equals("set" + getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3))
                    && method.getParameterCount() == 1 && (value == null || wrap(method.getParameterTypes()[0]).isInstance(value))) {
                setter = method;
                break;
            }
        }
        try {
            if (setter != null) {
                if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                    setter.invoke(entity, value);
                }
            } else if (value instanceof Collection && invoke(getter, entity) instanceof Collection) {
                Collection target = (Collection) invoke(getter, entity);
                target.clear();
                target.addAll((Collection) value);
            } else if (value instanceof Map && invoke(getter, entity) instanceof Map) {
                ((Map) invoke(getter, entity)).putAll((Map) value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("property " + name, e);
        }
    }

    private static List<Method> getters(Class<?> type) {
        List<Method> getters = new ArrayList<>();
        for (Method method : type.getMethods()) {
            if (method.getParameterCount() == 0 && (method.isAnnotationPresent(SimplePropertyAttribute.class)
                    || method.isAnnotationPresent(ComplexPropertyAttribute.class) || method.isAnnotationPresent(CollectionPropertyAttribute.class))) {
                getters.add(method);
            }
        }
        getters.sort((a, b) -> propertyName(a).compareTo(propertyName(b)));
        return getters;
    }

    private static String propertyName(Method getter) {
        String name = getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3);
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static Object invoke(Method getter, Object entity) {
        try {
            return getter.invoke(entity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getter.getName(), e);
        }
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        Type[] boxes = {Boolean.class, Integer.class, Long.class, Double.class, Float.class, Short.class, Byte.class, Character.class};
        for (Type box : boxes) {
            try {
                if (((Class<?>) box).getField("TYPE").get(null) == type) {
                    return (Class<?>) box;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return type;
    }
}
