// Stand-in for the platform's class kd.bos.entity.property.BillStatusProp, written from this project's calls:
// a bill's status field.
package kd.bos.entity.property;

public class BillStatusProp extends FieldProp {

    public BillStatusProp() {
        super(String.class);
    }
}
