// Stand-in for the platform's class kd.bos.entity.property.FieldProp, written from this project's calls.
package kd.bos.entity.property;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterField;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FieldProp extends DynamicProperty implements ISimpleProperty, IFieldHandle {

    private boolean allowvoucher;

    /** Whether vouchers may use the field (the field's "allow voucher" setting in the bill's metadata). */
    @Override
    public boolean isAllowvoucher() {
        return allowvoucher;
    }

    public void setAllowvoucher(boolean allowvoucher) {
        this.allowvoucher = allowvoucher;
    }

    /** The field as a filter field: an entry's field is named and captioned after its entry. */
    @Override
    public List<FilterField> createFilterFields(MainEntityType mainType) {
        return filterFields(this, mainType);
    }

    static List<FilterField> filterFields(DynamicProperty self, MainEntityType mainType) {
        boolean inEntry = self.getParent() != null && self.getParent() != mainType;
        String name = inEntry ? self.getParent().getName() + "." + self.getName() : self.getName();
        String caption = self.getDisplayName() == null ? self.getName() : self.getDisplayName().toString();
        if (inEntry && self.getParent().getDisplayName() != null) {
            caption = self.getParent().getDisplayName() + "." + caption;
        }
        return new ArrayList<>(List.of(new FilterField(name, caption, self)));
    }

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
