// Stand-in for the platform's class kd.bos.entity.property.TextProp, written from this project's calls.
package kd.bos.entity.property;

public class TextProp extends FieldProp {

    public TextProp() {
        super(String.class);
    }
}
