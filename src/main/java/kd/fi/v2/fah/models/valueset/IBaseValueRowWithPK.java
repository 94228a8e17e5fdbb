package kd.fi.v2.fah.models.valueset;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 包含主键的数据存储单元
 * 与IDataEntityStorage的作用相同，可以与IDataEntityStorage统一接口
 */
public interface IBaseValueRowWithPK<K, V> extends IBaseSimpleValueRow<V>, IDataItemKey<K> {
}
