/*
 * Holds a batch of rows for one table in the execution carrier, readable by iterator or by row and
 * column. getValueCollection copies every row into memory through a fresh iterator.
 */
package kd.fi.v2.fah.models.valueset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kd.fi.v2.fah.storage.ICacheableOpenDataStorage;

/**
 * 封装了一批数据行集合，该集合作为执行载体中单个数据表、维度表的数据集合对象，
 * 包含了数据量级、Meta类型等核心数据基本信息
 */
public interface IBaseValueRowCollection<V> extends IWritableMulValue<V>, IReadMultiValue<V>, ICacheableOpenDataStorage<V> {

    /**
     * 获取行数据的迭代器：迭代器依赖于从内存中缓存的行数据集合集合中重新打开缓存文件的句柄
     */
    Iterator<V> iterator();

    /**
     * 根据指定的行和列来获取数据，该接口可以枚举缓存中的数据，但是效率一般
     * 如果数据行数达到了执行载体的缓存临界值，总的数据行数据量大的时候，慎用该方法，该方法每次读取需要打开缓存文件
     * @param rowIdx
     * @param colIdx
     * @param <T>
     * @return
     */
    <T> T getCellValue(int rowIdx, int colIdx);

    /**
     * 获取当前ValueSet的值collection数据对象
     * 根据rows和getMeta().getSize()的大小来决定，如果返回的Collection集合有实际的InnerStorage，后续执行载体中会把当前集合中的迭代器持有的缓存文件点删除
     * @return
     */
    default Collection<V> getValueCollection() {
        int size = size();
        // A non-positive size returns the shared immutable empty list, so callers must not add to
        // the result.
        if (size <= 0) {
            return Collections.EMPTY_LIST;
        }
        // Presized to the reported row count, then filled from a new iterator; the copy is a
        // separate list the caller may modify.
        List<V> result = new ArrayList<>(size());
        Iterator<V> iterator = iterator();
        while (iterator.hasNext()){
            result.add(iterator.next());
        }
        return result;
    }
}
