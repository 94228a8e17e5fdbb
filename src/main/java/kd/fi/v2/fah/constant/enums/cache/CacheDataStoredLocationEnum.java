/*
 * Enumerates four places cached data can live, from the task context to distributed storage; each
 * has an int code 0 to 3 that getByCode maps back to the constant.
 */
package kd.fi.v2.fah.constant.enums.cache;

/**
 * 缓存存储位置枚举
 */
public enum  CacheDataStoredLocationEnum{
    /**
     * 任务执行上下文中存储
     */
    Task_Context(0),

    /**
     * JVM虚拟机内存（本地内存）
     */
    JVM(1),

    /**
     *  本地文件
     */
    Local_File(2),

    /**
     * 分布式数据层存储
     */
    Distributed(3);

    int code;

    CacheDataStoredLocationEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Codes outside 0 to 3 return null rather than throwing.
     */
    public static CacheDataStoredLocationEnum getByCode(int code){
        switch (code){
            case  0: return Task_Context;
            case  1: return JVM;
            case  2: return Local_File;
            case  3: return Distributed;
            default: return null;
        }
    }
}
