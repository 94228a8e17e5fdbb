/*
 * String-keyed collection of ValueSetCfg entries that also carries a parameter structure
 * configuration, held alongside the entries through a plain getter and setter.
 */
package kd.fi.v2.fah.models.valueset;

import kd.fi.v2.fah.models.event.eventrule.ParamStructureCfg;
import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;

public class ValueSetTypeCfg extends BaseModelCollection<String, ValueSetCfg> {
    ParamStructureCfg paramStructure;

    public ParamStructureCfg getParamStructure() {
        return paramStructure;
    }

    public void setParamStructure(ParamStructureCfg paramStructure) {
        this.paramStructure = paramStructure;
    }
}
