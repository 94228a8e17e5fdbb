// Stand-in for the platform's class kd.bos.entity.property.TextProp, written from this project's calls.
package kd.bos.entity.property;

public class TextProp extends FieldProp {

    public TextProp() {
        super(String.class);
    }

    private int maxLenth;

    public int getMaxLenth() {
        return maxLenth;
    }

    public void setMaxLenth(int maxLenth) {
        this.maxLenth = maxLenth;
    }

    private int minLenth;

    public int getMinLenth() {
        return minLenth;
    }

    public void setMinLenth(int minLenth) {
        this.minLenth = minLenth;
    }
}
