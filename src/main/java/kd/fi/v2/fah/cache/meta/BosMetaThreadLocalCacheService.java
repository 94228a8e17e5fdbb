/*
 * Looks up BOS entity metadata through EntityMetadataCache. One shared instance keeps a map from
 * entity number to MainEntityType, filled on first request by loadMainType, which reads and writes
 * that map under the instance lock. The table-definition methods keep no state of their own and
 * ask EntityMetadataCache on every call.
 */
package kd.fi.v2.fah.cache.meta;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * <p>
 * BOS相关信息缓存 <br>
 */
public class BosMetaThreadLocalCacheService {
    /**
     * Created once at class load, so every caller shares the same mainTypes map for the life of
     * the class loader.
     */
    private static BosMetaThreadLocalCacheService instance = new BosMetaThreadLocalCacheService();

    public static BosMetaThreadLocalCacheService getInstance() {
        return instance;
    }

    /**
     * 单据标识 - 主实体元数据
     */
    private final Map<String, MainEntityType> mainTypes = new HashMap<>(32);

    /**
     * 加载元数据
     *
     * @param entityNumber
     * @return
     */
    public synchronized MainEntityType loadMainType(String entityNumber) {
        // A null from the map counts as a miss, so the lookup below runs again on a later call for
        // the same number.
        MainEntityType mainType = mainTypes.get(entityNumber);
        if (mainType == null) {
            try {
                // A KDException here becomes a KDBizException whose message carries the entity
                // number, and nothing is stored for that number, so the next call tries again.
                mainType = EntityMetadataCache.getDataEntityType(entityNumber);
            } catch (KDException e) {
                throw new KDBizException(
                        String.format(ResManager.loadKDString("number为%s（单据标识）的元数据不存在。", "", "", new Object[0]), entityNumber));
            }
            // Entries are never removed in this class, so the map grows by one for each distinct
            // entity number requested.
            mainTypes.put(entityNumber, mainType);
        }
        return mainType;
    }

    /**
     * 加载主tableid
     *
     * @param entityTableId 实体tableid
     * @return java.lang.Long
     */
    public Long loadMainTableId(Long entityTableId) {
        // Two lookups: the id gives a definition whose entity number is then passed as both
        // arguments, the same pair getTableDefineId(String) uses. For example, an id belonging to
        // an entity "X" resolves to the definition for ("X", "X") and returns its table id.
        TableDefine tableDefine = EntityMetadataCache.loadTableDefine(entityTableId);
        tableDefine = EntityMetadataCache.loadTableDefine(tableDefine.getEntityNumber(), tableDefine.getEntityNumber());
        return tableDefine != null ? tableDefine.getTableId() : null;
    }

    /**
     * 根据实体编码获取id
     *
     * @param mainEntityNumber
     * @return
     */
    public Long getTableDefineId(String mainEntityNumber) {
        TableDefine tableDefine = EntityMetadataCache.loadTableDefine(mainEntityNumber, mainEntityNumber);
        return tableDefine == null ? null : tableDefine.getTableId();
    }

    /**
     * 根据实体编码和key获取id
     *
     * @param mainEntityNumber
     * @param entityKey
     * @return
     */
    public Long getTableDefineId(String mainEntityNumber, String entityKey) {
        TableDefine tableDefine = EntityMetadataCache.loadTableDefine(mainEntityNumber, entityKey);
        return tableDefine == null ? null : tableDefine.getTableId();
    }

    public TableDefine getTableDefineById(Long tableId) {
        return EntityMetadataCache.loadTableDefine(tableId);
    }

    /**
     * 根据实体编码和key获取表定义
     *
     * @param mainEntityNumber
     * @param entityKey
     * @return
     */
    public TableDefine getTableDefine(String mainEntityNumber, String entityKey) {
        // When StringUtils.isEmpty reports the entity number as empty, null is returned without a
        // metadata lookup; entityKey is not checked.
        return StringUtils.isEmpty(mainEntityNumber) ? null : EntityMetadataCache.loadTableDefine(mainEntityNumber, entityKey);
    }
}
