package kd.fi.v2.fah.serializer;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * 自定义标准Json数据序列化接口
 *
 */
public interface ICustomJsonSerialize extends Serializable {
    /**
     * 类版本值
     *
     * @return 缺省0,不为0时，用来配合类名称，标识序列化类格式
     */
    @JSONField(serialize = false)
    @JsonIgnore
    default int getVersion() {
        // Both annotations keep every flag getter out of fastjson and Jackson output; only the
        // "data" pair is written.
        return 0;
    }

    /**
     * 标志反序列化后是否需要重新序列化
     *
     * @return 缺省false: 序列化以后序列化数据不变, true: 反序列化后进一步处理，重新序列化时，数据可能改变
     */
    @JSONField(serialize = false)
    @JsonIgnore
    default boolean isNeedRebuildAfterDeSerialize() {
        // This flag defaults to false while rebuildAfterDeSerialize() defaults to true; they are
        // separate and overridden independently.
        return false;
    }

    /**
     * 是否区分大小写
     *
     * @return 缺省true 区分大小写
     */
    @JSONField(serialize = false)
    @JsonIgnore
    default boolean isCaseSensitive() {
        return true;
    }

    /**
     * 反序列化后是否需要进一步重建
     *
     * @return 缺省 true 反序列化后重建，false不用重建
     */
    @JSONField(serialize = false)
    @JsonIgnore
    default boolean rebuildAfterDeSerialize() {
        return true;
    }

    /**
     * 返回自定义标准Json序列化时，反序列化的类
     * 因为泛型擦除后，反序列化时不知道细节类型，需要从外部通过其他方法获取实际类型。
     *
     * @return 返回反序列化用类
     */
    @JSONField(serialize = false)
    @JsonIgnore
    Class getCustomSerializeClass();

    /**
     * 是否需要序列化: 子类重载它，依据本对象内部值，判断是否需要序列化当前对象
     *
     * @return 需要序列化返回true, 不需要序列化返回false
     */
    @JSONField(serialize = false)
    @JsonIgnore
    default boolean needToSerialize() {
        // When this returns false, CustomJsonSerializer writes JSON null in place of the object.
        return true;
    }

    /**
     * 只读：获取原始数据
     *
     * @return 子类返回属性值
     */
    @JSONField(name = "data")
    Object getJsonSerializeV();

    /**
     * 只写: 用原始数据重新设置值
     *
     * @param value 待反序列化的数据
     * @param clazz 反序列化用类
     * @param init  是否需要进一步重塑
     */
    @JSONField(name = "data")
    void setJsonSerializeV(Object value, Class clazz, boolean init);
}
