// Stand-in for the platform's class kd.bos.form.field.ComboEdit, written from this project's calls:
// a combo box; its choices are set at run time.
package kd.bos.form.field;

import java.util.List;

public class ComboEdit extends FieldEdit {
    private List<ComboItem> comboItems;

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }

    /** Selects the item: its value becomes the field's value in the model. */
    public void selectedStore(ComboItem item) {
        getModel().setValue(getKey(), item.getValue());
    }
}
