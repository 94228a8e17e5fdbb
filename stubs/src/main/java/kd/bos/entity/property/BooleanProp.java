// Stand-in for the platform's class kd.bos.entity.property.BooleanProp, written from this project's calls.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {

    public BooleanProp() {
        super(Boolean.class);
    }
}
