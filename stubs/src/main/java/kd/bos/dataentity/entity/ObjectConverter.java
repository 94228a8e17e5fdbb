// Stand-in for the platform's class kd.bos.dataentity.entity.ObjectConverter, written from this project's calls:
// converts a value to a type (hands on to fastjson's TypeUtils); a null stays null where null is allowed.
package kd.bos.dataentity.entity;

import com.alibaba.fastjson.util.TypeUtils;

public class ObjectConverter {

    public static <T> T convert(Object value, Class<T> type, boolean enableNull) {
        if (value == null && enableNull) {
            return null;
        }
        if (value == null && type.isPrimitive()) {
            return TypeUtils.cast(0, type, null);
        }
        return TypeUtils.cast(value, type, null);
    }
}
