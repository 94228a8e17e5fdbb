/*
 * String-keyed collection of SingleLineValueSetTypeModel entries, adding no members.
 */
package kd.fi.v2.fah.models.valueset;

import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;

public class ValueSetTypeCollectionMeta extends BaseModelCollection<String, SingleLineValueSetTypeModel> {
}
