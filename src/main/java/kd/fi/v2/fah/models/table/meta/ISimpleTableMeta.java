/*
 * Table-level metadata: a keyed, readable collection of column metas that carries its own table
 * key. Implementers that do not override getHierarchyLevel report level 0.
 */
package kd.fi.v2.fah.models.table.meta;

import kd.bos.dataentity.collections.IKeyedCollectionBase;
import kd.fi.v2.fah.models.valueset.IReadMultiValue;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 封装的表级别Meta信息：
 * 1. 内部包含字段Meta集合【IBaseFieldMeta】
 * 2. 【重要】内部一般情况下，内包含的字段应该有序的，该顺序指的是在物理库中的读取、写入顺序。
 */
public interface ISimpleTableMeta<META_KEY, COL extends ISimpleTableColumnMeta>
    extends IReadMultiValue<COL>, IKeyedCollectionBase<String, COL>, IDataItemKey<META_KEY> {

    /**
     * Meta的唯一KEY，一般为FQN，业务代码_字段代码
     * @return
     */
    META_KEY getTableKey();

    /**
     *在整个数据访问模型中的表定义的层级，3代表四张表（维度表内业务代码、维度代码，各自自有主键三个表造成的Join）
     * 在数据处理过程中，一般表定义的层级与执行载体中的“表级别”一致
     * @return
     */
    default int getHierarchyLevel(){
        return 0;
    }
}
