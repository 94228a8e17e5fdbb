/*
 * Marks a row-like object that exposes its column values both by index and as an array; size,
 * emptiness, column iteration and row comparison are all derived from getValues(), so implementors
 * supply only get and getValues.
 */
package kd.fi.v2.fah.models.valueset;

import java.util.function.BiFunction;

/**
 * 用作标识：一个数据对象要读取数据，那么它需要有这些方法
 * 注意：这里不能用FunctionalInterface，因为对象虽然是看起来是一行数据，但实际上它实现的功能可以有非常多，不能用一个Lambda就可以表达
 */
public interface IReadMultiValue<V> {
    /**
     * 读取数据
     * @param colIndex
     * @return
     */
    V get(int colIndex);

    /**
     * 对外提供获取该数据对象数据内容的能力，这样可以与IValueSetMeta进行meta检查
     * @return
     */
    V[] getValues();

    /**
     * 返回总列数
     * @return
     */
    default int size() {
        // A null values array counts as zero columns, which also makes isEmpty() true.
        V[] v = getValues();
        return v !=null ? v.length : 0;
    }

    /**
     * 判断该数据行是否为空行
     * @return true表示该数据行是空行
     */
    default boolean isEmpty() {
        return size() <= 0;
    }

    /**
     * 遍历数据行中的每行数据
     * @param valueConsumer 遍历过程回调
     * @return 总列数
     */
    default int forEach(BiFunction<Integer, V, Boolean> valueConsumer) {
        // With no callback nothing is visited and zero is reported.
        if (valueConsumer == null) {
            return 0;
        }
        int colIdx = 0;
        for (V v : getValues()) {
            // The index is advanced before the callback's result is checked, so the column that
            // stops the loop is still counted: stopping on column 0 of a five-column row returns
            // 1, while visiting all five returns 5.
            if (!valueConsumer.apply(colIdx++, v)) {
                break;
            }
        }
        return colIdx;
    }

    /**
     * 判断比较对象数据与该对象所持有数据内容与是否一致
     * @param compTarget TODO 不能判断Date起始日期
     * @return
     */
    default boolean isSameData(Object[] compTarget) {
        Object[] selfValues = getValues();
        if (compTarget == null && selfValues == null) {
            return true;
        }
        if (compTarget == null || selfValues == null) {
            return false;
        }
        if (compTarget.length != selfValues.length) {
            return false;
        }
        //逐列对比
        for (int i = 0; i < selfValues.length; i++) {
            Object targetBuf = compTarget[i], selfBuf;
            //都为空进行下一列
            if ((selfBuf = selfValues[i]) == null && targetBuf == null) {
                continue;
            }
            //判重的情况下，极有可能也需要判断首日开日期
            if (selfBuf == null || !selfBuf.equals(targetBuf)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null row never matches here, unlike the array overload where two null arrays count as
     * equal.
     */
    default boolean isSameData(IBaseValueSet compTarget) {
        if (compTarget == null) {
            return false;
        }
        return isSameData(compTarget.getValues());
    }
}
