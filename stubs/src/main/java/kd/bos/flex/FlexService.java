// Stand-in for the platform's class kd.bos.flex.FlexService, written from this project's calls:
// an assist group gets one id per distinct set of values (per entity), kept in memory.
package kd.bos.flex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.flex.FlexEntireData;

public class FlexService {

    private static final Map<String, Long> GROUPS = new ConcurrentHashMap<>();

    public static Long saveFlexData(MainEntityType entityType, FlexEntireData data) {
        return GROUPS.computeIfAbsent(entityType.getName() + "|" + data.concatFlexData(), key -> DB.genLongIds("t_bd_flex", 1)[0]);
    }
}
