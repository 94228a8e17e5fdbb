/*
 * Adds access to the shared value set metadata for the whole collection.
 */
package kd.fi.v2.fah.models.valueset;

/**
 * 抽象的数据ValueSet的集合元素，集合可能的情况：
 * 1. 多行数据：多行数据
 * 2. 多行数据+集合数据（多维度的组合ID，核算要素、业务对象字段等）
 */
public interface IBaseValueSetCollection<T extends IBaseSimpleValueSet> extends IBaseSimpleValueSetCollection<T> {

    IValueSetMeta getMeta();
}
