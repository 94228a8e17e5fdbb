/*
 * A dynamic property that carries one extra linked property, refIdProp, which can be read and
 * written through its public field or through its getter and setter.
 */
package kd.fi.v2.fah.models.dynamic;

public class SimpleBasedataProp extends SimpleDynamicProperty {
    public SimpleBasedataProp() {

    }

    public SimpleBasedataProp(SimpleDynamicObjectType parent) {
        super(parent);
    }

    public SimpleDynamicProperty getRefIdProp() {
        return refIdProp;
    }

    public void setRefIdProp(SimpleDynamicProperty refIdProp) {
        this.refIdProp = refIdProp;
    }

    public SimpleDynamicProperty refIdProp;


}
