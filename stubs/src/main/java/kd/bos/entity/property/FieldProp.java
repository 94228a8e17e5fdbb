// Stand-in for the platform's class kd.bos.entity.property.FieldProp, written from this project's calls.
package kd.bos.entity.property;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;

import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FieldProp extends DynamicProperty implements ISimpleProperty, IFieldHandle {

    /** The column's JDBC type (java.sql.Types), from the property's value type. */
    @Override
    public int getDbType() {
        Class<?> type = getPropertyType();
        if (type == Long.class) {
            return Types.BIGINT;
        } else if (type == String.class) {
            return Types.VARCHAR;
        } else if (type == Integer.class) {
            return Types.INTEGER;
        } else if (type == BigDecimal.class) {
            return Types.DECIMAL;
        } else if (type == Boolean.class) {
            return Types.BOOLEAN;
        } else if (Date.class.isAssignableFrom(type)) {
            return Types.TIMESTAMP;
        }
        return Types.OTHER;
    }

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
