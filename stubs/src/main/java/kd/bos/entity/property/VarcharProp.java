// Stand-in for the platform's class kd.bos.entity.property.VarcharProp, written from this project's calls.
package kd.bos.entity.property;

public class VarcharProp extends PKFieldProp {

    public VarcharProp() {
        super(String.class);
    }
}
