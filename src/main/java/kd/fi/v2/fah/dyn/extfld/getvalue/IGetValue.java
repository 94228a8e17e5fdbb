/*
 * Contract for value sources: bind a source bill row with fromSrcBill, then read the value through
 * fetchValue.
 */
package kd.fi.v2.fah.dyn.extfld.getvalue;

import kd.bos.algo.Row;

public interface IGetValue<T> {
    T fetchValue();

    IGetValue<T> fromSrcBill(Row srcBill);
}
