/*
 * Returns mapping structure metadata per mapping type, kept in a ThreadCache map and filled on
 * first use from the mapping structure cache service of FAHDataCacheMgr.
 */
package kd.fi.v2.fah.models.mapping;

import java.util.HashMap;

import kd.bos.cache.ThreadCache;
import kd.fi.v2.fah.cache.cacheservice.FAHDataCacheMgr;
import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;

public class MappingMetaCache {
    /**
     * keyParams are only used on the first load of a type into this map; later calls with other
     * keyParams get the meta already stored.
     */
    public static MappingStructureMeta getMappingMetaCached(Long mappingType, Object... keyParams) {
        HashMap<Long, MappingStructureMeta> mappingMetaCache = (HashMap) ThreadCache.get("MappingMetaCache.getMappingMeta", HashMap::new);
        return (MappingStructureMeta)mappingMetaCache.computeIfAbsent(mappingType, (k) -> {
            return getMappingMeta(mappingType, keyParams);
        });
    }

    private static MappingStructureMeta getMappingMeta(Long mappingType, Object... keyParams) {
        return (MappingStructureMeta)FAHDataCacheMgr.instance.getMappingStructureCacheService().loadFromCache(mappingType, keyParams);
    }
}
