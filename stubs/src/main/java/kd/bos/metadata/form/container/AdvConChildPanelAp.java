// Stand-in for the platform's class kd.bos.metadata.form.container.AdvConChildPanelAp, written from this project's calls (a plain bean).
package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ControlAp;

public class AdvConChildPanelAp extends ControlAp<AdvConChildPanelAp> {
    private String alignItems;
    private String direction;
    private boolean wrap;

    public String getAlignItems() {
        return alignItems;
    }

    public void setAlignItems(String alignItems) {
        this.alignItems = alignItems;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public boolean isWrap() {
        return wrap;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }
}
