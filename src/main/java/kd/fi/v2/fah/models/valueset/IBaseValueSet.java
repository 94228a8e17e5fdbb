/*
 * Adds access to the value set's metadata through getMeta.
 */
package kd.fi.v2.fah.models.valueset;

/**
 * 封装的二维数据：
 * 一行数据以及其对应的MetaData
 * 包含分组数据信息
 */
public interface IBaseValueSet<V> extends IBaseSimpleValueSet<V> {

    IValueSetMeta getMeta();
}
