package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.IDataEntityType;

// Stand-in for the platform's interface kd.bos.dataentity.entity.IDataEntityBase, written from this project's calls.
public interface IDataEntityBase {
    IDataEntityType getDataEntityType();

    Object getPkValue();
}
