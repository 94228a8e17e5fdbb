/*
 * Base class for FAH cache services. It adds cache-only reads, load-with-reload, forced puts, a
 * per-service lock and descriptive settings. Each cache key is built from the key and params by
 * buildCacheTypeKey. Values are stored in cacheEntry as serialized strings and deserialized on
 * read. loadFromCache reads the cache unless forced, falls back to reloadFromResource, and writes
 * non-null results back with the default expiry. The service key doubles as the item key when
 * services are kept in a keyed collection.
 */
package kd.fi.v2.fah.cache.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.bd.cache.cacheservice.AbstractDataCacheService;
import kd.fi.bd.cache.cacheservice.IDataCacheEntry;
import kd.fi.bd.util.exception.KDExceptionBuilder;
import kd.fi.v2.fah.constant.enums.cache.FahRegisteredCacheTypeEnum;
import kd.fi.v2.fah.storage.IDataItemKey;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: Fah缓存框架的缓存数据服务基类
 */
public abstract class FahAbstractDataCacheService<MODEL, PARAM> extends AbstractDataCacheService<MODEL, PARAM> implements IDataItemKey<String> {
    private final static Log logger = LogFactory.getLog(FahAbstractDataCacheService.class);

    /**
     * 缓存类型,缓存服务类型相同,但若缓存实例数据不同,可用于区分不同实例的缓存服务.(如同为映射类型: 部门映射,客户映射,物料映射等)
     */
    protected FahRegisteredCacheTypeEnum cacheType;

    /**
     * 缓存服务Key
     */
    protected String cacheServiceKey;

    /**
     * 刷新间隔时间
     */
    protected int refreshInterval;

    /**
     * 最大缓存条目数
     */
    protected int maxCacheItemCnt;
    /**
     * 分布式存储层的分区号
     */
    protected int storageIndex;

    /**
     * 锁: 针对缓存服务加载相关任务加锁的对象
     */
    protected transient ReentrantLock cacheServiceLock = new ReentrantLock();

    protected FahAbstractDataCacheService(IDataCacheEntry cacheEntry, int experiedTime) {
        super(cacheEntry, experiedTime);
    }

    public FahAbstractDataCacheService(IDataCacheEntry cacheEntry) {
        super(cacheEntry);
    }

    /**
     * 若缓存中有数据则从缓存返回数据,不触发从资源刷新重新加载DataModel
     *
     * @param cacheKey  : key
     * @param keyParams : 内部生成实际缓存数据key所需的参数
     */
    public MODEL tryLoadFromCacheOnly(PARAM cacheKey, Object... keyParams) {
        // Builds the same key that loadFromCache uses, so both read the same slot. This path never
        // reloads.
        String cacheTypeKey = buildCacheTypeKey(cacheKey, keyParams);
        logger.info("{}: cacheServiceKey={}, cacheTypeKey={}, param={}, keyParams={}", this.getClass().getSimpleName(),
                cacheServiceKey, cacheTypeKey, cacheKey, keyParams);
        return tryLoadFromCacheOnly(cacheTypeKey);
    }

    /**
     * Returns null for an absent or empty string, a null deserialization result, a failed
     * validation, or any exception (which is logged). Callers cannot tell a miss from an error.
     */
    protected MODEL tryLoadFromCacheOnly(String cacheTypeKey) {
        MODEL resultData = null;
        try {
            String jsonString = cacheEntry.get(cacheTypeKey, String.class);
            logger.debug("jsonString={}", jsonString);
            // Continues only when the stored string is non-empty.
            if (!StringUtils.isNotEmpty(jsonString)) {
                return null;
            }
            resultData = deSerializeToModel(jsonString);
            if (resultData == null) {
                return null;
            }
            logger.debug("resultData={}", resultData);
            if (!validateDataModel(resultData)) {
                return null;
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            return null;
        }
        return resultData;
    }

    /**
     * 加载缓存:
     * <p> 若缓存中有数据则返回缓存数据,否则:
     * <p> 1) 若重载入标识:forceReloadFromResource为true或缓存数据不存在时,则从资源中重新加载数据(注:必须先实现IDataCacheService的reloadResource方法)
     * <p> 2) 存入缓存
     * <p>
     * 注：不支持尝试从资源（如文件或持久层）中重新加载数据：
     * <p>  1）若forceReloadFromResource=true，则一定从原来重新加载，如果该实现对象没有实现重新加载方法则抛出异常
     * <p>  2）若forceReloadFromResource=false，则缓存不存在数据时，则尝试重新加载，如果该实现对象没有实现重新加载方法则抛出异常
     *
     * @param forceReloadFromResource : 是否强制重载入标识
     * @param cacheKey                : 定位缓存实例所需要的参数
     * @param keyParams               ：定位缓存实例中的项所需要的参数
     */
    public MODEL loadFromCache(boolean forceReloadFromResource, PARAM cacheKey, Object... keyParams) {
        // 1. Key
        String cacheTypeKey = buildCacheTypeKey(cacheKey, keyParams);
        logger.info("{}: cacheServiceKey={}, cacheTypeKey={}, param={}, keyParams={}", this.getClass().getSimpleName(),
                cacheServiceKey, cacheTypeKey, cacheKey, keyParams);
        // 2. 尝试从缓存中获取数据
        MODEL resultData = null;
        // Starts as true, so a forced load skips the cache read entirely.
        boolean reloadFromDB = true;
        if (!forceReloadFromResource) {
            resultData = tryLoadFromCacheOnly(cacheTypeKey);
            // A null from the cache counts as a miss and triggers a reload.
            reloadFromDB = resultData == null;
        }
        // 3. 尝试从资源重新加载数据
        if (reloadFromDB && !isSupportReloadFromResource()) {
            throw new RuntimeException(String.format("Not Support Reload From Resource : [%s, %s]", cacheTypeKey, Arrays.deepToString(keyParams)));
        }
        if (reloadFromDB) {
            try {
                // Any reload failure is logged and rethrown as a KDBizException that names the
                // key.
                resultData = reloadFromResource(cacheKey, keyParams);
            } catch (Exception ex) {
                String msg = String.format("Reload [%s, %s] From Resource Error: %s", cacheTypeKey, Arrays.deepToString(keyParams),
                        ex.getMessage());
                logger.error(msg, ex);
                throw KDExceptionBuilder.buildKDBizException(msg, ex);
            }
            // 4. 存入缓存
            if (resultData != null) {
                // Uses the experiedTime field held by the base service.
                forcePutCache(cacheTypeKey, resultData, experiedTime);
            }
        }
        // 5. 返回
        return resultData;
    }

    /**
     * A null expiry uses the two-argument put, which passes no expiry to the cache entry.
     */
    public void forcePutCache(String cacheTypeKey, MODEL cacheData, Integer expiredTime) {
        if (expiredTime != null) {
            cacheEntry.put(cacheTypeKey, serializeToString(cacheData), expiredTime);
        } else {
            cacheEntry.put(cacheTypeKey, serializeToString(cacheData));
        }
    }

    public void forcePutCache(String cacheTypeKey, MODEL cacheData) {
        // Uses the service's default expiry.
        forcePutCache(cacheTypeKey, cacheData, experiedTime);
    }


    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String getItemKey() {
        // Null until setCacheServiceKey is called.
        return this.cacheServiceKey;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public ReentrantLock getCacheServiceLock() {
        return cacheServiceLock;
    }

    public void lock() {
        // Blocks until the lock is held. The same thread may lock again, and each lock needs a
        // matching unlock.
        this.cacheServiceLock.lock();
    }

    public void unlock() {
        // Throws IllegalMonitorStateException if the calling thread does not hold the lock.
        this.cacheServiceLock.unlock();
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public boolean tryLock() {
        // Returns false at once instead of waiting when another thread holds the lock.
        return this.cacheServiceLock.tryLock();
    }

    public FahRegisteredCacheTypeEnum getCacheType() {
        return cacheType;
    }

    public void setCacheType(FahRegisteredCacheTypeEnum cacheType) {
        this.cacheType = cacheType;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public int getMaxCacheItemCnt() {
        return maxCacheItemCnt;
    }

    public void setMaxCacheItemCnt(int maxCacheItemCnt) {
        this.maxCacheItemCnt = maxCacheItemCnt;
    }

    public int getStorageIndex() {
        return storageIndex;
    }

    public void setStorageIndex(int storageIndex) {
        this.storageIndex = storageIndex;
    }

    public String getCacheServiceKey() {
        return cacheServiceKey;
    }

    public void setCacheServiceKey(String cacheServiceKey) {
        this.cacheServiceKey = cacheServiceKey;
    }
}
