package kd.fi.v2.fah.models.valueset;

import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;

/**
 * 值集配置
 */
public class ValueSetCfg extends BasePropModelCfg {
}
