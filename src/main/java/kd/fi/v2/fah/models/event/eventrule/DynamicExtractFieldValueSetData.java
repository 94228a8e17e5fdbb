/*
 * Serializable holder for one branch's dynamic field-extraction settings. It carries a branch id,
 * flags that mark the branch kind, a flag for reading values from a parent, and an ordered list of
 * value-set records. getItemKey returns branchId, so any IDataItemKey-based storage keys the
 * record by branch.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;
import java.util.List;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 动态提取字段代号数据
 *
 */
public class DynamicExtractFieldValueSetData implements IDataItemKey<Long>, Serializable {

    private Long branchId;
    private boolean isAsstAct;
    private boolean isMultiBranch;
    private boolean isTracker;

    private boolean needRetrieveFromParent;
    private List<DynamicExtractFieldValueSet> fieldValueSetList;

    /**
     * The key is the branch id as stored, so it is null until setBranchId has been called.
     */
    @Override
    public Long getItemKey() {
        return branchId;
    }

    public Long getBranchId() {
        return branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public boolean isMultiBranch() {
        return isMultiBranch;
    }

    public void setMultiBranch(boolean multiBranch) {
        isMultiBranch = multiBranch;
    }

    /**
     * Returns the stored list itself. EventRuleLineCfg reads element 0 of it, so for amount and
     * currency configs the list must hold at least one entry.
     */
    public List<DynamicExtractFieldValueSet> getFieldValueSetList() {
        return fieldValueSetList;
    }

    public void setFieldValueSetList(List<DynamicExtractFieldValueSet> fieldValueSetList) {
        this.fieldValueSetList = fieldValueSetList;
    }

    public boolean isAsstAct() {
        return isAsstAct;
    }

    public void setAsstAct(boolean asstAct) {
        isAsstAct = asstAct;
    }

    public boolean isTracker() {
        return isTracker;
    }

    public void setTracker(boolean tracker) {
        isTracker = tracker;
    }

    /**
     * Only branchId, isAsstAct, isMultiBranch and the list are printed. isTracker and
     * needRetrieveFromParent do not appear.
     */
    @Override
    public String toString() {
        return "DynamicExtractFieldValueSetData{" +
                "branchId=" + branchId +
                ", isAsstAct=" + isAsstAct +
                ", isMultiBranch=" + isMultiBranch +
                ", fieldValueSetList=" + fieldValueSetList +
                '}';
    }

    public boolean isNeedRetrieveFromParent() {
        return needRetrieveFromParent;
    }

    public void setNeedRetrieveFromParent(boolean needRetrieveFromParent) {
        this.needRetrieveFromParent = needRetrieveFromParent;
    }
}
