// Stand-in for the platform's class kd.bos.form.control.Control, written from this project's calls:
// a runtime control of a form view, found by its key; it holds its view, the data model (the view's unless set)
// and, inside an entry grid, the entry's key.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;

public class Control {
    private String key;
    private String entryKey;
    private IFormView view;
    private IDataModel model;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    /** The model set on it, else its view's. */
    public IDataModel getModel() {
        return model != null || view == null ? model : view.getModel();
    }

    public void setModel(IDataModel model) {
        this.model = model;
    }
}
