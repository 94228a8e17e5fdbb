/*
 * Holds the reflection handles that serialization needs for one bean property: its
 * PropertyDescriptor, the getter and setter taken from it, the backing Field, the name written
 * out, and whether the field's declared type implements ICustomJsonSerialize. Everything except
 * the two accessors is fixed at construction, and the accessors can be swapped later through their
 * setters.
 */
package kd.fi.v2.fah.cache.thread;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import kd.fi.v2.fah.serializer.ICustomJsonSerialize;

/**
* 可序列化属性
*/
public class ClassSerializePropsCache {

    /**
    * propety的描述
    */
    final PropertyDescriptor descriptor;

    /**
    * get方法
    */
    Method readMethod;

    /**
    * set方法
    */
    Method writeMethod;

    /**
    * field对象
    */
    final Field field;

    /**
     * 序列化时使用的字段名，如没进行重命名，则同field名
     */
    final String fieldName;

    /**
    * 是否自定义序列化类
    */
    final boolean isCustomSerialize;

    /**
     * Both descriptor and field are dereferenced, so neither may be null; a null fieldName falls
     * back to the field's own name, e.g. a field "amount" with no rename is output as "amount".
     */
    public ClassSerializePropsCache(PropertyDescriptor descriptor, Field field, String fieldName) {
        super();
        this.descriptor = descriptor;
        // PropertyDescriptor returns null for a missing getter or setter, so either accessor may
        // be null for read-only or write-only properties.
        this.readMethod = descriptor.getReadMethod();
        this.writeMethod = descriptor.getWriteMethod();
        this.field = field;
        if(fieldName == null){
            this.fieldName = field.getName();
        }else{
            this.fieldName = fieldName;
        }
        // Tests the field's declared type, not a runtime value: a field declared as Object that
        // holds an ICustomJsonSerialize instance is not flagged.
        this.isCustomSerialize = (ICustomJsonSerialize.class.isAssignableFrom(field.getType()));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ClassSerializePropsCache{");
        // The output name is labelled fieldOutputName and the Java field name is labelled
        // fieldName, so the labels do not follow the member names.
        builder.append("fieldOutputName='").append(fieldName).append('\'');
        builder.append(", fieldName='").append(field.getName()).append('\'');
        builder.append(", isCustomSerialize='").append(isCustomSerialize).append('\'');
        builder.append(", descriptor=").append(descriptor);
        builder.append(", readMethod=").append(readMethod);
        builder.append(", writeMethod=").append(writeMethod);
        builder.append(", field=").append(field);
        builder.append('}');
        return builder.toString();
    }

    public PropertyDescriptor getDescriptor() {

        return descriptor;
    }

    public Method getReadMethod() {

        return readMethod;
    }

    public Method getWriteMethod() {

        return writeMethod;
    }

    /**
     * Replacing an accessor leaves descriptor unchanged, so afterwards descriptor.getReadMethod()
     * may differ from readMethod.
     */
    public void setReadMethod(Method readMethod) {

        this.readMethod = readMethod;
    }

    public void setWriteMethod(Method writeMethod) {

        this.writeMethod = writeMethod;
    }

    public Field getField() {

        return field;
    }

    public String getFieldName() {

        return fieldName;
    }

    public boolean isCustomSerialize() {
        return isCustomSerialize;
    }
}
