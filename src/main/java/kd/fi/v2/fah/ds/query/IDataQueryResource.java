/*
 * Mutable description of a single entity query, holding the entity name, selected properties,
 * ordering, a row limit and a filter array, and serializable so the whole spec can travel as one
 * object.
 */
package kd.fi.v2.fah.ds.query;

import java.io.Serializable;

import kd.bos.orm.query.QFilter;

/**
 * desc: Defines the very basic resources of a query
 */
public interface IDataQueryResource extends Serializable {
    String getEntityName();

    void setEntityName(String entityName);

    String getSelectProperties();

    void setSelectProperties(String selectProperties);

    String getOrderBy();

    void setOrderBy(String orderBy);

    Integer getTop();

    void setTop(Integer top);

    QFilter[] getFilters();

    void setFilters(QFilter[] filters);
}
