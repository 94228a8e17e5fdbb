/*
 * Describes the limits for temporary task data: whether an external cache may be used, whether
 * adding data beyond the external limit should block and for how long, and the maximum entry
 * counts in local memory and in the external cache. The no-argument constructor takes its values
 * from the defaults in CacheDataConfigFactory, while the other constructors take them from the
 * caller. canPutInternalCache checks a current size against the local limit, where -1 means no
 * limit. equals and hashCode compare all five fields, so a copy equals its source until one of
 * them is changed through a setter.
 */
package kd.fi.v2.fah.cache.common.config;

import java.io.Serializable;
import java.util.Objects;

/**
 * 针对Fah运行过程中临时存在的数据, 需要设置相关设置, 来限定加载到内存或远程服务的临时数据
 */
public class TaskProcessDataCacheConfig implements Serializable {
    /**
     * 是否允许使用外部缓存服务
     */
    private boolean allowExternalCacheService;
    /**
     * 当外部缓存超过最大限制时, 对于新增的数据, 是否堵塞以进行等待
     */
    private boolean      blockOnExcess;

    /**
     * 阻塞时, 等待最长时间
     */
    private long         blockWaitTimeOut;

    /**
     * 本地内存中最大缓存数
     */
    private int          maxInternalCacheCnt;

    /**
     * 外部内存中最大缓存数
     */
    private int          maxExternalCacheCnt;

    /**
     * Gives external cache allowed, blocking on, a 300000 ms wait, 20 local entries and 2000
     * external entries; this is the configuration CacheDataConfigFactory registers as its template
     * and default.
     */
    public TaskProcessDataCacheConfig() {
        this.allowExternalCacheService = true;
        this.blockOnExcess = true;
        this.blockWaitTimeOut = CacheDataConfigFactory.Default_Block_WaitTimeOut;
        this.maxInternalCacheCnt = CacheDataConfigFactory.Default_Max_Internal_Cache_Cnt;
        this.maxExternalCacheCnt = CacheDataConfigFactory.Default_Max_External_Cache_Cnt;
    }

    /**
     * blockOnExcess and blockWaitTimeOut are not assigned here, so they keep the Java defaults
     * false and 0 instead of the factory defaults.
     */
    public TaskProcessDataCacheConfig(boolean allowExternalCacheService, int maxInternalCacheCnt, int maxExternalCacheCnt) {
        this.allowExternalCacheService = allowExternalCacheService;
        this.maxInternalCacheCnt = maxInternalCacheCnt;
        this.maxExternalCacheCnt = maxExternalCacheCnt;
    }

    public TaskProcessDataCacheConfig(boolean allowExternalCacheService, boolean blockOnExcess, long blockWaitTimeOut, int maxInternalCacheCnt, int maxExternalCacheCnt) {
        this.allowExternalCacheService = allowExternalCacheService;
        this.blockOnExcess = blockOnExcess;
        this.blockWaitTimeOut = blockWaitTimeOut;
        this.maxInternalCacheCnt = maxInternalCacheCnt;
        this.maxExternalCacheCnt = maxExternalCacheCnt;
    }

    @Override
    public String toString() {
        return "TaskProcessDataCacheConfig{" +
                "allowExternalCacheService=" + allowExternalCacheService +
                ", blockOnExcess=" + blockOnExcess +
                ", blockWaitTimeOut=" + blockWaitTimeOut +
                ", maxInternalCacheCnt=" + maxInternalCacheCnt +
                ", maxExternalCacheCnt=" + maxExternalCacheCnt +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (!(o instanceof TaskProcessDataCacheConfig)){
            return false;
        }
        TaskProcessDataCacheConfig that = (TaskProcessDataCacheConfig) o;
        return allowExternalCacheService == that.allowExternalCacheService &&
                blockOnExcess == that.blockOnExcess &&
                blockWaitTimeOut == that.blockWaitTimeOut &&
                maxInternalCacheCnt == that.maxInternalCacheCnt &&
                maxExternalCacheCnt == that.maxExternalCacheCnt;
    }

    @Override
    public int hashCode() {
        return Objects.hash(allowExternalCacheService, blockOnExcess, blockWaitTimeOut, maxInternalCacheCnt, maxExternalCacheCnt);
    }

    /**
     * True when the local limit is -1 (unlimited) or still above the current size: with a limit of
     * 20, a size of 19 gives true and a size of 20 gives false.
     */
    public boolean canPutInternalCache(int currentSize){
        return maxInternalCacheCnt == -1 || maxInternalCacheCnt > currentSize;
    }

    /**
     * Builds a new instance from all five fields, so changing the copy through its setters leaves
     * the original, such as the shared factory template, unchanged.
     */
    public TaskProcessDataCacheConfig copy(){
        return new TaskProcessDataCacheConfig(this.allowExternalCacheService, this.blockOnExcess, this.blockWaitTimeOut, this.maxInternalCacheCnt, this.maxExternalCacheCnt);
    }

    public boolean isAllowExternalCacheService() {
        return allowExternalCacheService;
    }

    public void setAllowExternalCacheService(boolean allowExternalCacheService) {
        this.allowExternalCacheService = allowExternalCacheService;
    }

    public boolean isBlockOnExcess() {
        return blockOnExcess;
    }

    public void setBlockOnExcess(boolean blockOnExcess) {
        this.blockOnExcess = blockOnExcess;
    }

    public long getBlockWaitTimeOut() {
        return blockWaitTimeOut;
    }

    public void setBlockWaitTimeOut(long blockWaitTimeOut) {
        this.blockWaitTimeOut = blockWaitTimeOut;
    }

    public int getMaxInternalCacheCnt() {
        return maxInternalCacheCnt;
    }

    /**
     * Unlike the other setters, this one returns the new value.
     */
    public int setMaxInternalCacheCnt(int maxInternalCacheCnt) {
        this.maxInternalCacheCnt = maxInternalCacheCnt;
        return maxInternalCacheCnt;
    }

    public int getMaxExternalCacheCnt() {
        return maxExternalCacheCnt;
    }

    public void setMaxExternalCacheCnt(int maxExternalCacheCnt) {
        this.maxExternalCacheCnt = maxExternalCacheCnt;
    }
}
