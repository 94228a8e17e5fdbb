/*
 * The key constant matches the getter's bean property name, whose default value is the instance's
 * runtime class.
 */
package kd.fi.v2.fah.serializer;

/**
 * 标识序列化输出类名为要求值而不是类实例实际类型
 *
 */
public interface ICustomJsonSerializeOutputClassName {
    String Custom_JSON_Real_Class_Type_Key = "__$custom_json_real_class$";

    default Class get__$custom_json_real_class$() {
        return this.getClass();
    }
}
