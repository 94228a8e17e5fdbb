// Stand-in for the platform's class kd.bos.metadata.form.ControlAp, written from this project's calls:
// a control of form metadata with its look (a plain bean).
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.metadata.AbstractElement;

public class ControlAp<T> extends AbstractElement {
    private Style style;
    private String backColor;
    private int grow;
    private int shrink;
    private boolean collapsible;
    private boolean hidden;
    /** The form this control belongs to, while it is being designed. */
    protected FormMetadata formMetadata;

    /** The runtime control of this control: one with the same key. */
    public Control buildRuntimeControl() {
        Control control = newRuntimeControl();
        control.setKey(getKey());
        return control;
    }

    protected Control newRuntimeControl() {
        return new Control();
    }

    /** What the client is sent to draw this control: its id, key and caption. */
    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("id", getId());
        control.put("key", getKey());
        control.put("caption", getName() == null ? null : getName().toString());
        return control;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public int getGrow() {
        return grow;
    }

    public void setGrow(int grow) {
        this.grow = grow;
    }

    public int getShrink() {
        return shrink;
    }

    public void setShrink(int shrink) {
        this.shrink = shrink;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }
}
