/*
 * Wraps fastjson and the platform's Base64 serialization behind one shared instance whose
 * SerializeConfig and ParserConfig hold custom per-class serializers and deserializers. Callers
 * register handlers through registerDefaultCustomSerializer. Every later JSON write or parse
 * through this instance, including the static shortcuts, uses that shared configuration, so a
 * registration made before first use affects every caller. Writing always skips transient fields,
 * and reading returns null instead of parsing when the text is empty or no target type is given.
 */
package kd.fi.v2.fah.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.InputStream;
import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;

public class FahSerializeHelper {
    /**
     * Shared by all callers of the singleton; entries added here change how every later
     * toJSONString call renders that class.
     */
    private final SerializeConfig serializeConfig = new SerializeConfig();
    private final ParserConfig parserConfig = new ParserConfig();
    private static final FahSerializeHelper _instance = new FahSerializeHelper();
    private FahSerializeHelper(){}
    public static FahSerializeHelper getInstance(){
        return _instance;
    }

    public void registerDefaultCustomSerializer(Class clazz, ObjectSerializer serializer, ObjectDeserializer deserializer){
        // Either handler may be null, in which case only the other side is registered for the
        // class.
        if(serializer != null) {
            this.serializeConfig.put(clazz, serializer);
        }
        if(deserializer != null){
            this.parserConfig.putDeserializer(clazz, deserializer);
        }
    }

    public String toJSONString(Object source, boolean prettyFormat){
        // A null source returns null without calling fastjson.
        if(source == null){
            return null;
        }
        if(prettyFormat){
            return JSON.toJSONString(source, serializeConfig, SerializerFeature.PrettyFormat,
                    // 跳过 transient 字段
                    SerializerFeature.SkipTransientField);
        }else {
            return JSON.toJSONString(source, serializeConfig,
                    // 跳过 transient 字段
                    SerializerFeature.SkipTransientField);
        }
    }

    public String toJSONString(Object source){
        return toJSONString(source, false);
    }

    public static <T> T fromJsonString(String jsonString, Class<T> classType){
        // Static shortcut onto the singleton, so it uses the same registered deserializers as the
        // instance methods.
        return _instance.parse(jsonString, classType);
    }

    public static <T> List<T> fromJsonArrayString(String jsonArrayString, Class<T> classType){
        return _instance.parseArray(jsonArrayString, classType);
    }

    public static String toJsonString(Object source){
        return _instance.toJSONString(source);
    }

    public <T> T parse(String jsonString, Class<T> classType){
        if(!StringUtils.isEmpty(jsonString) && classType != null){
            return JSON.parseObject(jsonString, classType, parserConfig);
        }else {
            return null;
        }
    }

    public <T> List<T> parseArray(String jsonString, Class<T> classType){
        if(!StringUtils.isEmpty(jsonString) && classType != null){
            return JSON.parseArray(jsonString, classType, parserConfig);
        }else {
            return null;
        }
    }

    public String serializeToBase64(Object source){
        return SerializationUtils.serializeToBase64(source);
    }

    public <T> T deSerializeFromBase64(String base64String){
        // The cast is unchecked: if T does not match the stored object's class, the
        // ClassCastException surfaces at the caller's assignment, not here.
        return (T)SerializationUtils.deSerializeFromBase64(base64String);
    }

    public InputStream getJsonInputStream(Object source){
        // Serializes in compact form with the shared config before wrapping the text as a stream.
        return StringUtils.getInputStream(toJSONString(source));
    }
}
