package kd.fi.v2.fah.utils.lock;

import kd.bos.dlock.DLock;
import kd.fi.v2.fah.engine.config.impl.ProcessLockCfgModel;

/**
 * description： {@link ProcessLockCfgModel} 获取类。
 */
public class ProcessLockHelper {

  /**
   * description: 尝试锁定对象。
   *
   * @param srcLockKey 源锁定关键字。
   * @param needLock  是否需要锁定。
   * @return 锁定配置模型。
   */
  public static ProcessLockCfgModel tryLock(String srcLockKey, boolean needLock){
    // When no lock is needed, a fresh model is returned and DLock is never touched.
    return needLock ? tryLock(srcLockKey, new ProcessLockCfgModel(needLock)) : new ProcessLockCfgModel(needLock);
  }


  /**
   * description: 尝试锁定对象。
   *
   * @param srcLockKey 源锁定关键字。
   * @return 锁定配置模型。
   */
  public static ProcessLockCfgModel tryLock(String srcLockKey){
    return tryLock(srcLockKey, new ProcessLockCfgModel(true));
  }


  /**
   * description: 尝试锁定对象。
   *
   * @param srcLockKey 源锁定关键字。
   * @param configContext 锁定配置信息。
   * @return 锁定配置模型。
   */
  public static ProcessLockCfgModel tryLock(String srcLockKey, ProcessLockCfgModel configContext){
    // Clear the flag first, so that early returns and failed attempts on a reused model never
    // report a stale lock.
    configContext.setLocked(false);

    if(!configContext.isNeedLock()){
      return configContext;
    }

    String lockKey = configContext.setLockKey(configContext.buildLockKey(srcLockKey));
    // The lock is kept on the model so the caller can release it later through the same object.
    DLock _lock = configContext.set_lock(configContext.isUseReentryKey() ? DLock.createReentrant(lockKey).fastMode() : DLock.create(lockKey).fastMode());
    long _lockTime = configContext.getWaitForLockTime();
    boolean isLocked;
    // A negative wait blocks until the lock is acquired, zero makes a single attempt, and a
    // positive value waits up to that time.
    if(_lockTime < 0){
      _lock.lock();
      isLocked = true;
    }
    else if(_lockTime == 0){
      isLocked = _lock.tryLock();
    }
    else{
      isLocked = _lock.tryLock(_lockTime);
    }
    configContext.setLocked(isLocked);
    return configContext;
  }
}
