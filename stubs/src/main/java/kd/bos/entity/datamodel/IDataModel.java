// Stand-in for the platform's interface kd.bos.entity.datamodel.IDataModel, written from this project's calls:
// the data model of a form view.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;

public interface IDataModel {
    MainEntityType getDataEntityType();

    Object getValue(String key);

    void setValue(String key, Object value);

    /** A field's value in a row of its entry. */
    void setValue(String key, Object value, int row);

    DynamicObjectCollection getEntryEntity(String entryKey);

    int getEntryCurrentRowIndex(String entryKey);
}
