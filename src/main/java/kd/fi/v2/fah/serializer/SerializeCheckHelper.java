/*
 * Test helper that checks an object survives a serialize and deserialize round trip. The JSON
 * check serializes the source and parses it back. It then serializes the parsed copy again and
 * asserts that both JSON strings are identical. Each text must also contain the given expected
 * values, and finally every read property of source and copy is compared through
 * compareSerializeModel. The Base64 check runs the same flow through SerializationUtils, but
 * without comparing the two strings. Overloads fill in null serializers (meaning default configs)
 * and an empty log prefix. One shared instance holds the optional log consumer.
 */
package kd.fi.v2.fah.serializer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.fi.v2.fah.cache.thread.ClassSerializePropsCache;
import kd.fi.v2.fah.utils.Assert;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;

/**
 * 序列化检查辅助类: 保证序列化和反序列化 数据一致
 *
 */
public class SerializeCheckHelper {
    /**
     * Created on the first getOrBuildInstance call and then reused by every later caller.
     */
    private static SerializeCheckHelper instance;
    private final Consumer<String> logOutputFunc;
    /**
     * Cached once, so a null consumer turns every printLog call into a no-op.
     */
    private final boolean enableLogOutput;

    private SerializeCheckHelper(Consumer<String> logOutputFunc) {
        this.logOutputFunc = logOutputFunc;
        this.enableLogOutput = this.logOutputFunc != null;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The consumer passed on
     * any later call is ignored.
     */
    public static synchronized SerializeCheckHelper getOrBuildInstance(Consumer<String> logOutputFunc) {
        if (SerializeCheckHelper.instance == null) {
            SerializeCheckHelper.instance = new SerializeCheckHelper(logOutputFunc);
        }
        return SerializeCheckHelper.instance;
    }

    private void printLog(String outputLogMsg) {
        if (this.enableLogOutput) {
            this.logOutputFunc.accept(outputLogMsg);
        }
    }

    /**
     * Builds a fresh config with the custom serializer registered for clazz only, so the override
     * does not leak into other serialization.
     */
    public static SerializeConfig buildSerializeConfig(Class clazz, ObjectSerializer serializer) {
        SerializeConfig serializeConfig = new SerializeConfig();
        serializeConfig.put(clazz, serializer);
        return serializeConfig;
    }

    public static ParserConfig buildParserConfig(Class clazz, ObjectDeserializer deserializer) {
        ParserConfig parserConfig = new ParserConfig();
        parserConfig.putDeserializer(clazz, deserializer);
        return parserConfig;
    }

    /**
     * 检查自定义标准Json序列化正确性
     *
     * @param source 待检查对象
     * @param clazz  待检查对象类
     */
    public <T> void checkJsonSerializeEx(T source, Class<T> clazz, SerializeConfig serializeConfig, ParserConfig parserConfig, boolean printLog, String logPrefix, Object... checkContainValues) {
        // A null source fails immediately, before any serialization is attempted.
        Assert.assertNotNull(source);

        if (printLog) {
            this.printLog(String.format("%s[%s] Json Serialize Check:", logPrefix, clazz.getName()));
        }

        String checkValueTxtBuf;
        T checkModel = null;
        // This default config is used for both passes whenever no custom serializeConfig is
        // supplied.
        SerializeConfig config = new SerializeConfig();
        String firstJsonStr = null;

        // Pass 0 serializes the source and pass 1 parses and re-serializes it, so the blank check
        // and contains checks below run on both JSON texts.
        for (int checkLoop = 0; checkLoop < 2; checkLoop++) {
            switch (checkLoop) {
                case 0:
                    firstJsonStr = serializeConfig != null ? JSON.toJSONString(source, serializeConfig, new SerializerFeature[0]) : JSON.toJSONString(source, config, new SerializerFeature[0]);
                    if (printLog) {
                        this.printLog(String.format("\t%sOriginal=%s", logPrefix, firstJsonStr));
                    }
                    checkValueTxtBuf = firstJsonStr;
                    break;
                case 1:
                    // Without a parserConfig, fastjson's global parser configuration is used.
                    checkModel = parserConfig != null ? (T) JSON.parseObject(firstJsonStr, clazz, parserConfig, new Feature[0]) : (T) JSON.parseObject(firstJsonStr, clazz);
                    Assert.assertNotNull(checkModel);

                    String reCheckJsonStr = serializeConfig != null ? JSON.toJSONString(checkModel, serializeConfig, new SerializerFeature[0]) : JSON.toJSONString(checkModel, config, new SerializerFeature[0]);
                    if (printLog) {
                        this.printLog(String.format("\t%sRe-Check=%s", logPrefix, reCheckJsonStr));
                    }
                    checkValueTxtBuf = reCheckJsonStr;
                    // The strings must match exactly, including field order. A type whose data
                    // changes after deserialization fails here.
                    Assert.assertEquals(firstJsonStr, reCheckJsonStr);
                    break;
                default:
                    continue;
            }

            Assert.assertTrue(checkValueTxtBuf != null && !"".equals(checkValueTxtBuf.trim()));

            if (checkContainValues != null && checkContainValues.length > 0) {
                for (Object check : checkContainValues) {
                    if (check == null) {
                        continue;
                    }
                    // Numbers and booleans are searched as ":" plus the value, so 12 matches
                    // "amount":12 and true matches ":true". Other values are searched in quotes,
                    // so abc must appear as "abc". Null expected values are skipped.
                    if (check instanceof Number || check instanceof Boolean) {
                        Assert.assertTrue(String.format("Expect Number Value:%s", check), checkValueTxtBuf != null && checkValueTxtBuf.contains(":" + check));
                    } else {
                        Assert.assertTrue(String.format("Expect String Value:%s", check), checkValueTxtBuf != null && checkValueTxtBuf.contains("\"" + check + "\""));
                    }
                }
            }
        }
        if (printLog) {
            this.printLog(String.format("\t%sCompare Serialize and De-Serialize Model Properties:", logPrefix));
        }
        // checkModel is the object parsed in pass 1.
        this.compareSerializeModel(source, checkModel, clazz);
    }

    public <T> void checkJsonSerializeEx(T source, Class<T> clazz, SerializeConfig serializeConfig, ParserConfig parserConfig, boolean printLog, Object... checkContainValues) {
        this.checkJsonSerializeEx(source, clazz, serializeConfig, parserConfig, printLog, "", checkContainValues);
    }

    public <T> void checkJsonSerialize(T source, Class<T> clazz, ObjectSerializer serializer, ObjectDeserializer deserializer, boolean printLog, String logPrefix, Object... checkContainValues) {
        // A null serializer or deserializer produces a null config, which makes
        // checkJsonSerializeEx fall back to the defaults.
        SerializeConfig serializeConfig = serializer != null ? SerializeCheckHelper.buildSerializeConfig(clazz, serializer) : null;
        ParserConfig parserConfig = deserializer != null ? SerializeCheckHelper.buildParserConfig(clazz, deserializer) : null;

        this.checkJsonSerializeEx(source, clazz, serializeConfig, parserConfig, printLog, logPrefix, checkContainValues);
    }

    /**
     * 检查自定义标准Json序列化正确性
     *
     * @param source 待检查对象
     * @param clazz  待检查对象类
     */
    public <T> void checkJsonSerialize(T source, Class<T> clazz, ObjectSerializer serializer, ObjectDeserializer deserializer, boolean printLog, Object... checkContainValues) {
        this.checkJsonSerialize(source, clazz, serializer, deserializer, printLog, "", checkContainValues);
    }

    /**
     * Performs one round trip without any assertions and returns the parsed copy. Without a
     * serializer, fastjson's global configuration is used.
     */
    public <T> T doJsonReSerialize(T source, Class<T> clazz, ObjectSerializer serializer, ObjectDeserializer deserializer, boolean printLog, String logPrefix) {
        if (printLog) {
            this.printLog(String.format("%s[%s] Get Json Re-Serialize Java Object:", logPrefix, clazz.getName()));
        }
        String firstJsonStr = serializer != null ? JSON.toJSONString(source, SerializeCheckHelper.buildSerializeConfig(clazz, serializer), new SerializerFeature[0]) : JSON.toJSONString(source);

        if (printLog) {
            this.printLog(String.format("\t%sOriginal=%s", logPrefix, firstJsonStr));
        }
        return deserializer != null ? (T) JSON.parseObject(firstJsonStr, clazz, SerializeCheckHelper.buildParserConfig(clazz, deserializer), new Feature[0]) : (T) JSON.parseObject(firstJsonStr, clazz);
    }

    public <T> T doJsonReSerialize(T source, Class<T> clazz, ObjectSerializer serializer, ObjectDeserializer deserializer, boolean printLog) {
        return this.doJsonReSerialize(source, clazz, serializer, deserializer, printLog, "");
    }

    public <T> T doJsonReSerialize(T source, Class<T> clazz, boolean printLog, String logPrefix) {
        return this.doJsonReSerialize(source, clazz, null, null, printLog, logPrefix);
    }

    public <T> T doJsonReSerialize(T source, Class<T> clazz, boolean printLog) {
        return this.doJsonReSerialize(source, clazz, null, null, printLog);
    }

    /**
     * 检查自定义标准Json序列化正确性
     *
     * @param source 待检查对象
     * @param clazz  待检查对象类
     */
    public <T> void checkJsonSerialize(T source, Class<T> clazz, boolean printLog, String logPrefix, Object... checkContainValues) {
        this.checkJsonSerialize(source, clazz, null, null, printLog, logPrefix, checkContainValues);
    }

    /**
     * 检查自定义标准Json序列化正确性
     *
     * @param source 待检查对象
     * @param clazz  待检查对象类
     */
    public <T> void checkJsonSerialize(T source, Class<T> clazz, boolean printLog, Object... checkContainValues) {
        this.checkJsonSerialize(source, clazz, null, null, printLog, "", checkContainValues);
    }

    /**
     * 比较2个模型对象中读方法的返回值是否相一致
     *
     * @param source      待比较源模型
     * @param checkTarget 待比较目标模型
     * @param clazz       模型的类
     * @param <T>         泛型
     */
    public <T> void compareSerializeModel(T source, T checkTarget, Class<T> clazz) {
        // The property set for clazz comes from CustomJsonSerializeHelper. Each property's getter
        // is invoked on both objects, and the two results are compared with
        // ICommonDataValueUtil.deepEquals.
        Map<String, ClassSerializePropsCache> fieldInfos = CustomJsonSerializeHelper.parseSerializableProperties(clazz, true, false);
        Object expectValue, checkValue;
        ClassSerializePropsCache currentFeild = null;
        try {
            for (ClassSerializePropsCache field : fieldInfos.values()) {
                currentFeild = field;
                expectValue = field.getReadMethod().invoke(source);
                checkValue = field.getReadMethod().invoke(checkTarget);
                if (Date.class.isAssignableFrom(field.getField().getDeclaringClass())) //时间按毫秒值比较
                {
                    expectValue = ((Date) expectValue).getTime();
                    checkValue = ((Date) checkValue).getTime();
                }
                // The failure message names the class, the property, and both values, so a
                // mismatch can be traced to a single field.
                Assert.assertTrue(
                        String.format("Error on field:[%s.%s], %s: \n\tExpect:%s, \n\tActual:%s", clazz.getName(), currentFeild.getFieldName(), currentFeild, expectValue, checkValue),
                        ICommonDataValueUtil.deepEquals(expectValue, checkValue));
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked and prefixed with the property that was
            // being read.
            throw new RuntimeException(currentFeild + ": " + e.getMessage(), e);
        }
    }

    /**
     * 检查SdkBase64序列化正确性
     *
     * @param source 待检查对象
     * @param clazz  待检查对象的类
     * @param <T>    泛型
     */
    public <T> void checkBase64Serialize(T source, Class<T> clazz, boolean printLog, String logPrefix) {
        // Unlike the JSON check, the two Base64 strings are only required to be non-null and are
        // never compared. The property comparison at the end is the real check.
        Assert.assertNotNull(source);

        if (printLog) {
            this.printLog(String.format("%s[%s] Base64 Serialize Check:", logPrefix, clazz.getName()));
        }
        String firstSerializeStr = SerializationUtils.serializeToBase64(source);
        if (printLog) {
            this.printLog(String.format("\t%sOriginal:%s", logPrefix, firstSerializeStr));
        }

        Assert.assertNotNull(firstSerializeStr);

        T checkModel = (T) SerializationUtils.deSerializeFromBase64(firstSerializeStr);

        Assert.assertNotNull(checkModel);

        String reCheckSerializeStr = SerializationUtils.serializeToBase64(checkModel);
        if (printLog) {
            this.printLog(String.format("\t%sRe-Check:%s", logPrefix, reCheckSerializeStr));
        }

        Assert.assertNotNull(reCheckSerializeStr);

        this.compareSerializeModel(source, checkModel, clazz);
    }

    /**
     * 检查SdkBase64序列化正确性
     *
     * @param source  待检查对象
     * @param clazz   待检查对象的类
     * @param <T>     泛型
     */
    public <T> void checkBase64Serialize(T source, Class<T> clazz, boolean printLog) {
        this.checkBase64Serialize(source, clazz, printLog, "");
    }
}
