package kd.bos.entity.property;

// Stand-in for the platform's class kd.bos.entity.property.BigIntProp, written from this project's calls.
public class BigIntProp extends LongProp {

    public void setDefaultValue(long defaultValue) {
        super.setDefaultValue(defaultValue);
    }
}
