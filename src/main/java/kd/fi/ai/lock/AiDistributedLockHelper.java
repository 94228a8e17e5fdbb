package kd.fi.ai.lock;

/**
 * AI 分布式锁辅助类
 */
public class AiDistributedLockHelper {
}
