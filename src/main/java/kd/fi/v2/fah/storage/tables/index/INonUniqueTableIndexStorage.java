package kd.fi.v2.fah.storage.tables.index;

import java.util.Iterator;

/**
 * 适用于查询返回多行的索引结果(非唯一索引)
 */
public interface INonUniqueTableIndexStorage extends ITableIndexStorage {

    /**
     * 获取匹配到的所有数据行号
     */
    public Iterator<Integer> getMatchDataRow(Object indexKey);
}
