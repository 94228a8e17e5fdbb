// Stand-in for the platform's class kd.bos.metadata.form.control.EntryAp, written from this project's calls:
// an entry grid of form metadata; its items are its columns (fields and column groups), its runtime control an
// EntryGrid, and the client is sent its columns.
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.metadata.form.container.ContainerAp;

public class EntryAp extends ContainerAp<EntryAp> {
    private String entryId;
    private int pageRow;
    private boolean showSelChexkbox;
    private boolean showSeq;
    private boolean splitPage;

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public int getPageRow() {
        return pageRow;
    }

    public void setPageRow(int pageRow) {
        this.pageRow = pageRow;
    }

    public boolean isShowSelChexkbox() {
        return showSelChexkbox;
    }

    public void setShowSelChexkbox(boolean showSelChexkbox) {
        this.showSelChexkbox = showSelChexkbox;
    }

    public boolean isShowSeq() {
        return showSeq;
    }

    public void setShowSeq(boolean showSeq) {
        this.showSeq = showSeq;
    }

    public boolean isSplitPage() {
        return splitPage;
    }

    public void setSplitPage(boolean splitPage) {
        this.splitPage = splitPage;
    }

    @Override
    protected Control newRuntimeControl() {
        return new EntryGrid();
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("columns", control.remove("items"));
        control.put("showSeq", showSeq);
        control.put("splitPage", splitPage);
        return control;
    }
}
