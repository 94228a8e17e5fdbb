/*
 * Holds the settings for taking a distributed lock around a processing unit: whether to lock, the
 * key prefix, the reentry flag and the wait time. It also carries the state of the current run:
 * the lock key, the DLock and a locked flag. The run fields are transient, so Java serialization
 * skips them. buildLockKey joins the prefix with a caller-supplied value. close releases the held
 * DLock, which makes the model usable in try-with-resources.
 */
package kd.fi.v2.fah.engine.config.impl;

import java.util.Collection;

import kd.bos.dlock.DLock;
import kd.fi.v2.fah.engine.config.common.SimpleAbstractProcessorCfgModel;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;

/**
 * <p>
 * 数据锁处理配置模型
 *
 */
public class ProcessLockCfgModel  extends SimpleAbstractProcessorCfgModel implements AutoCloseable {

    private static final String Default_LockKey_Prefix = "fi/fah/ProcessorUnit/";
    protected boolean isNeedLock;           // 是否需要加锁
    protected String lockKeyPrefix;         // 锁key前缀
    protected boolean useReentryKey;        // 是否使用重入锁key
    protected long waitForLockTime;         // 获取锁等待时长


    protected transient String lockKey;     // 本次加锁key
    protected transient DLock _lock;        // 本次使用的锁
    protected transient boolean isLocked = false;

    /**
     * The no-argument form requires a lock by default.
     */
    public ProcessLockCfgModel() {
        this(true);
    }

    public ProcessLockCfgModel(boolean isNeedLock) {
        this.isNeedLock = isNeedLock;
        // New models start with the default prefix, no reentry key and a wait time of 0.
        this.lockKeyPrefix = Default_LockKey_Prefix;
        this.useReentryKey = false;
        this.waitForLockTime = 0;
    }

    @Override
    public Collection<String> doValidate() {
        // Returns null rather than an empty collection.
        return null;
    }

    public String getLockKeyPrefix() {
        return lockKeyPrefix;
    }

    @Override
    public DataProcessorClassTypeEnum getProcessorClassType() {
        return DataProcessorClassTypeEnum.Data_Lock;
    }

    public String buildLockKey(Object lockKey) {
        // Example: with the default prefix and value 42 the key is "fi/fah/ProcessorUnit/42". With
        // a null prefix it is just "42", and a null value becomes the text "null".
        return this.lockKeyPrefix == null ? String.valueOf(lockKey) : this.lockKeyPrefix + String.valueOf(lockKey);
    }

    // ---------------------------------------------------------------------------------------------
    // Getters & Setters
    // ---------------------------------------------------------------------------------------------

    public void setLockKeyPrefix(String lockKeyPrefix) {
        this.lockKeyPrefix = lockKeyPrefix;
    }

    public boolean isUseReentryKey() {
        return useReentryKey;
    }

    public void setUseReentryKey(boolean useReentryKey) {
        this.useReentryKey = useReentryKey;
    }

    public long getWaitForLockTime() {
        return waitForLockTime;
    }

    public void setWaitForLockTime(long waitForLockTime) {
        this.waitForLockTime = waitForLockTime;
    }

    public boolean isNeedLock() {
        return isNeedLock;
    }

    /**
     * Returns the value just set, so the call can be used inside an expression. The run-state
     * setters below follow the same pattern.
     */
    public boolean setNeedLock(boolean needLock) {
        this.isNeedLock = needLock;
        return needLock;
    }


    public String getLockKey() {
        return lockKey;
    }

    public DLock get_lock() {
        return _lock;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public String setLockKey(String lockKey) {
        this.lockKey = lockKey;
        return lockKey;
    }

    public DLock set_lock(DLock _lock) {
        this._lock = _lock;
        return _lock;
    }

    public boolean setLocked(boolean locked) {
        this.isLocked = locked;
        return locked;
    }

    @Override
    public void close() throws Exception {
        // Only the DLock is closed, and lockKey, the _lock reference and isLocked keep their
        // values.
        if(this._lock != null) {
            this._lock.close();
        }
    }
}
