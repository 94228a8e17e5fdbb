// Stand-in for the platform's class kd.bos.form.field.FieldEdit, written from this project's calls:
// the editor of a field; its property is the field of its entry (or else the form's field of its key) in the data model.
package kd.bos.form.field;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {

    public IDataEntityProperty getProperty() {
        MainEntityType mainType = getModel() == null ? null : getModel().getDataEntityType();
        if (mainType == null) {
            return null;
        }
        EntityType type = getEntryKey() == null ? null : mainType.getAllEntities().get(getEntryKey());
        return type == null ? mainType.getAllFields().get(getKey()) : type.getProperty(getKey());
    }
}
