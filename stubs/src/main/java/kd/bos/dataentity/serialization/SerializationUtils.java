// Stand-in for the platform's kd.bos.dataentity.serialization.SerializationUtils, written from this project's calls:
// Base64 text of the object's Java serialization.
package kd.bos.dataentity.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Base64;

public class SerializationUtils {

    public static String serializeToBase64(Object obj) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    @SuppressWarnings("unchecked")
    public static <T> T deSerializeFromBase64(String base64) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)))) {
            return (T) in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toJsonString(Object obj) {
        return com.alibaba.fastjson.JSON.toJSONString(obj);
    }

    /** An object's members keep their order, as the platform's reader keeps them. */
    public static <T> T fromJsonString(String json, Class<T> type) {
        return com.alibaba.fastjson.JSON.parseObject(json, type, com.alibaba.fastjson.parser.Feature.OrderedField);
    }

    public static <T> java.util.List<T> fromJsonStringToList(String json, Class<T> type) {
        return com.alibaba.fastjson.JSON.parseArray(json, type);
    }
}
