// Stand-in for the platform's class kd.bos.entity.property.DateProp, written from this project's calls.
package kd.bos.entity.property;

import java.util.Date;

public class DateProp extends FieldProp {

    public DateProp() {
        super(Date.class);
    }
}
