/*
 * Cache module names; each enum name becomes part of a cache name or a key prefix.
 */
package kd.fi.ai.cache;

/**
 * 缓存模块
 */
public enum CacheModule {
    book, accSys, aiBuildVchWizard, SYS_PARAM
}
