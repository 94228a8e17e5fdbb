// Stand-in for the platform's class kd.bos.entity.property.RefProp, written from this project's calls.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

public class RefProp extends FieldProp {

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
}
