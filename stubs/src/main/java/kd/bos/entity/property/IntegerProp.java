// Stand-in for the platform's class kd.bos.entity.property.IntegerProp, written from this project's calls.
package kd.bos.entity.property;

public class IntegerProp extends DecimalProp {

    public IntegerProp() {
        super(Integer.class);
    }
}
