/*
 * Plain holder for a model change set: the model id, three DataModelCfg instances for added,
 * deleted and modified configuration, and a set of numbers named maxLengthUpdateNumber, all
 * exposed through getters and setters with no logic.
 */
package kd.fi.v2.fah.models.modeling.impl;

import java.util.Set;

/**
 * 数据模型的变更集
 */
public class DataModelDiff {
    private Long modelId;
    /**
     * Each change kind uses a full DataModelCfg as its container, so field-group methods such as
     * forEachField apply to every part.
     */
    private DataModelCfg newAddCfgs;
    private DataModelCfg deletedCfgs;
    private DataModelCfg modifiedCfgs;
    private Set<String> maxLengthUpdateNumber;

    public Set<String> getMaxLengthUpdateNumber() {
        return maxLengthUpdateNumber;
    }

    public void setMaxLengthUpdateNumber(Set<String> maxLengthUpdateNumber) {
        this.maxLengthUpdateNumber = maxLengthUpdateNumber;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public DataModelCfg getNewAddCfgs() {
        return newAddCfgs;
    }

    public void setNewAddCfgs(DataModelCfg newAddCfgs) {
        this.newAddCfgs = newAddCfgs;
    }

    public DataModelCfg getDeletedCfgs() {
        return deletedCfgs;
    }

    public void setDeletedCfgs(DataModelCfg deletedCfgs) {
        this.deletedCfgs = deletedCfgs;
    }

    public DataModelCfg getModifiedCfgs() {
        return modifiedCfgs;
    }

    public void setModifiedCfgs(DataModelCfg modifiedCfgs) {
        this.modifiedCfgs = modifiedCfgs;
    }
}
