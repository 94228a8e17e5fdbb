/*
 * Holds one dynamic-value field's branch configurations, each an AbstractDynValFieldGetValueCfg,
 * and appends nothing to the configuration dump.
 */
package kd.fi.v2.fah.models.dynvalfields;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 动态取值字段的多分支配置
 */
public class MultiBranchDynValFieldCfgCollection
        extends DynValFieldCfgWithDependency<Object, Object, AbstractDynValFieldGetValueCfg<?>> {

    @Override
    protected void dumpCustomCfgInfo(StringBuilder output) {
    }

    /**
     * Hidden from fastjson and Jackson, so no itemKey property is written.
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getItemKey() {
        return this.id;
    }
}
