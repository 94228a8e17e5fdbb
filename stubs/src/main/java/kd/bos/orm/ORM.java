// Stand-in for the platform's class kd.bos.orm.ORM, written from this project's calls: new objects and queries on the
// stand-in's in-memory store.
package kd.bos.orm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.multi.MultiQuery;
import kd.bos.servicehelper.MemoryEntityStore;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(MemoryEntityStore.getEntityType(entityName));
    }

    public DynamicObject newDynamicObject(DynamicObjectType type) {
        return new DynamicObject(type);
    }

    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy, int top) {
        DynamicObjectCollection rows = MemoryEntityStore.select(entityName, selectFields, filters, orderBy);
        while (top >= 0 && rows.size() > top) {
            rows.remove(rows.size() - 1);
        }
        return rows;
    }

    public MultiQuery $createMultiQuery(String entityName, String selectFields, QFilter[] filters) {
        return new MultiQuery(entityName, selectFields, filters);
    }
}
