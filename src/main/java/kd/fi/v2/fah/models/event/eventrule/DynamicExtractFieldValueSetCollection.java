/*
 * A String-keyed collection of DynamicExtractFieldValueSet, the key type each value set's
 * getItemKey returns, and it is marked as an IDataModel.
 */
package kd.fi.v2.fah.models.event.eventrule;

import kd.fi.v2.fah.models.modeling.IDataModel;
import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;

public class DynamicExtractFieldValueSetCollection extends BaseModelCollection<String, DynamicExtractFieldValueSet> implements IDataModel {
}
