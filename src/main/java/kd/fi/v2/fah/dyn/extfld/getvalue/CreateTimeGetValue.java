/*
 * Date source whose fetchValue returns a new current timestamp on each call, ignoring the stored
 * constant.
 */
package kd.fi.v2.fah.dyn.extfld.getvalue;

import java.util.Date;

public class CreateTimeGetValue extends ConstantGetValue<Date> {

    public CreateTimeGetValue(Date constantValue) {
        super(constantValue);
    }

    public CreateTimeGetValue() {
        super(null);
    }

    @Override
    public Date fetchValue() {
        return new Date();
    }
}
