// Stand-in for the platform's class kd.bos.entity.property.LongProp, written from this project's calls.
package kd.bos.entity.property;

public class LongProp extends PKFieldProp {

    public LongProp() {
        super(Long.class);
    }
}
