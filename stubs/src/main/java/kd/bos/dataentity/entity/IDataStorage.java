// Stand-in for the platform's kd.bos.dataentity.entity.IDataStorage, written from this project's calls.
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public interface IDataStorage {
    Object getLocalValue(IDataEntityProperty property);

    void setLocalValue(IDataEntityProperty property, Object value);

    IDataStorage memberClone();
}
