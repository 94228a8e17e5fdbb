// Stand-in for the platform's interface kd.bos.dataentity.entity.IDataEntityBase, written from this project's calls.
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.IDataEntityType;

public interface IDataEntityBase {
    IDataEntityType getDataEntityType();

    Object getPkValue();
}
