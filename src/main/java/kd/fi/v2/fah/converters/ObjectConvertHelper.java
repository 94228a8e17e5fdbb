package kd.fi.v2.fah.converters;

import kd.fi.v2.fah.converters.common.Converter;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;

/**
 * object 转换帮助类
 *
 */
public class ObjectConvertHelper {

    /**
     * 类型转换
     *
     * @param propertyType 类类型
     * @param fieldValue   字段值
     * @return 转换后对象
     */
    public static Object convert(Class<?> propertyType, Object fieldValue) {
        // Looks up the converter registered for the target type and converts the value with it.
        Converter<?> converter = ObjectConverterFactory.getConverter(propertyType);

        return converter.convert(fieldValue);
    }
}
