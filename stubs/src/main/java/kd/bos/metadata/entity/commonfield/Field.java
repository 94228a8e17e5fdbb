// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.Field, written from this project's calls:
// a field of entity metadata (a plain bean).
package kd.bos.metadata.entity.commonfield;

import kd.bos.metadata.entity.EntityItem;

public class Field<T> extends EntityItem<T> {
    private String fieldName;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
