/*
 * Names six cache groups, from fixed base properties to per-call thread caches, each with an index
 * equal to its declaration position 0 to 5; FahRegisteredCacheTypeEnum assigns every registered
 * cache type to one of these groups.
 */
package kd.fi.v2.fah.constant.enums.cache;

/**
 * 缓存数据组（类组）类型，以key做为相关数据的前缀.
 */
public enum FahCacheGroupTypeEnum {

    /**
     * 系统级固定基础属性
     */
    Fah_BaseProp(0),

    /**
     * 外部承载表基础属性
     */
    Reference_BaseProp(1),

    /**
     * 业务平台内部配置模型
     */
    Fah_Config_Model(2),

    /**
     * 业务平台外部配置模型
     */
    Ext_Config_Model(3),

    /**
     * 任务生命周期缓存（Task Cache）
     */
    Task_Term_Cache(4),

    /**
     * 计算调用期间的缓存（thread cache)
     */
    Thread_Cache(5);

    final int index;

    FahCacheGroupTypeEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
