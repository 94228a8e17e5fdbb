/*
 * Groups the branch configurations of one dynamic-value field as a collection of
 * MultiBranchDynValFieldCfgCollection values keyed by Long, using the group's own id as its
 * storage key and keeping a flag for auxiliary accounting configuration.
 */
package kd.fi.v2.fah.models.dynvalfields;

import kd.fi.v2.fah.models.modeling.base.AbstractBaseModelCollection;
import kd.fi.v2.fah.serializer.ISupportDeepEqual;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 动态取值多分支情况下的分组
 */
public class DynValFieldGetValueCfgBranchGrp
        extends AbstractBaseModelCollection<Long, Object, MultiBranchDynValFieldCfgCollection>
        implements IDataItemKey<Long>, ISupportDeepEqual {

    /**
     * 是否辅助核算字段（科目维度）取值配置
     */
    protected boolean isAsstActCfg;

    public DynValFieldGetValueCfgBranchGrp(boolean isAsstActCfg) {
        this.isAsstActCfg = isAsstActCfg;
    }

    public DynValFieldGetValueCfgBranchGrp(Long id, String number, String name, boolean isAsstActCfg) {
        super(id, number, name);
        this.isAsstActCfg = isAsstActCfg;
    }

    /**
     * True only for two or more entries; an empty group and a single-entry group both give false.
     */
    public boolean hasMultiBranch() {
        return this.size() > 1;
    }

    @Override
    public Long getItemKey() {
        return this.id;
    }

    public boolean isAsstActCfg() {
        return isAsstActCfg;
    }

    public void setAsstActCfg(boolean asstActCfg) {
        isAsstActCfg = asstActCfg;
    }
}
