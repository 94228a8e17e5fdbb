/*
 * Connects fastjson to the custom JSON model in both directions. Reading parses the current JSON
 * object and passes it, with the target type and field name, to
 * CustomJsonSerializeHelper.parseJsonSerializeNodeWrapper. Writing emits null for null input. An
 * ICustomJsonSerialize object is wrapped in JsonSerializeNodeWrapper, or written as null when
 * needToSerialize is false. Any other object is written as a class chosen from the declared field
 * type.
 */
package kd.fi.v2.fah.serializer;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import kd.fi.v2.fah.models.serialize.JsonSerializeNodeWrapper;

/**
 * 通用标准Json序列化/反序列化组件
 *
 */
public class CustomJsonSerializer implements ObjectSerializer, ObjectDeserializer {

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        // The whole JSON object is read into a generic structure first, and only then converted
        // for the requested type.
        return (T) CustomJsonSerializeHelper.parseJsonSerializeNodeWrapper(parser.parseObject(), type, fieldName);
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }

    /**
     * Because && binds tighter than ||, this is true for any concrete class (neither interface nor
     * abstract), or for an anonymous class that is both public and static.
     */
    protected boolean isClassCanBeInstance(Class targetClassType) {
        return !targetClassType.isInterface() && !Modifier.isAbstract(targetClassType.getModifiers())
                || (targetClassType.isAnonymousClass() && Modifier.isPublic(targetClassType.getModifiers())
                && Modifier.isStatic(targetClassType.getModifiers()));
    }

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        if (object == null) {
            serializer.writeNull();
            return;
        }
        if (object instanceof ICustomJsonSerialize) {
            if (((ICustomJsonSerialize) object).needToSerialize()) {
                serializer.write(new JsonSerializeNodeWrapper(object));
            } else {
                serializer.writeNull();
            }
        } else {
            boolean needUseWrapper = false;
            Class outputClassType = object.getClass();
            Object outputBuf = object;
            if (fieldType != null) {
                if (fieldType instanceof ParameterizedType) {
                    // For a field declared as List<X>, the raw type List is tried first. Because
                    // List is an interface, the runtime class (for example ArrayList) is used
                    // instead.
                    outputClassType = (Class) ((ParameterizedType) fieldType).getRawType();

                    if (!isClassCanBeInstance(outputClassType)) {
                        outputClassType = object.getClass();
                    }
                } else if (fieldType instanceof TypeVariable) {
                    // A field declared with a type variable such as T loses its concrete type, so
                    // the runtime class is recorded in the wrapper to carry it into the output.
                    JsonSerializeNodeWrapper jsoWrapper = new JsonSerializeNodeWrapper(object);
                    jsoWrapper.setCustomSerializeClass(object.getClass());
                    outputBuf = jsoWrapper;
                    needUseWrapper = true;
                }
                // Reached only when a field type is given; a plain Class field type leaves
                // outputClassType as the runtime class.
                if (!isClassCanBeInstance(outputClassType)) {
                    throw new IllegalArgumentException(String.format("Class Type cannot be instantiation! Object.Class:%s, FieldName=%s, FieldType=%s", object.getClass(), fieldName, fieldType));
                }
            }
            // The wrapper goes through the normal write path so its own serializer handles it;
            // other objects are forced to be written as outputClassType.
            if (needUseWrapper) {
                serializer.write(outputBuf);
            } else {
                serializer.writeAs(outputBuf, outputClassType);
            }
        }
    }

}
