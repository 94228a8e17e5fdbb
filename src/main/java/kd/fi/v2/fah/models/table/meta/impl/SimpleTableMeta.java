/*
 * Table metadata holding SimpleTableFieldMeta entries keyed by string through the base model
 * collection, plus a hierarchy level and a separate meta key. The convenience constructors all
 * chain into the three-argument one. They default the alias to the table number and the level to
 * 0. getItemKey always returns null, so the table's key is read through getMetaKey instead.
 */
package kd.fi.v2.fah.models.table.meta.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.models.modeling.base.AbstractBaseModelCollection;
import kd.fi.v2.fah.serializer.ISupportDeepEqual;

/**
 * 封装的表级别Meta信息：
 * 1. 内部包含字段Meta集合【IBaseFieldMeta】
 * 2. 【重要】内部一般情况下，内包含的字段是按照Seq从小到大排序，该顺序指的是在生成SQL中的Select字段中的顺序，也是读取数据结果中的字段顺序。
 */
public class SimpleTableMeta<META_KEY> extends AbstractBaseModelCollection<META_KEY, String, SimpleTableFieldMeta> implements ISupportDeepEqual {

    /**
     * 在整个执行载体Meta中的层级，0代表主表，1代表子表、-1代表父表
     */
    protected int tableHierarchyLevel;

    protected META_KEY metaKey;
    public SimpleTableMeta() {
    }

    /**
     * Passes null as the first base argument; the table number and alias go to the base
     * collection.
     */
    public SimpleTableMeta(String tableNum, String alias, int tableHierarchyLevel) {
        super(null, tableNum, alias);
        this.tableHierarchyLevel = tableHierarchyLevel;
    }

    public SimpleTableMeta(String tableNum, int tableHierarchyLevel) {
        this(tableNum, tableNum, tableHierarchyLevel);
    }

    public SimpleTableMeta(String tableNum, String alias) {
        this(tableNum, alias, 0);
    }

    public SimpleTableMeta(String tableNum) {
        this(tableNum, tableNum, 0);
    }

    @Override
    public String toString() {
        return "SimpleTableMeta{" +
                super.toString() +
                ", tableHierarchyLevel=" + tableHierarchyLevel +
                ", description='" + description + '\'' +
                '}';
    }

    public int getTableHierarchyLevel() {
        return tableHierarchyLevel;
    }

    public void setTableHierarchyLevel(int tableHierarchyLevel) {
        this.tableHierarchyLevel = tableHierarchyLevel;
    }

    /**
     * Always null, whatever metaKey holds; code needing the table's key must call getMetaKey.
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public META_KEY getItemKey() {
        return null;
    }

    public META_KEY getMetaKey() {
        return metaKey;
    }

    public void setMetaKey(META_KEY metaKey) {
        this.metaKey = metaKey;
    }
}
