/*
 * Converts between fastjson JSON trees and Java objects, including types that implement
 * ICustomJsonSerialize and receive their child items through setJsonSerializeV instead of setters.
 * Parsing enters through parseJsonSerializeNodeWrapper, which either maps plain JSON with fastjson
 * or unwraps a JsonSerializeNodeWrapper and hands its item array to
 * parseCustomSerializeClassFromArray; that method calls back into parseJsonSerializeNodeWrapper
 * for each element, and parseCustomCollectionJsonObject recurses the same way for nested
 * properties. Property metadata comes from reflection over declared fields up the superclass
 * chain, honouring JSONField names, ordinals and serialize flags. It is memoised in two per-thread
 * maps that store only non-empty results and are never emptied by this class.
 */
package kd.fi.v2.fah.serializer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.fi.bd.util.bean.IDataBeanUtil;
import kd.fi.v2.fah.cache.thread.ClassSerializePropsCache;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.models.common.ThreeValueTuple;
import kd.fi.v2.fah.models.serialize.JsonSerializeNodeWrapper;
import kd.fi.v2.fah.utils.StringUtils;

public class CustomJsonSerializeHelper {

    /**
     * 线程私有缓存 ClassSerializeInfo
     */
    private final static ThreadLocal<ThreadLocalMapContainer<ThreeValueTuple<Class<?>,Boolean,Boolean>, Map<String,ClassSerializePropsCache>>> Thread_Cache_ClassSerializeInfo =
            ThreadLocal.withInitial(() -> new ThreadLocalMapContainer<ThreeValueTuple<Class<?>,Boolean,Boolean>,Map<String,ClassSerializePropsCache>>());
    /**
     * 线程私有缓存 CustomDataSerializeIInfo
     */
    private final static ThreadLocal<ThreadLocalMapContainer<Class<?>, Map<String,ClassSerializePropsCache>>> Thread_Cache_Custom_Data_SerializeInfo =
            ThreadLocal.withInitial(() -> new ThreadLocalMapContainer<Class<?>,Map<String,ClassSerializePropsCache>>());


    /**
     * JSON key that carries child items; it is both the key inspected while parsing and the only
     * property name getCustomSerializeFields accepts.
     */
    public static final String Data_FieldName = "datas";

    public static String iteratorToJSONArrayString(Iterator sourceIterator){
        List<Object> bufferList = new LinkedList<>();
        // Drains the iterator, so the caller's iterator is exhausted afterwards; an empty iterator
        // yields "[]".
        sourceIterator.forEachRemaining(v -> bufferList.add(v));
        return JSON.toJSONString(bufferList.toArray());
    }

    public static <T> T parseJsonSerializeNodeWrapper(String sourceJson){
        // Null, empty or whitespace-only text returns null without calling fastjson; otherwise
        // parsing starts with no expected type, so only a class marker or wrapper inside the JSON
        // can supply one.
        if(sourceJson == null || "".equals(sourceJson.trim())) return null;
        return parseJsonSerializeNodeWrapper(JSON.parseObject(sourceJson),null,null);
    }

    public static ParameterizedType buildParameterizedType(Class rawType, Type[] actualTypeArguments, Type ownerType){
        // fastjson's ParameterizedTypeImpl takes the arguments, then the owner, then the raw type,
        // so the parameters are reordered here.
        return new ParameterizedTypeImpl(actualTypeArguments,ownerType,rawType);
    }
    public static ParameterizedType buildParameterizedType(Class rawType){
        // Raw type only, with null type arguments and a null owner.
        return new ParameterizedTypeImpl(null,null,rawType);
    }

    public static <T> T parseJsonSerializeNodeWrapper(JSONObject sourceJson,Type type,Object fieldName){

        // A null or empty object yields null, which also ends recursion for empty nested nodes.
        if(sourceJson == null || sourceJson.isEmpty()) return null;

        //解析自定义的返回类型字段
        //如果存在，则需要替换真实的类型
        String customClassTypeKey = sourceJson.getString("__$custom_json_real_class$");
        // A class name stored under the marker key overrides the caller's type, so a polymorphic
        // element is built as its concrete class.
        if(customClassTypeKey != null){
            type = IDataBeanUtil.getClassByName(customClassTypeKey);
        }

        // Plain JSON path: the object is not a wrapper, so fastjson maps it directly unless a
        // nested "datas" object needs the custom property logic.
        if(!JsonSerializeNodeWrapper.isJsonSerializeNodeWrapper(sourceJson)) {

            Object datasObject = sourceJson.get(Data_FieldName);
            if(datasObject instanceof JSONObject){
                // Looks up the target type's property whose JSON name is "datas"; without one the
                // nested object has nowhere to go, hence the exception.
                ClassSerializePropsCache propsCache = getFirstCustomSerializeFields(type);
                if(propsCache == null && datasObject instanceof JSONObject){
                    throw new IllegalArgumentException(String.format("JSONObject:%s Type:%s Object:%s",sourceJson,type,fieldName));
                }

                // The nested object is parsed recursively as that property's declared field type,
                // and the JSON name is passed along for error context.
                Object parsedDatas = parseJsonSerializeNodeWrapper((JSONObject) datasObject,
                        propsCache == null ? null : propsCache.getField().getType(),
                        propsCache.getFieldName());

                // The key is removed from the caller's JSONObject before mapping so fastjson does
                // not try to bind it itself; the source object is therefore modified by this call.
                sourceJson.remove(Data_FieldName);

                T result  =  (T) sourceJson.toJavaObject(type);

                try {
                    // The parsed child is written through the resolved write method, which may be
                    // a JSONField-annotated method found by _parseCustomSerializeFieldsEx rather
                    // than a bean setter.
                    propsCache.getWriteMethod().invoke(result,parsedDatas);
                    return result;
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Reflection failures are rethrown unchecked with the original cause attached.
                    throw new RuntimeException(e.getMessage(),e);
                }
            }
            return sourceJson.toJavaObject(type);
        }
        //通用封装解析
        JsonSerializeNodeWrapper wrapper = sourceJson.toJavaObject(JsonSerializeNodeWrapper.class);
        // Wrapper path: the wrapper names the source class, an optional item class, and rebuild
        // and case flags, while its data holds the payload.
        Object wrapperData = wrapper.getData();
        if(wrapperData == null) return null;
        if(wrapperData instanceof  JSONObject){
            //-- 普通的JSONObject
            if(!wrapper.isUseCustomSerializeClass()){
                // Without custom serialization the data object maps straight onto the source
                // class.
                return (T)JSON.toJavaObject((JSONObject)wrapper.getData(),wrapper.getSourceClass());
            }

            JSONArray jsonArray ;
            // Custom objects keep their items under "datas"; a missing array gives null rather
            // than an empty instance.
            if((jsonArray = ((JSONObject)wrapperData).getJSONArray(Data_FieldName)) == null){
                return null;
            }
            return (T)parseCustomSerializeClassFromArray(jsonArray,wrapper,null);

        } else if (wrapperData instanceof  JSONArray) {
            //-- JSONArray
            return (T)parseCustomSerializeClassFromArray(wrapper,null);
        }
        // Any other payload, such as a scalar, is returned as fastjson produced it, through an
        // unchecked cast to T.
        return (T) wrapperData;
    }

    /**
     * Fills an ICustomJsonSerialize instance by matching each JSON key against the class's
     * property JSON names, ignoring keys with no match. Custom-serialize properties are rebuilt
     * recursively, and other properties are read by fastjson and then adapted by
     * ObjectConverterFactory. When the source or class is null, outputResult is returned
     * unchanged.
     */
    public static <T> T parseCustomCollectionJsonObject(JSONObject srcJsonObject, Class<T> customCollectionClazz, T outputResult) {

        if(srcJsonObject == null || customCollectionClazz == null) return outputResult;

        if(!ICustomJsonSerialize.class.isAssignableFrom(customCollectionClazz)) {
            // Classes that are not custom-serializable are left wholly to fastjson, and
            // outputResult is ignored.
            return (T)srcJsonObject.toJavaObject(customCollectionClazz);
        }

        if (outputResult == null) {
            try {
                // Needs an accessible no-arg constructor; failures surface as
                // IllegalArgumentException.
                outputResult = customCollectionClazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(e.getMessage(),e);
            }
        }

        // Uses the default flags: non-Serializable field types allowed, public setter required.
        Map<String,ClassSerializePropsCache> serializeFields = getSerializableProperties(customCollectionClazz);
        if(serializeFields == null || serializeFields.isEmpty()) return outputResult;

        ClassSerializePropsCache fieldInfo;
        String fieldName = null;
        try {

            for(Map.Entry<String,Object> en : srcJsonObject.entrySet()){
                // fieldName is declared outside the loop so the catch block can report which
                // property was being processed.
                if((fieldInfo = serializeFields.get(en.getKey())) == null) continue;
                fieldName = fieldInfo.getFieldName();
                Class<?> fieldType = fieldInfo.getField().getType();
                Object value;

                if(fieldInfo.isCustomSerialize()){

                    //跳过NULL值
                    if((value = srcJsonObject.get(fieldName)) == null) continue;

                    if(value instanceof JSONObject){
                        //继续解析嵌套类型
                        JSONObject jsonObject = (JSONObject) value;
                        // Wrapped values go through the wrapper parser; unwrapped objects are
                        // treated as another custom collection of the field's type.
                        if(JsonSerializeNodeWrapper.isJsonSerializeNodeWrapper(jsonObject)) {
                            value = parseJsonSerializeNodeWrapper((JSONObject)value,fieldType,fieldName);
                        }
                        else{
                            value = parseCustomCollectionJsonObject(jsonObject,fieldInfo.getField().getType(),null);
                        }
                    }
                    else if(value instanceof JSONArray) {
                        // Every element must be a wrapper object; any other element, including
                        // null or a plain object, throws UnsupportedOperationException, which the
                        // catch below does not wrap. The collected list is handed to the container
                        // through setJsonSerializeV with the field type and case-sensitive flag
                        // true, not through the property setter.
                        JSONArray jsonArray = (JSONArray) value;
                        List valueList = new ArrayList(jsonArray.size());
                        Object v;
                        JSONObject nodeObject;
                        for (Iterator it = jsonArray.iterator(); it.hasNext();){
                            if((v = it.next()) instanceof JSONObject) {
                                nodeObject = (JSONObject) v;
                                if (JsonSerializeNodeWrapper.isJsonSerializeNodeWrapper(nodeObject)) {
                                    valueList.add(parseJsonSerializeNodeWrapper(nodeObject,fieldType,fieldName));
                                    continue;
                                }
                            }
                            throw new UnsupportedOperationException("UnSupport JsonObject in JsonArray: " + v);
                        }

                        ((ICustomJsonSerialize) outputResult).setJsonSerializeV(valueList,fieldType,true);
                        continue;
                    }else {
                        // Scalar values for a custom-serialize property are dropped.
                        continue;
                    }
                }
                else{
                    // fastjson does a typed read first, then ObjectConverterFactory adapts the
                    // result to the exact field type; a null value leaves the property untouched.
                    if((value = srcJsonObject.getObject(fieldName,fieldInfo.getField().getType())) == null) continue;
                    value = ObjectConverterFactory.convert(value,fieldInfo.getField().getType());
                }

                //-- 写入字段值
                if(value != null){
                    fieldInfo.getWriteMethod().invoke(outputResult,value);
                }
            }
        } catch (IllegalAccessException | InvocationTargetException | JSONException e) {
            // JSON and reflection failures are reported with the last matched property name, which
            // is null if no key has matched yet.
            throw new IllegalArgumentException(fieldName + " : " + e.getMessage(),e);
        }
        return outputResult;
    }

    public static Object parseCustomSerializeClassFromArray(JsonSerializeNodeWrapper wrapper,ICustomJsonSerialize outputTemplate){
        // The wrapper's data itself is used as the item array, so it must be a JSONArray or the
        // cast fails.
        return parseCustomSerializeClassFromArray((JSONArray) wrapper.getData(),outputTemplate
                                                  ,wrapper.getSourceClass(),wrapper.getCustomSerializeClass()
                                                  ,wrapper.isRequiredRebuild(),wrapper.isCaseSensitive());
    }

    public static Object parseCustomSerializeClassFromArray(JSONArray jsonArray, JsonSerializeNodeWrapper wrapper,ICustomJsonSerialize outputTemplate){
        // Variant for items held outside the wrapper's data, such as the "datas" member of a
        // wrapped object.
        return parseCustomSerializeClassFromArray(jsonArray,outputTemplate,wrapper.getSourceClass(),wrapper.getCustomSerializeClass(),wrapper.isRequiredRebuild(),wrapper.isCaseSensitive());
    }

    /**
     * Builds each JSON element into an item, then either returns the item array or passes it into
     * a new or supplied ICustomJsonSerialize instance.
     */
    public static Object parseCustomSerializeClassFromArray(JSONArray jsonArray,ICustomJsonSerialize outputTemplate,Class sourceClass,Class customSerializeClass,boolean requiredRebuild,boolean isCaseSensitive){

        if(sourceClass == null){
            throw new IllegalArgumentException("Unknown Source Class for Json De-Serialize!");
        }

        Object[] subItems;
        if(jsonArray != null && !jsonArray.isEmpty()) {
            subItems= new Object[jsonArray.size()];
            int classModifier;
            Class childItemClassType = null;

            boolean needParseCustomOutputClassType = false;

            // An abstract or interface item class is accepted only if it extends
            // ICustomJsonSerializeOutputClassName; each element must then carry its concrete class
            // under the marker key.
            if(Modifier.isInterface((classModifier = customSerializeClass.getModifiers())) ||
                    Modifier.isAbstract(classModifier)){
                if(!ICustomJsonSerializeOutputClassName.class.isAssignableFrom(customSerializeClass)) {
                    throw new IllegalArgumentException(String.format("CustomSerialize Class Cannot be Interface or Abstract! (Try to extends [%s] from ICustomJsonSerializeOutputClassName.class)",
                            customSerializeClass));
                }
                needParseCustomOutputClassType = true;
            }else{
                childItemClassType = customSerializeClass;
            }

            int i =0;
            for (Object obj: jsonArray) {

                // Null elements are skipped without advancing i, so [a, null, b] yields {a, b,
                // null}, with filled slots packed at the front.
                if (obj == null) continue;

                if(needParseCustomOutputClassType){
                    childItemClassType = parseClassFromName(((JSONObject)obj).get("__$custom_json_real_class$"));
                }

                // Each element must be a JSONObject; it is parsed recursively with the resolved
                // item class.
                subItems[i++] = parseJsonSerializeNodeWrapper((JSONObject) obj,childItemClassType,null);
            }
        }else{
            // Empty input yields a zero-length array typed by the item class, for example Foo[0],
            // or Object[0] when no item class is given; the non-empty branch always builds an
            // Object[].
            subItems = (Object[]) Array.newInstance(customSerializeClass == null ? Object.class : customSerializeClass, 0);
        }

        ICustomJsonSerialize rebuildObject;
        if(outputTemplate == null){
            try {
                // A source instance is created even when only the item array ends up being
                // returned.
                Object newInstance = sourceClass.newInstance();
                //源类型不支持自定义反序列化时，直接返回子项数组
                if(!(newInstance instanceof ICustomJsonSerialize)) {
                    return subItems;
                }
                rebuildObject = (ICustomJsonSerialize) newInstance;
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(),e);
            }
        }else{
            rebuildObject = outputTemplate;
        }

        // Items are delivered before rebuildAfterDeSerialize runs, so the rebuild sees the
        // complete set.
        rebuildObject.setJsonSerializeV(subItems, customSerializeClass,isCaseSensitive);
        if(requiredRebuild) {
            rebuildObject.rebuildAfterDeSerialize();
        }

        return rebuildObject;
    }

    /**
     * 获取支持序列化的字段
     * @param allowNonSerializableProps 是否允许未实现序列化接口的字段
     * @param allowNonPublicWriteMethod 是否允许没有公共写入方法的字段
     * @param forceReload 强制重新加载并更新缓存
     */
    public static Map<String,ClassSerializePropsCache> getSerializableProperties(Class<?> clazz,boolean allowNonSerializableProps,boolean allowNonPublicWriteMethod,boolean forceReload){
        Map<String,ClassSerializePropsCache> properties;
        ThreadLocalMapContainer<ThreeValueTuple<Class<?>,Boolean,Boolean>, Map<String,ClassSerializePropsCache>> threadCache = Thread_Cache_ClassSerializeInfo.get();
        // The cache key combines the class with both flags, so one class read with different flags
        // is cached separately; lookup depends on ThreeValueTuple equality.
        ThreeValueTuple<Class<?>,Boolean,Boolean> key = new ThreeValueTuple<>(clazz,allowNonSerializableProps,allowNonPublicWriteMethod);
        if(!forceReload){
            properties = threadCache.get(key);
            // An empty cached map counts as a miss.
            if(properties !=null && !properties.isEmpty()){
                return properties;
            }
        }
        // Empty results are not stored, so a class without eligible properties is re-parsed on
        // every call; forceReload replaces any existing entry.
        if(!(properties = parseSerializableProperties(clazz,allowNonSerializableProps,allowNonPublicWriteMethod)).isEmpty()) {
            threadCache.put(key,properties);
        }
        return properties;
    }
    public static Map<String,ClassSerializePropsCache> getSerializableProperties(Class<?> clazz,boolean allowNonSerializableProps,boolean allowNonPublicWriteMethod){
        return getSerializableProperties(clazz,allowNonSerializableProps,allowNonPublicWriteMethod,false);
    }

    /**
     * Defaults to allowing non-Serializable types and requiring public setters.
     */
    public static Map<String,ClassSerializePropsCache> getSerializableProperties(Class<?> clazz,boolean forceReload){
        return getSerializableProperties(clazz,true,false,forceReload);
    }

    public static Map<String,ClassSerializePropsCache> getSerializableProperties(Class<?> clazz){
        return getSerializableProperties(clazz,true,false,false);
    }

    /**
     * Collects eligible properties of the class and then of each superclass below Object,
     * returning them sorted by JSONField ordinal.
     */
    public static List<ClassSerializePropsCache> _parseSerializablePropertiesEx(Class<?> clazz,boolean allowNonSerializableProps,boolean allowNonPublicWriteMethod){
        List<ClassSerializePropsCache> properties = new LinkedList<>();
        Field field;
        Field[] fields= clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            field = fields[i];
            PropertyDescriptor descriptor;
            Method readMethod;
            Method writeMethod;

            try {
                // The PropertyDescriptor(String, Class) constructor requires a bean-style getter
                // and setter for the field name; a field lacking either throws
                // IntrospectionException and is skipped.
                descriptor = new PropertyDescriptor(field.getName(), clazz);

                readMethod = descriptor.getReadMethod();
                writeMethod = descriptor.getWriteMethod();
            }catch (IntrospectionException e){
                continue;
            }

            // Primitive field types are not assignable to Serializable, so they are also filtered
            // out when allowNonSerializableProps is false.
            if(readMethod == null || !Modifier.isPublic(readMethod.getModifiers())
                || (!allowNonPublicWriteMethod && (writeMethod == null || !Modifier.isPublic(writeMethod.getModifiers())))
                || Modifier.isStatic(field.getModifiers())   //过滤静态字段
                || Modifier.isTransient(field.getModifiers()) //过滤瞬态字段
                ||
                //是否需要禁止未实现序列化的字段加入到序列化列表
                (!allowNonSerializableProps && !Serializable.class.isAssignableFrom(field.getType()))
            ){
                continue;
            }

            String jsonFieldName;
            // JSONField(serialize=false) yields null and drops the field; an annotated name
            // replaces the Java name as the JSON name.
            if(StringUtils.isNotEmpty((jsonFieldName = isJSONFieldSerializable(field,field.getName())))){
                properties.add(new ClassSerializePropsCache(descriptor,field,jsonFieldName));
            }
        }
        Class<?> superClass = clazz.getSuperclass();
        if(superClass != null && !superClass.equals(Object.class)){
            // Superclass properties are appended after the subclass's own properties.
            properties.addAll(_parseSerializablePropertiesEx(superClass,allowNonSerializableProps,allowNonPublicWriteMethod));
        }

        //按照配置的序列化序号进行排序
        properties.sort(Comparator.comparingInt(propertyInfo -> {
            // List.sort is stable, so equal ordinals keep declaration order with subclass fields
            // first; fields a, b, c with ordinals 0, -1, 0 sort as b, a, c. Unannotated fields
            // count as ordinal 0.
            JSONField jsonField = propertyInfo.getField().getAnnotation(JSONField.class);
            return jsonField != null ? jsonField.ordinal() : 0;
        }));

        return properties;
    }
    public static Map<String,ClassSerializePropsCache> parseSerializableProperties(Class<?> clazz,boolean allowNonSerializableProps,boolean allowNonPublicWriteMethod){
        List<ClassSerializePropsCache> propertyList = _parseSerializablePropertiesEx(clazz,allowNonSerializableProps,allowNonPublicWriteMethod);
        // Returns the shared immutable empty map when nothing qualifies, so callers must not add
        // to the result.
        if(propertyList.isEmpty()) return Collections.EMPTY_MAP;
        Map<String,ClassSerializePropsCache> result = new LinkedHashMap<>(propertyList.size());
        for (ClassSerializePropsCache field: propertyList) {
            // The map is keyed by JSON name. A duplicate name, such as a superclass field sharing
            // a subclass field's JSONField name, replaces the earlier value but keeps the earlier
            // key's position in the LinkedHashMap.
            result.put(field.getFieldName(),field);
        }
        return result;
    }
    public static Map<String,ClassSerializePropsCache> parseSerializableProperties(Class<?> clazz){
        // Unlike getSerializableProperties(Class), this uncached form is strict on both flags.
        return parseSerializableProperties(clazz,false,false);
    }

    public static Map<String,ClassSerializePropsCache> getCustomSerializeFields(Class clazz,boolean forceReload){
        Map<String,ClassSerializePropsCache> properties;
        // A separate per-thread cache keyed by class alone is enough, because the name filter is
        // always "datas".
        ThreadLocalMapContainer<Class<?>, Map<String,ClassSerializePropsCache>> threadCache = Thread_Cache_Custom_Data_SerializeInfo.get();
        if(!forceReload){
            properties = threadCache.get(clazz);
            if(properties !=null && !properties.isEmpty()){
                return properties;
            }
        }
        if(!(properties = _parseCustomSerializeFieldsEx(clazz,new String[]{Data_FieldName})).isEmpty()) {
            threadCache.put(clazz,properties);
        }
        return properties;
    }
    public static Map<String,ClassSerializePropsCache> getCustomSerializeFields(Class clazz){
        return getCustomSerializeFields(clazz,false);
    }
    public static Map<String,ClassSerializePropsCache> getCustomSerializeFields(Type clazzType){
        return getCustomSerializeFields(parseClassFromType(clazzType),false);
    }

    /**
     * Returns the "datas" property if present, else null; the map holds at most one entry because
     * it is keyed by JSON name under that single filter. Errors from parseClassFromType propagate.
     */
    public static ClassSerializePropsCache getFirstCustomSerializeFields(Type clazzType){
        Map<String,ClassSerializePropsCache> map = getCustomSerializeFields(parseClassFromType(clazzType),false);
        if(map.isEmpty()) return null;
        return map.values().iterator().next();
    }



    /**
     * Reduces a reflective Type to a loadable class: a parameterized type uses its raw type, and a
     * type variable uses its first bound, so T extends Number gives Number and an unbounded T
     * gives Object. Anything else is loaded by its type name. Class.forName resolves through this
     * helper's class loader, and a missing class becomes IllegalArgumentException.
     */
    public static Class parseClassFromType(Type clazzType ){
        try {
            if(clazzType instanceof ParameterizedType){
                return Class.forName(((ParameterizedType) clazzType).getRawType().getTypeName());
            }
            if(clazzType instanceof TypeVariable){
                return parseClassFromType(((TypeVariable<?>) clazzType).getBounds()[0]);
            }
            return Class.forName(clazzType.getTypeName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e.getMessage(),e);
        }
    }

    public static Class parseClassFromName(Object clazzFullName){
        try {
            // String.valueOf turns null into "null", which then fails as an unknown class and
            // raises IllegalArgumentException.
            return Class.forName(String.valueOf(clazzFullName));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e.getMessage(),e);
        }
    }


    /**
     * Visits declared fields of the subclass first, then of each superclass, excluding Object. A
     * consumer returning false stops the whole walk, because the return comes before the
     * recursion.
     */
    public static void visitClassAllFields(Class clazz, Function<Field,Boolean> consumer){
        if(clazz == null || consumer == null) return;
        for(Field field : clazz.getDeclaredFields()){
            if(!consumer.apply(field)){
                return;
            }
        }
        Class<?> superClass = clazz.getSuperclass();
        if(superClass != null && !superClass.equals(Object.class)){
            visitClassAllFields(superClass,consumer);
        }
    }

    /**
     * Same traversal and early stop as visitClassAllFields, applied to declared methods of every
     * visibility.
     */
    public static void visitClassAllMethods(Class clazz,Function<Method,Boolean> consumer){
        if(clazz == null || consumer == null) return;
        for(Method method : clazz.getDeclaredMethods()){
            if(!consumer.apply(method)){
                return;
            }
        }
        Class<?> superClass = clazz.getSuperclass();
        if(superClass != null && !superClass.equals(Object.class)){
            visitClassAllMethods(superClass,consumer);
        }
    }


    /**
     * Resolves properties whose JSON names appear in propertyNames. Read and write methods come
     * from bean conventions or, when those are missing or unusable, from public methods annotated
     * with JSONField carrying the same name.
     */
    public static Map<String,ClassSerializePropsCache> _parseCustomSerializeFieldsEx(Class<?> clazz,String[] propertyNames){
        // A null class or an empty name list gives an immutable empty map.
        if(clazz == null || propertyNames == null || propertyNames.length == 0) return Collections.emptyMap();

        boolean useFilterPropertyNames = propertyNames !=null && propertyNames.length>0;
        Set<String> _filterNames = new HashSet<>(Arrays.asList(propertyNames));

        Map<String,ClassSerializePropsCache> properties = new LinkedHashMap<>(8);

        Set<String> lookupJsonProperties = new HashSet<>(8);

        // The consumer always returns true, so every field in the hierarchy is visited.
        visitClassAllFields(clazz,(Field field) -> {
            String jsonFieldName;
            if(StringUtils.isEmpty((jsonFieldName = isJSONFieldSerializable(field,field.getName())))
                 || Modifier.isStatic(field.getModifiers()) //静态字段跳过
                 || Modifier.isTransient(field.getModifiers()) //瞬态字段跳过
                 || (!useFilterPropertyNames && !ICustomJsonSerialize.class.isAssignableFrom(field.getType())) //非指定字段
                 || (useFilterPropertyNames && !_filterNames.contains(jsonFieldName))  //指定字段范围
            ){
                return true;
            }

            PropertyDescriptor descriptor;
            Method readMethod;
            Method writeMethod;
            try {
                try {
                    // The fallback descriptor has no accessors, so both the getter and the setter
                    // are queued for the annotation lookup below.
                    descriptor = new PropertyDescriptor(field.getName(), clazz);
                } catch (IntrospectionException ex) {
                    //没有标准的读写方法，稍后按JSONField注解查找
                    descriptor = new PropertyDescriptor(field.getName(), null, null);
                }

                // A getter is kept only when it is public and not marked
                // JSONField(serialize=false); otherwise it is cleared and the JSON name is queued
                // for lookup.
                if((readMethod = descriptor.getReadMethod()) == null || !Modifier.isPublic(readMethod.getModifiers())
                        || ( isJSONFieldSerializable(readMethod,readMethod.getName())== null  ) ){
                    //设置成null，稍后按JSONField注解查找读取方法
                    descriptor.setReadMethod(null);
                    lookupJsonProperties.add(jsonFieldName);
                }

                if((writeMethod = descriptor.getWriteMethod()) == null || !Modifier.isPublic(writeMethod.getModifiers())
                        || (isJSONFieldSerializable(writeMethod,writeMethod.getName()) == null)
                ){
                    //设置成null，稍后按JSONField注解查找写入方法
                    descriptor.setWriteMethod(null);
                    lookupJsonProperties.add(jsonFieldName);
                }
                // A later field with the same JSON name, for example one from a superclass,
                // overwrites the earlier entry.
                properties.put(jsonFieldName,new ClassSerializePropsCache(descriptor,field,jsonFieldName));
            } catch (IntrospectionException e) {
                throw new RuntimeException(e.getMessage());
            }
            return true;
        });

        if(!lookupJsonProperties.isEmpty()){
            // getMethods includes inherited public methods. A method annotated with a queued name
            // is taken as the write method if it has parameters and as the read method otherwise,
            // and later matches overwrite earlier ones.
            for (Method method: clazz.getMethods()) {
                if(!Modifier.isPublic(method.getModifiers())) continue;
                if(method.isAnnotationPresent(JSONField.class)){
                    JSONField jsonField = method.getAnnotation(JSONField.class);
                    // Annotations without an explicit name, or with serialize=false, cannot be
                    // matched.
                    if(!jsonField.serialize() || StringUtils.isEmpty(jsonField.name())){
                        continue;
                    }
                    if(lookupJsonProperties.contains(jsonField.name())){
                        if(method.getParameterCount() > 0 ){
                            //写入方法
                            properties.get(jsonField.name()).setWriteMethod(method);
                        }else{
                            //读取方法
                            properties.get(jsonField.name()).setReadMethod(method);
                        }
                    }
                }
            }
        }

        return properties;
    }

    /**
     * Walks up the hierarchy for a declared field of any visibility, returning null if no class
     * below Object declares it.
     */
    public static Field getField(Class<?> clazz,String fieldName){
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            Class<?> superClass = clazz.getSuperclass();
            if(superClass != null && !superClass.equals(Object.class)){
                return getField(superClass,fieldName);
            }
            return null;
        }
    }

    private static String isJSONFieldSerializable(AccessibleObject field,String objectName){
        if(!field.isAnnotationPresent(JSONField.class)) return objectName;
        JSONField jsonField = field.getAnnotation(JSONField.class);
        if(!jsonField.serialize()){
            return null;
        }
        return StringUtils.isNotEmpty(jsonField.name()) ? jsonField.name() : objectName;
    }


    //内部私有类型
    private static class ThreadLocalMapContainer<K,V>{
        /**
         * Plain HashMap without locking; each container lives in one thread's ThreadLocal, so only
         * that thread touches it.
         */
        private final Map<K,V> map = new HashMap<>(4);

        public V get(K key) {
            return map.get(key);
        }

        public void put(K key,V value){
            map.put(key,value);
        }

    }
}
