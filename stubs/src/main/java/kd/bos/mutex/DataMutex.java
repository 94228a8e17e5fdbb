// Stand-in for the platform's class kd.bos.mutex.DataMutex, written from this project's calls: in-JVM mutexes on data
// objects, one per group, entity and object id, each with the user, time and operation that took it.
package kd.bos.mutex;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;

public class DataMutex implements Closeable {

    private static final Map<String, Map<String, String>> HELD = new ConcurrentHashMap<>();

    public static DataMutex create() {
        return new DataMutex();
    }

    private static String key(Object dataObjId, Object groupId, Object entityKey) {
        return groupId + "/" + entityKey + "/" + dataObjId;
    }

    /** Takes each object's mutex; the result tells, by object id, whether it was granted (a held one is refused). */
    public Map<String, Boolean> batchrequire(List<Map<String, Object>> params) {
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (Map<String, Object> p : params) {
            Map<String, String> info = new HashMap<>();
            info.put("userid", RequestContext.get().getUserId());
            info.put("lockedTime", String.valueOf(System.currentTimeMillis()));
            info.put("opkey", String.valueOf(p.get("operationKey")));
            String id = String.valueOf(p.get("dataObjId"));
            result.put(id, HELD.putIfAbsent(key(id, p.get("groupId"), p.get("entityKey")), info) == null);
        }
        return result;
    }

    /** Releases each object's mutex; the result tells, by object id, whether it was held. */
    public Map<String, Boolean> batchRelease(List<Map<String, Object>> params) {
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (Map<String, Object> p : params) {
            String id = String.valueOf(p.get("dataObjId"));
            result.put(id, HELD.remove(key(id, p.get("groupId"), p.get("entityKey"))) != null);
        }
        return result;
    }

    /** Who took the object's mutex ("userid", "lockedTime" in milliseconds, "opkey"), or null when it is free. */
    public Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey) {
        return HELD.get(key(dataObjId, groupId, entityKey));
    }

    @Override
    public void close() throws IOException {
    }
}
