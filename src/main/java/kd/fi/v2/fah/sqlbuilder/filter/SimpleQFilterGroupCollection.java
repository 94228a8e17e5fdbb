/*
 * Keeps a list of filter groups plus a current group that addFilter appends to. The first
 * addFilter creates a group, and each call to addNewFilterGroup makes a new group current, so
 * later filters go there.
 */
package kd.fi.v2.fah.sqlbuilder.filter;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.models.modeling.base.BaseArrayModelCollection;

/**
 * QFilter分组集合, 新增的过滤条件加入当前分组
 */
public class SimpleQFilterGroupCollection extends BaseArrayModelCollection<SimpleQFilterGroup> {

    /**
     * -1 means no group has been created yet; the value addEx returns for a new group replaces it.
     */
    protected transient int currentGroupIndex = -1;
    protected transient SimpleQFilterGroup currentFilterGroup;

    @Override
    protected Class<SimpleQFilterGroup> getStoreValueClassType() {
        return SimpleQFilterGroup.class;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public SimpleQFilterGroup addNewFilterGroup() {
        SimpleQFilterGroup newGrp = new SimpleQFilterGroup();
        this.currentGroupIndex = addEx(newGrp);
        this.currentFilterGroup = newGrp;
        return newGrp;
    }

    public void addFilter(SimpleQFilter filter) {
        // A negative index means there is no current group, so one is created before the filter is
        // added.
        SimpleQFilterGroup filterGroup = this.currentGroupIndex < 0 ? addNewFilterGroup() : this.currentFilterGroup;
        filterGroup.add(filter);
    }

    public int getCurrentGroupIndex() {
        return currentGroupIndex;
    }
}
