/*
 * Plain holder of query parameters implementing IDataQueryResource: the constructors fill entity,
 * select list, order, row limit and filters, the shorter overloads leave order and limit null, and
 * toString prints every field.
 */
package kd.fi.v2.fah.ds.query.impl.common;

import java.util.Arrays;

import kd.bos.orm.query.QFilter;
import kd.fi.v2.fah.ds.query.IDataQueryResource;

public class DataQueryResource implements IDataQueryResource {
    protected String entityName;
    protected String selectProperties;
    protected String orderBy;
    /**
     * Null means no row limit was given, and both shorter constructors leave it null.
     */
    protected Integer top;
    /**
     * Held by reference rather than copied, so the array given to the constructor or setter,
     * including any later change to it, is what getFilters returns.
     */
    protected QFilter[] filters;

    /**
     * With varargs, calling without filters stores an empty array, while passing an explicit null
     * array stores null.
     */
    public DataQueryResource(String entityName, String selectProperties, String orderBy, Integer top, QFilter... filters) {
        this.entityName = entityName;
        this.selectProperties = selectProperties;
        this.orderBy = orderBy;
        this.top = top;
        this.filters = filters;
    }

    public DataQueryResource(String entityName, String selectProperties, String orderBy, QFilter... filters) {
        this(entityName, selectProperties, orderBy, null, filters);
    }
    public DataQueryResource(String entityName, String selectProperties, QFilter... filters) {
        this(entityName, selectProperties, null, null, filters);
    }

    @Override
    public String toString() {
        // Arrays.toString renders the filters element by element and prints null for a null array,
        // so unset fields do not make this throw.
        return "DataQueryResource{" + "entityName='" + entityName + '\'' + ", selectProperties='" + selectProperties + '\'' + ", orderBy='" + orderBy + '\'' + ", top=" + top + ", filters=" + Arrays.toString(filters) + '}';
    }

    @Override
    public String getEntityName() {
        return entityName;
    }

    @Override
    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    @Override
    public String getSelectProperties() {
        return selectProperties;
    }

    @Override
    public void setSelectProperties(String selectProperties) {
        this.selectProperties = selectProperties;
    }

    @Override
    public String getOrderBy() {
        return orderBy;
    }

    @Override
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    @Override
    public Integer getTop() {
        return top;
    }

    @Override
    public void setTop(Integer top) {
        this.top = top;
    }

    @Override
    public QFilter[] getFilters() {
        // Returns the stored array itself, so changes the caller makes to it affect this resource.
        return filters;
    }

    @Override
    public void setFilters(QFilter[] filters) {
        this.filters = filters;
    }

}
