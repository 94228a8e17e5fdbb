// Stand-in for the platform's class kd.bos.entity.property.FieldProp, written from this project's calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FieldProp extends DynamicProperty implements ISimpleProperty, IFieldHandle {

    public FieldProp() {
    }

    protected FieldProp(Class<?> propertyType) {
        super(propertyType);
    }

    /** The field's default value (the property's default value). */
    public void setDefValue(Object defValue) {
        setDefaultValue(defValue);
    }
}
