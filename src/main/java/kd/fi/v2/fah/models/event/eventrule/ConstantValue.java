/*
 * A Serializable holder for a constant input: its data type, the raw value as an untyped Object, a
 * display name, and baseProp and assistProp references.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;

public class ConstantValue implements Serializable {
    private DataValueTypeEnum dataType;
    /**
     * Typed as Object with no check against dataType; readers must cast it according to dataType.
     */
    private Object value;
    private String name;
    private String baseProp;
    private Long assistProp;

    public DataValueTypeEnum getDataType() {
        return dataType;
    }

    public void setDataType(DataValueTypeEnum dataType) {
        this.dataType = dataType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getBaseProp() {
        return baseProp;
    }

    public void setBaseProp(String baseProp) {
        this.baseProp = baseProp;
    }

    public Long getAssistProp() {
        return assistProp;
    }

    public void setAssistProp(Long assistProp) {
        this.assistProp = assistProp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
