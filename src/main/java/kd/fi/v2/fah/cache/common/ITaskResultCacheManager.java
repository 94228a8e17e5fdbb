package kd.fi.v2.fah.cache.common;

import kd.bos.entity.cache.IAppCache;
import kd.fi.bd.cache.cacheservice.IDataCacheEntry;

/**
 * Every overload here ends in the four-argument put, the three-argument get, getAndRemove or the
 * two-argument remove. The single-key overloads pass a null cacheTypeKey, so the key is used alone
 * with no type namespace.
 */
public interface ITaskResultCacheManager extends IAppCache, IDataCacheEntry {

    /**
     * 设置一个缓存对象，自定义过期时间，单位为秒
     * @param cacheTypeKey 缓存类型key, 从而确定键值空间, 由appNumber等组成
     * @param cacheKey 缓存Key
     * @param srcObject 待缓存的对象，支持基本类型数据，支持JavaBean
     * @param timeOut_Sec 超时时间，单位为秒
     * @return 是否设置成功
     */
    boolean put(final Object cacheTypeKey, final Object cacheKey, final Object srcObject, final int timeOut_Sec);

    /**
     * 设置一个缓存对象，使用默认过期时间
     * @param cacheKey 缓存Key
     * @param srcObject 待缓存的对象，支持基本类型数据，支持JavaBean
     * @return 是否设置成功
     */
    default boolean put(final Object cacheTypeKey, final Object cacheKey, final Object srcObject) {
        // -1 is the marker for the default expiry. The distributed implementation treats any value
        // of zero or less as "no explicit timeout".
        return put(cacheTypeKey, cacheKey, srcObject, -1);
    }

    /**
     * A null cacheTypeKey stores the value under the plain key, outside any type namespace.
     */
    default void put(final Object cacheKey, final Object srcObject) {
        put(null, cacheKey, srcObject, -1);
    }

    default void put(final Object cacheKey, final Object srcObject, final int timeOut_Sec) {
        put(null, cacheKey, srcObject, timeOut_Sec);
    }

    @Override
    default void put(final String cacheKey, final Object srcObject, final int timeOut_Sec) {
        put(null, cacheKey, srcObject, timeOut_Sec);
    }

    @Override
    default void put(final String cacheKey, final Object srcObject) {
        put(null, cacheKey, srcObject, -1);
    }

    /**
     * 取剪切板内指定Key缓存
     * @param cacheTypeKey 缓存类型key, 从而确定键值空间, 由appNumber等组成
     * @param cacheKey 缓存Key
     * @param srcObjectClassType 缓存里原对象类型
     * @param <T> 原对象类型
     * @return 如果能取到正常数据，则返回对应对象；否则返回null
     */
    <T> T get(final Object cacheTypeKey, final Object cacheKey,  final Class<T> srcObjectClassType);

    default String getString(final String cacheKey) {
        // Requesting String returns the stored text as is, with no parsing.
        return get(null, cacheKey, String.class);
    }

    default Object get(final String cacheKey) {
        return get(null, cacheKey, Object.class);
    }

    @Override
    default <T> T get(String cacheKey, Class<T> srcObjectClassType) {
        return get(null, cacheKey, srcObjectClassType);
    }

    /**
     * 取剪切板内指定Key缓存, 并在这之后将其移除
     * @param cacheTypeKey 缓存类型key, 从而确定键值空间, 由appNumber等组成
     * @param cacheKey 缓存key
     * @param srcObjectClassType 缓存里原对象类型
     * @param <T> 原对象类型
     * @return 如果能取到正常数据，则返回对应对象；否则返回null
     */
    <T> T getAndRemove(final Object cacheTypeKey, final Object cacheKey,  final Class<T> srcObjectClassType);

    /**
     * 移除剪切板内指定Key缓存
     * @param cacheTypeKey 缓存类型key, 从而确定键值空间, 由appNumber等组成
     * @param cacheKey 缓存key
     */
    void remove(final Object cacheTypeKey, final Object cacheKey);

    /**
     * 移除剪切板内指定缓存类型下的缓存
     * @param cacheTypeKey 缓存类型key
     */
    @Override
    default void remove(final String cacheTypeKey) {
        // Passes a null key to the two-argument remove. The implementation decides what that means
        // for the type.
        remove(cacheTypeKey, null);
    }

    /**
     * 不支持清空剪切板数据，调用即抛出异常
     */
    default void clear() {
        // Implementations may override this. The distributed service turns it into a no-op instead
        // of throwing.
        throw new IllegalArgumentException("Not Support!");
    }

    default String buildCacheTypeKey(final Object cacheType, Object ... prefixParams) {
        // Key building is delegated so that every implementation derives type keys in the same
        // format.
        return FahCacheUtilHelper.buildCacheTypeKey(cacheType, prefixParams);
    }
}
