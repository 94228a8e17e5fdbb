// Stand-in for the platform's class kd.bos.entity.flex.FlexProperty, written from this project's calls:
// one assist (flex) property: its id, field and value type ("3" is text, else a base-data id).
package kd.bos.entity.flex;

import java.io.Serializable;

public class FlexProperty implements Serializable {
    private final long id;
    private final String flexField;
    private final String valueType;

    public FlexProperty(long id, String flexField, String valueType) {
        this.id = id;
        this.flexField = flexField;
        this.valueType = valueType;
    }

    public long getId() {
        return id;
    }

    public String getFlexField() {
        return flexField;
    }

    public String getValueType() {
        return valueType;
    }
}
