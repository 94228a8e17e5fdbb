// Stand-in for the platform's class kd.bos.entity.botp.runtime.TableDefine, written from this project's calls:
// the table of an entity (or entry), with a stable id per entity and key.
package kd.bos.entity.botp.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TableDefine {

    private static final Map<String, TableDefine> BY_KEY = new ConcurrentHashMap<>();
    private static final Map<Long, TableDefine> BY_ID = new ConcurrentHashMap<>();

    private final String entityNumber;
    private final String entityKey;
    private final Long tableId;

    public TableDefine(String entityNumber, String entityKey) {
        TableDefine known = BY_KEY.get(entityNumber + "." + entityKey);
        this.entityNumber = entityNumber;
        this.entityKey = entityKey;
        this.tableId = known != null ? known.tableId : (long) (BY_KEY.size() + 1);
        BY_KEY.putIfAbsent(entityNumber + "." + entityKey, this);
        BY_ID.putIfAbsent(tableId, this);
    }

    public static TableDefine byId(Long tableId) {
        return BY_ID.get(tableId);
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public Long getTableId() {
        return tableId;
    }
}
