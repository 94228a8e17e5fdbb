// Stand-in for the platform's class kd.bos.entity.property.IntegerProp, written from this project's calls.
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {

    public IntegerProp() {
        super(Integer.class);
    }
}
