// Stand-in for the platform's class kd.bos.servicehelper.operation.SaveServiceHelper, written from this project's
// calls: stores the objects in the stand-in's in-memory store, giving new ones an id.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryEntityStore;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] dataEntities) {
        return MemoryEntityStore.save(dataEntities);
    }
}
