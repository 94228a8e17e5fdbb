// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.TextField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class TextField extends Field<Object> {
    private int maxLength;

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
    private int editStyle;

    public int getEditStyle() {
        return editStyle;
    }

    public void setEditStyle(int editStyle) {
        this.editStyle = editStyle;
    }
}
