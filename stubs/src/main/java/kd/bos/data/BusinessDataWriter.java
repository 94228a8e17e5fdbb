// Stand-in for the platform's class kd.bos.data.BusinessDataWriter, written from this project's calls: writes and
// deletes data entities in the stand-in's in-memory store, without running operations.
package kd.bos.data;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class BusinessDataWriter {

    public static Object[] save(DynamicObjectType type, DynamicObject[] dataEntities) {
        return MemoryEntityStore.save(dataEntities);
    }

    public static int delete(MainEntityType type, Object[] pks, boolean clearCache) {
        return DeleteServiceHelper.delete(type, pks);
    }

    public static int delete(String entityName, QFilter[] filters) {
        return MemoryEntityStore.delete(entityName, filters);
    }
}
