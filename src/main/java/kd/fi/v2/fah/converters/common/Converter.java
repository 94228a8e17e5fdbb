package kd.fi.v2.fah.converters.common;

/**
 * 类型转换器接口（序列化和反序列化，字符串和其他类型之间的转换）
 *
 * @param <T> 目标类型
 */
public interface Converter<T> {

    /**
     * 类型转换，当参数为null，返回默认值
     *
     * @param source       转换参数
     * @param defaultValue 参数为null默认值
     * @return T 类型对象
     * @throws IllegalArgumentException 如果使用时出现非法参数
     */
    T convert(Object source, T defaultValue);

    /**
     * 类型转换，当参数为null，返回null
     *
     * @param source 转换参数
     * @return T 类型对象
     * @throws IllegalArgumentException 如果使用时出现非法参数
     */
    default T convert(Object source) {
        return convert(source, null);
    }

    /**
     * 测试是否支持转换
     *
     * @param source 测试参数
     * @return true 能够转换为指定对象，否则false
     */
    default boolean test(Object source) {
        // A null source counts as convertible, because convert would just return the default.
        if (source == null) {
            return true;
        }
        try {
            // Any exception, or a null result, means the source cannot be converted.
            return convert(source, null) != null;
        } catch (Exception ex) {
            return false;
        }
    }

}
