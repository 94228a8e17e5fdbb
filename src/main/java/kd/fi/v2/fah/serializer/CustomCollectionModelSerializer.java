/*
 * Serializes a bean to a JSON object built from the properties CustomJsonSerializeHelper reports
 * for its class, calling each read method and skipping null values. It reads such an object back
 * by creating an instance of the target class and calling its write methods. Values implementing
 * ICustomJsonSerialize are wrapped in JsonSerializeNodeWrapper on output, and nested JSON objects
 * are handed to parseJsonSerializeNodeWrapper on input. Both directions take their property lists
 * from the same helper.
 */
package kd.fi.v2.fah.serializer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import kd.fi.bd.util.bean.IDataBeanUtil;
import kd.fi.v2.fah.cache.thread.ClassSerializePropsCache;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.models.serialize.JsonSerializeNodeWrapper;

public class CustomCollectionModelSerializer implements ObjectSerializer, ObjectDeserializer {

  private static final String Data_FieldName = "datas";

  public CustomCollectionModelSerializer() {

  }

  @Override
  public int getFastMatchToken() {
    return 0;
  }

  @Override
  public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
    SerializeWriter writer = serializer.getWriter();
    if (object == null) {
      writer.writeNull();
      return;
    }

    Map<String, ClassSerializePropsCache> serializeFields = CustomJsonSerializeHelper.getSerializableProperties(object.getClass(), true, false);
    if (serializeFields == null || serializeFields.isEmpty()) {
      // A class with no serializable properties is written as null, not as an empty object.
      writer.writeNull();
    } else {
      JSONObject jsonObject = new JSONObject();
      try {
        Object valueBuf;
        for (ClassSerializePropsCache fieldInfo : serializeFields.values()) {
          if ((valueBuf = fieldInfo.getReadMethod().invoke(object)) == null) {
            continue;
          }
          if (valueBuf instanceof ICustomJsonSerialize) {
            // Custom values that report nothing to serialize are left out entirely, so their key
            // is absent from the output.
            if (((ICustomJsonSerialize) valueBuf).needToSerialize()) {
              jsonObject.put(fieldInfo.getFieldName(), new JsonSerializeNodeWrapper(valueBuf));
            }
          } else {
            jsonObject.put(fieldInfo.getFieldName(), valueBuf);
          }
        }
      } catch (IllegalAccessException | InvocationTargetException e) {
        // Reflective failures surface as IOException, the only checked exception write declares.
        throw new IOException(e.getMessage(), e);
      }

      serializer.write(jsonObject);
    }

  }

  @Override
  public <T> T deserialze(DefaultJSONParser parser, Type type, Object o) {
    // The whole value is parsed up front: a JSON object is mapped onto the bean, a top-level array
    // is rejected, and any other value, including null, is returned as parsed.
    Object targetObject = parser.parse();
    if (targetObject instanceof JSONObject) {
      // 解析实际类名
      Class clazz;
      // For a generic type such as a parameterized collection, only its raw class is instantiated;
      // otherwise the class is looked up by the type name.
      if (ParameterizedType.class.isAssignableFrom(type.getClass())) { // 带参数的类型
        clazz = (Class) ((ParameterizedType) type).getRawType();
      } else {
        clazz = IDataBeanUtil.getClassByName(type.getTypeName());
      }
      if (clazz == null)
        return null;

      T resultObject = (T) IDataBeanUtil.getClassNewInstance(clazz);
      if (resultObject == null)
        return null;

      Map<String, ClassSerializePropsCache> serializeFields = CustomJsonSerializeHelper.getSerializableProperties(clazz, true, false);
      if (serializeFields == null || serializeFields.isEmpty())
        return parser.parseObject(type);

      JSONObject jsonObject = (JSONObject) targetObject;
      Object valueBuf;
      // Declared outside the loop so the catch block can name the field that failed.
      String fieldName = null;
      try {
        for (ClassSerializePropsCache fieldInfo : serializeFields.values()) {
          if (!jsonObject.containsKey(fieldName = fieldInfo.getFieldName()))
            continue;

          // Custom-serialized fields keep the raw JSON value so the branches below can handle it;
          // other fields are converted to the declared field type first.
          valueBuf = fieldInfo.isCustomSerialize() ? jsonObject.get(fieldName)
              : jsonObject.getObject(fieldName, fieldInfo.getField().getType());
          if (valueBuf == null)
            continue;
          else if (valueBuf instanceof JSONObject) {
            valueBuf = CustomJsonSerializeHelper.parseJsonSerializeNodeWrapper((JSONObject) valueBuf, fieldInfo.getField().getType(), fieldName);
          } else if (valueBuf instanceof JSONArray) {
            // Re-parsing against the generic type keeps element types, so a List of beans gets
            // bean elements rather than JSONObjects.
            valueBuf = JSONArray.parseObject(((JSONArray) valueBuf).toJSONString(), fieldInfo.getField().getGenericType());
          } else {
            valueBuf = ObjectConverterFactory.convert(valueBuf, fieldInfo.getField().getType());
          }

          if (valueBuf != null)
            fieldInfo.getWriteMethod().invoke(resultObject, valueBuf);
        }
      } catch (IllegalAccessException | InvocationTargetException | JSONException e) {
        throw new IllegalArgumentException(fieldName + " : " + e.getMessage(), e);
      }

      return resultObject;
    } else if (targetObject instanceof JSONArray) {
      throw new UnsupportedOperationException();
    } else {
      return (T) targetObject;
    }
  }
}
