package kd.fi.v2.fah.storage.tables.index;

/**
 * 适用于查询返回单行的索引结果:
 * 1. 通常用于主数据表的唯一指定条件索引
 */
public interface IUniqueTableIndexStorage extends ITableIndexStorage {

    /**
     * 获取匹配到到单行数据, 如果未获取到则返回null
     */
    public Integer getMatchDataRow(Object indexKey);
}
