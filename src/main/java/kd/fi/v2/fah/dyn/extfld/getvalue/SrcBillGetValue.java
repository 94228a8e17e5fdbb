/*
 * Reads one named field from the bound source bill row and returns it cast to T.
 */
package kd.fi.v2.fah.dyn.extfld.getvalue;

import kd.bos.algo.Row;

public class SrcBillGetValue<T> implements IGetValue<T> {
    private final String srcBillField;

    private transient Row srcBill;

    public SrcBillGetValue(String srcBillField) {
        this.srcBillField = srcBillField;
    }

    public String getSrcBillField() {
        return srcBillField;
    }

    @Override
    public T fetchValue() {
        return (T) srcBill.get(srcBillField);
    }

    /**
     * Changes this instance and returns it, so an instance shared across rows reads only the last
     * bound row; fetchValue before any binding throws NullPointerException.
     */
    @Override
    public SrcBillGetValue<T> fromSrcBill(Row srcBill) {
        this.srcBill = srcBill;
        return this;
    }
}
