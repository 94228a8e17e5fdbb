// Stand-in for the platform's class kd.bos.entity.property.RefProp, written from this project's calls.
package kd.bos.entity.property;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterField;

/** A reference to another entity: not a plain field (the project's type builders test for it after FieldProp), but a field handle. */
public class RefProp extends DynamicProperty implements IFieldHandle {

    private boolean allowvoucher;

    private MainEntityType complexType;
    private PKFieldProp refIdProp;
    private String refIdPropName;
    private String displayProp = "name";

    public RefProp() {
        super(DynamicObject.class);
    }

    public MainEntityType getComplexType() {
        return complexType;
    }

    public void setComplexType(MainEntityType complexType) {
        this.complexType = complexType;
    }

    public PKFieldProp getRefIdProp() {
        return refIdProp;
    }

    public void setRefIdProp(PKFieldProp refIdProp) {
        this.refIdProp = refIdProp;
    }

    public String getRefIdPropName() {
        return refIdPropName;
    }

    public void setRefIdPropName(String refIdPropName) {
        this.refIdPropName = refIdPropName;
    }

    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    @Override
    public boolean isAllowvoucher() {
        return allowvoucher;
    }

    public void setAllowvoucher(boolean allowvoucher) {
        this.allowvoucher = allowvoucher;
    }

    @Override
    public List<FilterField> createFilterFields(MainEntityType mainType) {
        return FieldProp.filterFields(this, mainType);
    }
}
