// Stand-in for the platform's class kd.bos.entity.property.DecimalProp, written from this project's calls.
package kd.bos.entity.property;

import java.math.BigDecimal;

public class DecimalProp extends FieldProp {

    public DecimalProp() {
        super(BigDecimal.class);
    }
}
