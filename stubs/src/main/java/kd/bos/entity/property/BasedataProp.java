// Stand-in for the platform's class kd.bos.entity.property.BasedataProp, written from this project's calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BasedataProp extends RefProp {

    private String baseEntityId;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    private String numberProp = "number";

    public String getNumberProp() {
        return numberProp;
    }

    public void setNumberProp(String numberProp) {
        this.numberProp = numberProp;
    }

    /** The base data type's number property. */
    public DynamicProperty getNumbProp() {
        return getComplexType() == null ? null : getComplexType().getProperty(numberProp);
    }

    /** The base data type's display (name) property. */
    public DynamicProperty getDispProp() {
        return getComplexType() == null ? null : getComplexType().getProperty(getDisplayProp());
    }
}
