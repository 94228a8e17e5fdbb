// Stand-in for the platform's class kd.bos.form.control.EntryGrid, written from this project's calls:
// the grid of an entry; its items are the controls of the entry's columns.
package kd.bos.form.control;

import kd.bos.form.container.Container;

public class EntryGrid extends Container {
    private boolean splitPage;

    public boolean isSplitPage() {
        return splitPage;
    }

    public void setSplitPage(boolean splitPage) {
        this.splitPage = splitPage;
    }
}
