package kd.fi.v2.fah.models.valueset;

import java.util.Collection;

/**
 * 只用来定义写入动作的方法
 */
public interface IWritableMulValue<V> {
    /**
     * 数据写入
     * @param value
     * @param colIndex
     * @return
     */
    V set(int colIndex, V value);

    /**
     * 一行新增一列数据
     * @param value
     * @return
     */
    int addEx(V value);

    /**
     * 重载方法，简单使用
     * @param value
     * @return
     */
    default boolean add(V value) {
        // A negative result from addEx means failure. Any index of zero or above means success.
        return addEx(value) >= 0;
    }

    /**
     * 这里按顺序进行罗列实现内部可以进行批量
     * 返回执行成功的总列数
     * @param values
     * @return
     */
    int batchAdd(Collection<V> values);

    /**
     * 清零
     */
    void clear();
}
