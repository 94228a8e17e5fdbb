/*
 * Value set of Long values that also reports a status string.
 */
package kd.fi.v2.fah.models.mapping;

import kd.fi.v2.fah.models.valueset.IDataValueSet;

public interface IMapInput extends IDataValueSet<Long> {
	public String getStatus() ;
}
