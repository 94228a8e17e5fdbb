// Stand-in for the platform's class kd.bos.entity.EntityMetadataCache, written from this project's calls:
// entity types come from the stand-in's in-memory store (registered by the host, else open types).
package kd.bos.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.entity.operate.Operations;
import kd.bos.servicehelper.MemoryEntityStore;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entityName) {
        return MemoryEntityStore.getEntityType(entityName);
    }

    /** An operation's settings; the stand-in has no operation metadata. */
    public static Map<String, Object> getDataEntityOperate(String entityName, String operationKey) {
        return new HashMap<>();
    }

    /** An entity's standard operations; the stand-in has no operation metadata, so none are named. */
    public static Operations getDataEntityOperations(String entityName) {
        return new Operations();
    }

    public static TableDefine loadMainTableDefine(String entityName) {
        return new TableDefine(entityName, entityName);
    }

    public static TableDefine loadTableDefine(String entityNumber, String entityKey) {
        return new TableDefine(entityNumber, entityKey);
    }

    public static TableDefine loadTableDefine(Long tableId) {
        return TableDefine.byId(tableId);
    }

    /** An entity's permission items; the stand-in has no permission metadata, so none. */
    public static Set<String> getPermissionItems(String entityName) {
        return new HashSet<>();
    }
}
