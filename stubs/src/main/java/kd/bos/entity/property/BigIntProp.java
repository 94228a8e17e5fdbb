// Stand-in for the platform's class kd.bos.entity.property.BigIntProp, written from this project's calls.
package kd.bos.entity.property;

public class BigIntProp extends LongProp {

    public void setDefaultValue(long defaultValue) {
        super.setDefaultValue(defaultValue);
    }
}
