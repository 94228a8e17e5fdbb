// Stand-in for the platform's interface kd.bos.dataentity.metadata.IDataEntityType, written from this project's calls.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType extends IMetadata {
    Object createInstance();

    DataEntityPropertyCollection getProperties();

    ISimpleProperty getPrimaryKey();

    IDataEntityType getParent();

    Object getParent(Object dataEntity);

    String getDBRouteKey();
}
