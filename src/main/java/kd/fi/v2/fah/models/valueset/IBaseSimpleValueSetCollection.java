package kd.fi.v2.fah.models.valueset;

/**
 * 抽象的数据ValueSet的集合元素，集合可能的情况：
 * 1. 多行数据：多行数据
 * 2. 多行数据+集合数据（多维度的组合ID，核算要素、业务对象字段等）
 */
public interface IBaseSimpleValueSetCollection<T extends IBaseSimpleValueSet> extends Iterable<T>{

    /**
     * 当前数据单元个数，
     * 拥有多列的Collection结合以后，集合内部的数据单元在内存中占用的行数不一定是集合的总数，一般情况下小于等于该集合的数量
     * @return
     */
    int size();

    /**
     * 是否为empty
     * @return
     */
    boolean isEmpty();

    /**
     * 获取指定位置数据单元
     * @param index
     * @return
     */
    T get(int index);

    /**
     * 转为数组
     * @return
     */
    T[] toArray();

    /**
     * 执行清空操作
     */
    void clear();
}
