/*
 * Value-set type model with no members beyond the inherited field configuration.
 */
package kd.fi.v2.fah.models.valueset;

import kd.fi.v2.fah.models.modeling.base.BaseModelFieldCfg;

public class SingleLineValueSetTypeModel extends BaseModelFieldCfg {
}
