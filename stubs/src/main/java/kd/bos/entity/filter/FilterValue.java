// Stand-in for the platform's class kd.bos.entity.filter.FilterValue, written from this project's calls:
// one value of a filter row.
package kd.bos.entity.filter;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class FilterValue implements Serializable {
    private String id;
    private Object value;

    @SimplePropertyAttribute
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
