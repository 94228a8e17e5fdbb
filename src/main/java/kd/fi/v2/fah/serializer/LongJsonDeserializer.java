/*
 * Makes fastjson return a Long for this type even when the number fits in an Integer. Reading
 * parses the next value and passes it to ObjectConverterFactory with Long.class, and null stays
 * null. Writing hands the object back to fastjson's normal write.
 */
package kd.fi.v2.fah.serializer;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

import kd.fi.v2.fah.converters.common.ObjectConverterFactory;

/**
 * FastJson缺省数值处理方法: 数据 >Integer.MAX_VALUE或 数据 <Integer.MIN_VALUE，数值类型会从 默认Integer变化为 Long
 */
public class LongJsonDeserializer implements ObjectDeserializer, ObjectSerializer {
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        Object value = parser.parse();
        // Example: the JSON number 5 parses as an Integer and is requested back as Long.class.
        return value != null ? (T) ObjectConverterFactory.convert(value, Long.class) : null;
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        serializer.write(object);
    }
}
