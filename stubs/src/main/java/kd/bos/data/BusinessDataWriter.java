// Stand-in for the platform's class kd.bos.data.BusinessDataWriter, written from this project's calls: writes and
// deletes data entities in the stand-in's in-memory store (and a typed entity's table rows), without running operations.
package kd.bos.data;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class BusinessDataWriter {

    /**
     * The type is ignored; the platform's writer saves through it to the database.
     */
    public static Object[] save(DynamicObjectType type, DynamicObject[] dataEntities) {
        return MemoryEntityStore.save(dataEntities);
    }

    /** Deletes the objects and, for a type with tables (its alias), their rows: the entries' rows first (by fid), then the main row. */
    public static int delete(MainEntityType type, Object[] pks, boolean clearCache) {
        int deleted = DeleteServiceHelper.delete(type, pks);
        String in = " in (" + String.join(",", Collections.nCopies(pks.length, "?")) + ")";
        for (EntityType entity : type.getAllEntities().values()) {
            if (entity != type && pks.length > 0 && entity.getAlias() != null && DB.exitsTable(DBRoute.of("fi"), entity.getAlias())) {
                DB.execute(DBRoute.of("fi"), "delete from " + entity.getAlias() + " where fid" + in, pks);
            }
        }
        if (pks.length > 0 && type.getAlias() != null && type.getPrimaryKey() != null && DB.exitsTable(DBRoute.of("fi"), type.getAlias())) {
            String pkColumn = ((DynamicProperty) type.getPrimaryKey()).getAlias();
            deleted = Math.max(deleted, DB.query(DBRoute.of("fi"), "select count(*) from " + type.getAlias() + " where " + pkColumn + in, pks,
                    rs -> rs.next() ? rs.getInt(1) : 0));
            DB.execute(DBRoute.of("fi"), "delete from " + type.getAlias() + " where " + pkColumn + in, pks);
        }
        return deleted;
    }

    public static int delete(String entityName, QFilter[] filters) {
        return MemoryEntityStore.delete(entityName, filters);
    }
}
