/*
 * Search parameters: a value set plus org id, query date and a referenced row index.
 */
package kd.fi.v2.fah.models.mapping;

import java.util.Date;

import kd.fi.v2.fah.models.valueset.IBaseValueSet;

public interface ISearchParamValueSet extends IBaseValueSet {
    public Long getOrgId();

    public Date getQueryDate();

    public int getRefRowId();
}
