/*
 * Value source that returns the value given at construction and ignores any source bill row.
 */
package kd.fi.v2.fah.dyn.extfld.getvalue;

import kd.bos.algo.Row;

public class ConstantGetValue<T> implements IGetValue<T> {
    private final T constantValue;

    public ConstantGetValue(T constantValue) {
        this.constantValue = constantValue;
    }

    @Override
    public T fetchValue() {
        return constantValue;
    }

    /**
     * Returns this unchanged, since the value never depends on the row.
     */
    @Override
    public IGetValue<T> fromSrcBill(Row srcBill) {
        return this;
    }
}
