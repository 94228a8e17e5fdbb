/*
 * Wraps one shared distributed cache region named "fah" behind the task-result cache interface,
 * turning every key and type key into a string with String.valueOf before it reaches the cache.
 * Single objects are stored as text: strings go in as they are and other objects as JSON, and
 * reads either hand back that text or parse it into the requested class. Keys are flat when the
 * type key is null and two-level (type, key) otherwise, so a value must be read and removed with
 * the same null or non-null type key it was written with. Besides single values, the class offers
 * string lists (with Long ID lists built on top of them) and counter increments and decrements on
 * the same region.
 */
package kd.fi.v2.fah.cache.common;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.fi.v2.fah.utils.FahSerializeHelper;

/**
 * 分布式缓存实现类
 */
public class SimpleDataDistributeCacheService implements ITaskResultCacheManager {

    /**
     * Static and shared by every caller in the process, so all methods of the singleton read and
     * write the same region.
     */
    private static final DistributeSessionlessCache cacheInstance = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("fah");

    private static final SimpleDataDistributeCacheService instance = new SimpleDataDistributeCacheService();

    public static SimpleDataDistributeCacheService getInstance() {
        return instance;
    }

    /**
     * Reads the stored string array and maps each element with the caller's mapper; a missing or
     * empty list gives an empty immutable list rather than null, so callers can iterate without a
     * null check.
     */
    public <T> List<T> getValueList(final Object cacheKey, Function <String, ? extends T> mapper) {
        String[] idStringArray = cacheInstance.getList(String.valueOf(cacheKey));
        if (idStringArray == null || idStringArray.length == 0) {
            return Collections.emptyList();
        }
        return Arrays.stream(idStringArray)
                .map(mapper)
                .collect(Collectors.toList());
    }

    /**
     * Converts the non-null values to strings and appends them under one list key; a null key,
     * null collection or empty collection writes nothing and returns 0.
     */
    public<T> int putValueList(Object cacheKey, Collection<? extends T> values, Function<T, String> mapper, int timeoutSeconds, TimeUnit timeUnit) {
        if (cacheKey == null || values == null || values.isEmpty()) {
            return 0;
        }
        // Sized for all values and filled from the front; i counts only the non-null ones, so it
        // ends as the number of strings actually produced.
        String[] idStr = new String[values.size()];
        int i = 0;
        for (T v : values) {
            if (v == null) {
                continue;
            }
            idStr[i++] = mapper.apply(v);
        }
        // 跳过的null元素不写入缓存
        if (i == 0) {
            return 0;
        }
        // Trims the unused tail so no null slots are sent: for [1, null, 3] the array starts as
        // length 3, i ends at 2, and ["1", "3"] is written.
        if (i < idStr.length) {
            idStr = Arrays.copyOf(idStr, i);
        }
        // A timeout of 0 or less writes the list with no expiry; otherwise a null time unit falls
        // back to seconds. The return value is whatever addList reports.
        return timeoutSeconds <= 0 ? cacheInstance.addList(String.valueOf(cacheKey), idStr) :
                cacheInstance.addList(String.valueOf(cacheKey), idStr, timeoutSeconds,  timeUnit == null ? TimeUnit.SECONDS : timeUnit);
    }

    /**
     * Each stored string is parsed with Long.parseLong, so an entry that is not a decimal long
     * makes the whole read throw NumberFormatException.
     */
    public List<Long> getIDList(final Object cacheKey) {
        return getValueList(cacheKey, Long::parseLong);
    }

    public int putIDList(final Object cacheKey, final Collection<Long> ids, int timeoutSeconds, TimeUnit timeUnit) {
        return putValueList(cacheKey, ids, String::valueOf, timeoutSeconds, timeUnit);
    }

    public int putIDList(final Object cacheKey, final Collection<Long> ids, int timeoutSeconds) {
        return putValueList(cacheKey, ids, String::valueOf, timeoutSeconds, TimeUnit.SECONDS);
    }

    public int putIDList(final Object cacheKey, final Collection<Long> ids) {
        return putValueList(cacheKey, ids, String::valueOf, -1, TimeUnit.SECONDS);
    }

    /**
     * Core write path that every put and putEx overload funnels into; it rejects a null key or
     * null value with false and otherwise returns true once the cache call completes.
     */
    public boolean put(final Object cacheTypeKey, final Object cacheKey, final Object srcObject, int timeoutSeconds, TimeUnit timeUnit) {
        if (cacheKey == null || srcObject == null){
            return false;
        }

        // Strings are stored raw so they can be read back without a JSON round trip; any other
        // object is serialized to JSON text.
        String outputValue = srcObject instanceof String ? (String) srcObject :
                FahSerializeHelper.getInstance().toJSONString(srcObject);

        // Timeout 0 or less means the entry is written without an expiry; the null type-key check
        // then chooses the flat key or the two-level key.
        if (timeoutSeconds <= 0){
            if (cacheTypeKey == null){
                cacheInstance.put(String.valueOf(cacheKey), outputValue);
            }else {
                cacheInstance.put(String.valueOf(cacheTypeKey), String.valueOf(cacheKey), outputValue);
            }
        }else{
            if (cacheTypeKey == null){
                cacheInstance.put(String.valueOf(cacheKey), outputValue, timeoutSeconds,  timeUnit == null ? TimeUnit.SECONDS : timeUnit);
            }else{
                cacheInstance.put(String.valueOf(cacheTypeKey), String.valueOf(cacheKey), outputValue, timeoutSeconds,  timeUnit == null ? TimeUnit.SECONDS : timeUnit);
            }
        }

        return true;
    }

    @Override
    public boolean put(Object cacheTypeKey, Object cacheKey, Object srcObject, int timeOut_Sec) {
        return put(cacheTypeKey, cacheKey, srcObject, timeOut_Sec, TimeUnit.SECONDS);
    }

    @Override
    public boolean put(Object cacheTypeKey, Object cacheKey, Object srcObject) {
        return put(cacheTypeKey, cacheKey, srcObject, -1, TimeUnit.SECONDS);
    }

    public boolean putEx(final Object cacheKey, final Object srcObject, int timeoutSeconds) {
        return put(null, cacheKey, srcObject, timeoutSeconds, TimeUnit.SECONDS);
    }

    public boolean putEx(final Object cacheKey, final Object srcObject) {
        return put(null, cacheKey, srcObject, -1, TimeUnit.SECONDS);
    }

    @Override
    public void put(String cacheKey, Object srcObject) {
        putEx(cacheKey, srcObject);
    }

    @Override
    public void put(String cacheKey, Object srcObject, int timeOut_Sec) {
        putEx(cacheKey, srcObject, timeOut_Sec);
    }

    public int getListLength(Object key) {
        return cacheInstance.getListLength(String.valueOf(key));
    }

    /**
     * Returns null for a null key or null target class; the type key must match how the value was
     * written, since flat and two-level keys are looked up separately.
     */
    @Override
    public <T> T get(Object cacheTypeKey, Object cacheKey, Class<T> srcObjectClassType) {
        if (cacheKey == null || srcObjectClassType == null){
            return null;
        }

        String cacheValue = cacheTypeKey == null ? (String) cacheInstance.get(String.valueOf(cacheKey)) :
                (String) cacheInstance.get(String.valueOf(cacheTypeKey), String.valueOf(cacheKey));

        // For String or Object targets the cached text is returned as is, so asking for Object
        // yields the raw JSON string, not a deserialized object.
        if (String.class.isAssignableFrom(srcObjectClassType) || Object.class.equals(srcObjectClassType)){
            return (T) cacheValue;
        }else{
            // Other targets are parsed from JSON into the given class; an absent entry stays null
            // instead of being passed to the parser.
            return cacheValue == null ? null : FahSerializeHelper.getInstance().parse(cacheValue, srcObjectClassType);
        }
    }

    public <T> T getEx(final Object cacheKey,  final Class<T> srcObjectClassType){
        return get(null, cacheKey, srcObjectClassType);
    }

    @Override
    public <T> T get(String cacheKey, Class<T> srcObjectClassType) {
        return getEx(cacheKey, srcObjectClassType);
    }

    @Override
    public String getString(String cacheKey) {
        return getEx(cacheKey, String.class);
    }

    @Override
    public Object get(String cacheKey) {
        // Reads the value as a raw string, which matches what the Object branch of get would
        // return.
        return getEx(cacheKey, String.class);
    }

    /**
     * The removal happens only when a non-null value came back, so an absent key causes no remove
     * call.
     */
    @Override
    public <T> T getAndRemove(Object cacheTypeKey, Object cacheKey, Class<T> srcObjectClassType) {
        T result = get(cacheTypeKey, cacheKey, srcObjectClassType);
        if (result != null){
            remove(cacheTypeKey, cacheKey);
        }
        return result;
    }

    public void removeEx(Object key) {
        cacheInstance.remove(String.valueOf(key));
    }


    public void remove(String[] keys) {
        cacheInstance.remove(keys);
    }

    /**
     * A null type removes the flat key; otherwise only the two-level entry under that type is
     * removed.
     */
    @Override
    public void remove(Object type, Object key) {
        if (type == null) {
            cacheInstance.remove(String.valueOf(key));
            return;
        }
        cacheInstance.remove(String.valueOf(type), String.valueOf(key));
    }

    public void remove(String type, String[] keys) {
        cacheInstance.remove(String.valueOf(type), keys);
    }

    @Override
    public void remove(String cacheKey) {
        cacheInstance.remove(cacheKey);
    }

    public void removeType(final Object type) {
        cacheInstance.remove(String.valueOf(type));
    }

    /**
     * Overrides the interface default that throws, so calling clear here does nothing and leaves
     * every entry in place.
     */
    @Override
    @Deprecated
    public void clear() {
        //暂时不支持
    }

    public boolean contains(Object key) {
        return cacheInstance.contains(String.valueOf(key));
    }

    public boolean contains(Object type, String key) {
        return cacheInstance.contains(String.valueOf(type), String.valueOf(key));
    }

    /**
     * 获取指定类型下所有key
     */
    public List<String> getKeys(final Object type) {
        return cacheInstance.getKeys(String.valueOf(type));
    }

    public List<String> getKeysWithPrefix(final Object type, final String prefix) {
        return cacheInstance.getKeysWithPrefix(String.valueOf(type), prefix);
    }

    public List<String> getKeysWithPrefix(final String prefix) {
        return cacheInstance.getKeysWithPrefix(prefix);
    }

    public long inc(Object key, int timeoutSeconds) {
        return inc(String.valueOf(key), timeoutSeconds, TimeUnit.SECONDS);
    }

    /**
     * A null time unit falls back to seconds, as in the other timed calls.
     */
    public long decr(Object key, int timeout, TimeUnit timeUnit) {
        return cacheInstance.decr(String.valueOf(key), timeout, timeUnit == null ? TimeUnit.SECONDS : timeUnit);
    }

    public long decr(Object key, int timeoutSeconds) {
        return decr(String.valueOf(key), timeoutSeconds, TimeUnit.SECONDS);
    }

    /**
     * Increments the counter and applies the given timeout through the cache's own inc call, with
     * seconds used when the unit is null.
     */
    public long inc(Object key, int timeout, TimeUnit timeUnit) {
        return cacheInstance.inc(String.valueOf(key), timeout, timeUnit == null ? TimeUnit.SECONDS : timeUnit);
    }

    public long inc(Object key) {
        return cacheInstance.inc(String.valueOf(key));
    }

    public long incrBy(Object key, int amount) {
        return cacheInstance.incrBy(String.valueOf(key), amount);
    }

    public long decr(Object key) {
        return cacheInstance.decr(String.valueOf(key));
    }

    /**
     * Delegates to the interface default, which builds the key through FahCacheUtilHelper.
     */
    @Override
    public String buildCacheTypeKey(Object cacheType, Object... prefixParams) {
        return ITaskResultCacheManager.super.buildCacheTypeKey(cacheType, prefixParams);
    }
}
