// Stand-in for the platform's class kd.bos.servicehelper.operation.DeleteServiceHelper, written from this project's
// calls: removes objects from the stand-in's in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryEntityStore;

public class DeleteServiceHelper {

    public static int delete(String entityName, QFilter[] filters) {
        return MemoryEntityStore.delete(entityName, filters);
    }

    public static int delete(MainEntityType entityType, Object[] pks) {
        return MemoryEntityStore.delete(entityType.getName(), new QFilter("id", QCP.in, pks).toArray());
    }
}
