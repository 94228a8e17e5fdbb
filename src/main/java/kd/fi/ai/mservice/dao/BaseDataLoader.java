/*
 * Loads the base data that voucher building needs (account and dimension mapping tables, accounts,
 * accounting dimensions, voucher types, organizations, periods, currencies, cash flow items,
 * exchange rates and flex assist groups) and turns the stored records into the lightweight model
 * objects of kd.fi.ai. Nearly every loader follows the same path: look in a cache, query on a
 * miss, convert the record, then store the result, and many loaders store a miss as null so it is
 * not queried again. The caches are the maps held by the IBuildVchContext or ISingleTaskContext
 * passed in, ThreadCache, the local caches and a distributed cache, so callers share results by
 * passing the same context. The mapping-type loaders batch their dimension lookups through
 * preQueryData and batchQueryData, one query per entity type, to get master ids, levels, leaf
 * flags and long numbers. The master-id and long-number lookups pick one of two implementations
 * through isV6015.
 */
package kd.fi.ai.mservice.dao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.flex.FlexEntireData;
import kd.bos.entity.flex.FlexEntityMetaUtils;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.exception.KDException;
import kd.bos.ext.fi.accountref.AccountRefUtils;
import kd.bos.ext.fi.accountref.AccountVersionReplaceParam;
import kd.bos.ext.fi.ai.PresetCashItemUtil;
import kd.bos.ext.fi.ai.dap.cache.CacheKeyPrefix;
import kd.bos.ext.fi.ai.dap.cache.DapLocalCache;
import kd.bos.ext.fi.ai.dap.cache.DapLocalCache4H;
import kd.bos.ext.fi.ai.dap.cache.LocalCacheKey;
import kd.bos.ext.fi.ai.presetcf.PresetCashFlowItemParam;
import kd.bos.flex.FlexService;
import kd.bos.fs.util.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.fi.ai.AccountMapType;
import kd.fi.ai.AccountMapTypeEntry;
import kd.fi.ai.AccountMapTypeFieldMapEntry;
import kd.fi.ai.AccountView;
import kd.fi.ai.AsstDimMapType;
import kd.fi.ai.AsstDimMapTypeEntry;
import kd.fi.ai.AsstactType;
import kd.fi.ai.CashFlowItem;
import kd.fi.ai.Currency;
import kd.fi.ai.ExchangeRate;
import kd.fi.ai.Org;
import kd.fi.ai.Period;
import kd.fi.ai.TreeNodeInfo;
import kd.fi.ai.VoucherSource;
import kd.fi.ai.VoucherType;
import kd.fi.ai.builder.AcctBookInfo;
import kd.fi.ai.builder.DapMasterIdCacheKey;
import kd.fi.ai.builder.IBuildVchContext;
import kd.fi.ai.builder.ISingleTaskContext;
import kd.fi.ai.cache.CacheHelper;
import kd.fi.ai.cache.CacheKey;
import kd.fi.ai.cache.CacheModule;
import kd.fi.ai.cache.DistributeCache;
import kd.fi.ai.cache.LocalCacheHelper;
import kd.fi.ai.exception.DapException;
import kd.fi.ai.util.DapUtil;
import kd.fi.ai.util.ExchangeRateUtil;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.bd.business.vo.AssistEntryVO;
import kd.fi.bd.business.vo.CashFlowItemVO;
import kd.fi.bd.consts.AccountType;
import kd.fi.bd.helper.CashFlowItemHelper;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;

/**
 * Holds only static methods and constants; apart from the logger it keeps no state of its own, so
 * all caching goes through the contexts passed in or the shared cache helpers.
 */
public class BaseDataLoader {

    /**
     * Suffix appended to an entity key to form the distributed-cache key of its long-number flag,
     * e.g. "x" gives "x_longNumber_entityType"; entityHasLongNumber and entityHasParent both read
     * and write it.
     */
    private static final String SUFFIX_LONGNUMBER_ENTITYTYPE = "_longNumber_entityType";

    /**
     * Suffix for the distributed-cache key of an entity's parent flag; the task-context map stores
     * the same flag under the bare entity key instead.
     */
    private static final String SUFFIX_ENTITYTYPE = "_entityType";

    /**
     * Property name checked in metadata and read from query rows; it is also appended to the
     * entity key to form the task-context map key of the long-number flag.
     */
    private static final String PROPERTY_LONGNUMBER = "longnumber";

    /**
     * Property whose presence with a non-empty column alias makes an entity count as a tree in
     * entityHasParent and entityHasLongNumber.
     */
    private static final String PROPERTY_PARENT = "parent";

    /**
     * Builds an AsstDimMapType from the ai tables for one dimension mapping id: the mapped fields,
     * one entry per mapping row holding both the stored and the master id of each mapped value,
     * and the value type of the target dimension. The result is cached in DapLocalCache4H under
     * the method name and the mapping id; ctx is not read.
     */
    public static AsstDimMapType loadAsstdimmaptype(IBuildVchContext ctx, Long assDimMapID) {
        // 本地缓存
        LocalCacheKey cacheKey =
            LocalCacheKey.getCacheKey(CacheKeyPrefix.VCHTEMPALTE, new Object[] {"loadAsstdimmaptype", assDimMapID});
        // The cache key combines the VCHTEMPALTE prefix, the method name and the id, and a hit
        // skips all four queries below.
        AsstDimMapType asstDimMapType = DapLocalCache4H.get(cacheKey, AsstDimMapType.class);
        if (null != asstDimMapType) {
            return asstDimMapType;
        }

        // Reads the target dimension id of the mapping; when the mapping row is missing the id
        // falls back to 0L, which the next query then uses as the property entry id.
        SqlBuilder sb = new SqlBuilder();
        long assTypeID = DB.query(DBRoute.of("ai"),
            sb.append("select a.fasstacttypeid as asstypeid from t_ai_asstdimmaptype as a where a.fid = ?",
                new Object[] {assDimMapID}),
            r -> {
                if (r.next()) {
                    return r.getLong("asstypeid");
                } else {
                    return 0L;
                }
            });

        // Looks the dimension's value type up in the flex property table by that entry id;
        // valueType stays null when nothing matches and is stored on the result's AsstactType as
        // it is.
        sb = new SqlBuilder();
        String valueType = DB.query(DBRoute.basedata,
            sb.append("select b.fvaluetype as valuetype from t_bas_flex_property b where b.fentryid = ?",
                new Object[] {assTypeID}),
            r -> {
                if (r.next()) {
                    return r.getString("valuetype");
                } else {
                    return null;
                }
            });

        AsstDimMapType assMap = new AsstDimMapType();
        assMap.setId(assDimMapID);

        // Each field-map row names the entity, the field key and the data type of one mapped
        // dimension; the list order fixes the column order of the entry query and the key order of
        // each entry's maps.
        sb = new SqlBuilder();
        List<AccountMapTypeFieldMapEntry> fieldMapList =
            DB.query(DBRoute.of("ai"),
                sb.append(
                    "select a.FEntryID as entryid,a.fentityid as entityid,a.ffieldkey as fieldkey,a.fdatatype as datatype from t_ai_asstfieldmapentry as a where a.fid = ?",
                    new Object[] {assDimMapID}),
                r -> {
                    List<AccountMapTypeFieldMapEntry> list = new ArrayList<>(2);
                    while (r.next()) {
                        AccountMapTypeFieldMapEntry fieldEntry = new AccountMapTypeFieldMapEntry();
                        fieldEntry.setEntityid(r.getString("entityid"));
                        fieldEntry.setFieldkey(r.getString("fieldkey"));
                        fieldEntry.setDataType(r.getString("datatype"));
                        list.add(fieldEntry);
                    }
                    return list;
                });
        assMap.fieldMapEntrys.addAll(fieldMapList);

        sb = new SqlBuilder();
        // Builds the entry query from the field maps: each field key k adds a column "a.fk as k",
        // e.g. key "dept" adds "a.fdept as dept,", and the three assist columns close the list, so
        // every trailing comma is followed by another column.
        StringBuilder bf = new StringBuilder();
        bf.append("select ");
        for (AccountMapTypeFieldMapEntry fieldMap : assMap.fieldMapEntrys) {
            bf.append("a." + "f" + fieldMap.getFieldkey()).append(" as " + fieldMap.getFieldkey()).append(",");
        }
        bf.append("a.fasstfield as asstfield,");
        bf.append("a.fasstfield_asst as asstfield_asst,");
        bf.append("a.fasstfield_text as asstfield_text");
        bf.append(" from t_ai_asstdimmapentry as a where a.fid=?");
        // Reads each mapping row into a map keyed by field key plus asstfield, asstfield_asst and
        // asstfield_text; mapped values and assist ids are read as longs and only the text as a
        // string.
        List<Map<String, Object>> entryList = DB.query(DBRoute.of("ai"), sb.append(bf.toString(), new Object[] {assDimMapID}), r -> {
            List<Map<String, Object>> list = new ArrayList<>(8);
            while (r.next()) {
                Map<String, Object> m = new HashMap<>(8);
                for (AccountMapTypeFieldMapEntry fieldMap : assMap.fieldMapEntrys) {
                    m.put(fieldMap.getFieldkey(), r.getLong(fieldMap.getFieldkey()));
                }
                m.put("asstfield", r.getLong("asstfield"));
                m.put("asstfield_asst", r.getLong("asstfield_asst"));
                m.put("asstfield_text", r.getString("asstfield_text"));
                list.add(m);
            }
            return list;
        });

        // 预查询映射维度数据、辅助属性数据
        Map<String, Map<Long, Map<String, Object>>> preQueryData = preQueryData(entryList, assMap.fieldMapEntrys);

        // Turns each row into an AsstDimMapTypeEntry: mapIdData keeps the stored id of every
        // mapped field, while mapData gets the master id returned by the pre-query, or the stored
        // id when no record came back for it.
        for (Map<String, Object> entry : entryList) {
            AsstDimMapTypeEntry entryObj = new AsstDimMapTypeEntry();
            List<AccountMapTypeFieldMapEntry> fieldMaps = assMap.fieldMapEntrys;
            for (AccountMapTypeFieldMapEntry fieldMap : fieldMaps) {
                Object dataId = entry.get(fieldMap.getFieldkey());
                // With data type "0" the lookup uses the entity named in the field map and any
                // other type uses bos_assistantdata_detail, the same rule preQueryData used to
                // group its queries, so the group lookup below finds the right map.
                String billtype = "0".equals(fieldMap.getDataType()) ? fieldMap.getEntityid() : "bos_assistantdata_detail";
                entryObj.getMapIdData().put(fieldMap.getFieldkey(), dataId);

                // 取基础资料的masterid
                Map<String, Object> map = preQueryData.get(billtype).get(dataId);
                // A record missing from the pre-query, or one that came back as an empty row,
                // leaves the stored id in mapData.
                if (null != map && !map.isEmpty()) {
                    dataId = map.get("masterid");
                }
                entryObj.getMapData().put(fieldMap.getFieldkey(), dataId);
            }
            // The two assist ids are set only when the row has them, while the text is copied even
            // when it is null.
            if (entry.get("asstfield") != null) {
                entryObj.setAsstid(entry.get("asstfield"));
            }
            if (entry.get("asstfield_asst") != null) {
                entryObj.setAsstdataid(entry.get("asstfield_asst"));
            }
            entryObj.setText((String)entry.get("asstfield_text"));
            assMap.entrys.add(entryObj);
        }
        // The dimension type carries only the value type read above; no other dimension attributes
        // are loaded here.
        AsstactType asstActType = new AsstactType();
        asstActType.setValueType(valueType);
        assMap.setAsstactType(asstActType);

        // Stores the finished object so later calls with the same id return it without any query.
        DapLocalCache4H.put(cacheKey, assMap);
        return assMap;

    }

    /**
     * Builds an AccountMapType for one account mapping id: the field maps, one entry per mapping
     * row holding a (master id, leaf flag, long number) triple per field, a sort index taken from
     * tree levels and a default account. Entries end up sorted by that index in descending order,
     * and the result is cached in DapLocalCache4H in the same way as loadAsstdimmaptype.
     */
    public static AccountMapType loadAccountmaptype(ISingleTaskContext ctx, Long acctMapID) {

        LocalCacheKey cacheKey =
            LocalCacheKey.getCacheKey(CacheKeyPrefix.VCHTEMPALTE, new Object[] {"loadAccountmaptype", acctMapID});
        // A cache hit returns the object already sorted by the last run.
        AccountMapType accountMapType = DapLocalCache4H.get(cacheKey, AccountMapType.class);
        if (null != accountMapType) {
            return accountMapType;
        }

        // Loads the whole ai_accountmaptype record together with its fieldmapentry and entryentity
        // collections.
        DynamicObject acctMapData = BusinessDataServiceHelper.loadSingleFromCache(acctMapID, "ai_accountmaptype");

        AccountMapType accMap = new AccountMapType();
        accMap.setId(acctMapData.getLong("id"));

        DynamicObjectCollection fieldmapentry = acctMapData.getDynamicObjectCollection("fieldmapentry");

        // Field maps are copied in stored order; that order decides which field gets the first
        // chance to set an entry's sort index.
        for (DynamicObject fieldMap : fieldmapentry) {
            AccountMapTypeFieldMapEntry fieldEntry = new AccountMapTypeFieldMapEntry();
            fieldEntry.setEntityid(fieldMap.getString("entityid"));
            fieldEntry.setFieldkey(fieldMap.getString("fieldkey"));
            fieldEntry.setDataType(fieldMap.getString("datatype"));
            accMap.getFieldMapEntrys().add(fieldEntry);
        }
        DynamicObjectCollection entryentity = acctMapData.getDynamicObjectCollection("entryentity");
        // 批量预查询映射维度数据
        Map<String, Map<Long, Map<String, Object>>> preQueryData = preQueryData(entryentity, accMap.getFieldMapEntrys());
        // One pass per mapping row; the pre-query above has already fetched every referenced
        // dimension record, one batch per entity, so the inner loop only reads maps.
        for (DynamicObject entry : entryentity) {
            AccountMapTypeEntry entryObj = new AccountMapTypeEntry();
            List<AccountMapTypeFieldMapEntry> fieldMaps = accMap.getFieldMapEntrys();
            // 排序层级取映射维度数据的级次
            int index = 0;
            // Stays true only when none of the row's fields points at a record found by the
            // pre-query; such a row becomes the default account.
            boolean defFlag = true;
            for (AccountMapTypeFieldMapEntry fieldMap : fieldMaps) {
                // The entry property is the field key without "show" plus "_id", e.g. field key
                // "showdept" reads "dept_id".
                Object dataId = entry.get(fieldMap.getFieldkey().replace("show", "") + "_id");
                String billtype = "0".equals(fieldMap.getDataType()) ? fieldMap.getEntityid() : "bos_assistantdata_detail";
                // Both flags come from entityHasParent and entityHasLongNumber, which cache per
                // task context, so repeated fields of the same entity cost no further metadata
                // lookups.
                boolean isTree = entityHasParent(ctx, billtype);
                boolean hasLongNum = entityHasLongNumber(ctx, billtype);
                Map<Long, Map<String, Object>> map2 = preQueryData.get(billtype);
                Map<String, Object> map = map2.get(dataId);
                // A value with no pre-queried record is stored as 0L, whatever id the row held.
                if (map == null) {
                    index = (index == 0) ? 0 : index;
                    dataId = 0L;
                } else {
                    // Only the first field with a found record and a usable level sets the index,
                    // and while the index is still 0 a later field may set it. Example: fields
                    // [dept in a tree at level 3, customer not in a tree] give index 3, and
                    // [customer, dept at level 3] also give 3 because the customer leaves the
                    // index at 0. A level that converts to -1, or one found outside a tree, keeps
                    // 0.
                    if (index == 0) {
                        Integer level = ObjectConverterFactory.getInteger(map.get("level"), -1);
                        if (isTree && level != null && (-1 != level)) {
                            index = level;
                        } else {
                            index = 0;
                        }
                    }
                    // Replaces the id with the master id only when a master id is present and not
                    // 0; otherwise the row's own id is kept.
                    Object mid = map.get("masterid");
                    if ((mid != null) && (0 != Long.parseLong(mid.toString()))) {
                        dataId = mid;
                    }
                    defFlag = false;
                }
                // Defaults for a missing record are leaf true and an empty long number; a found
                // record in a non-tree entity is also leaf true, and the long number is read only
                // when the entity has one.
                Boolean isLeaf = true;
                String longNumber = "";
                if (map != null) {
                    isLeaf = isTree ? ((map.get("isleaf") != null) ? (Boolean)map.get("isleaf") : true) : true;
                    longNumber = hasLongNum ? ((map.get(PROPERTY_LONGNUMBER) != null) ? (String)map.get(PROPERTY_LONGNUMBER) : "") : "";
                }
                // Each field maps to a triple of (id, isLeaf, longNumber) keyed by the field key
                // as stored, including its "show" part.
                ThreeTuple<Object, Boolean, String> triple = new ThreeTuple<Object, Boolean, String>(dataId, isLeaf, longNumber);
                entryObj.getMapData().put(fieldMap.getFieldkey(), triple);
            }
            // The index drives the descending sort after the loop: entries with indexes 3, 0, 1
            // end up ordered 3, 1, 0, and since List.sort is stable, entries with equal indexes
            // keep their stored order.
            entryObj.setSortIndex(index);
            entryObj.setAccountid(entry.getLong("accfield_id"));
            accMap.getEntrys().add(entryObj);
            // Later default rows overwrite earlier ones, so the last row with no found values
            // wins.
            if (defFlag) {
                accMap.setDefaultAccount(entry.getLong("accfield_id"));
            }
        }
        // 进行一个倒序处理，保证树结构的最明细在最前面
        accMap.getEntrys().sort(Comparator.comparing(AccountMapTypeEntry::getSortIndex).reversed());
        DapLocalCache4H.put(cacheKey, accMap);
        return accMap;
    }

    /**
     * Resolves a base-data id to the record of the same master id that orgId may use: it reads the
     * master id of record acctMapID, then looks for a record with that master id under the org's
     * base-data filter. When either lookup finds nothing the input id is returned; both outcomes
     * are cached in LocalCacheHelper under the module, method, entity, id and org.
     */
    public static Long getBaseDataByMasterId(String entityKey, Long acctMapID, long orgId) {
        // 本地缓存
        CacheKey k = CacheKey.getCacheKey(CacheModule.aiBuildVchWizard, "getBaseDataByMasterId", entityKey, acctMapID, orgId);
        Long bmID = LocalCacheHelper.get(k, Long.class);
        if (null != bmID) {
            return bmID;
        }

        DynamicObject baseDataId = BusinessDataServiceHelper.loadSingleFromCache(acctMapID, entityKey, "id, masterid");
        if (baseDataId != null) {
            List<QFilter> qfilters = new ArrayList<>(3);
            qfilters.add(new QFilter("masterid", "=", baseDataId.getLong("masterid")));
            // The org filter is built once per entity and org and kept in ThreadCache under
            // "BaseDataFilter" + entity + org, the same key pattern the other loaders use.
            QFilter qFilter = ThreadCache.get("BaseDataFilter" + entityKey + orgId,
                () -> BaseDataServiceHelper.getBaseDataFilter(entityKey, orgId));
            // With org 0 or no filter the second lookup matches on master id alone, so any record
            // with that master id may come back.
            if (qFilter != null && orgId != 0L) {
                qfilters.add(qFilter);
            }

            DynamicObject baseFilter =
                BusinessDataServiceHelper.loadSingleFromCache(entityKey, "id, masterid", qfilters.toArray(new QFilter[0]));
            if (baseFilter != null) {
                long long1 = baseFilter.getLong("id");
                LocalCacheHelper.put(k, long1);
                return long1;
            }
        }
        // Falls back to the id passed in and caches that too, so a miss is not queried again.
        LocalCacheHelper.put(k, acctMapID);
        return acctMapID;
    }

    /**
     * Tells whether an entity is a tree with a long-number column, checking the task-context map
     * first, then the distributed accSys cache, then entity metadata. A metadata lookup decides
     * both the parent and the long-number flag at once and writes both to the distributed cache,
     * so a later entityHasParent call for the same entity needs no metadata.
     */
    public static boolean entityHasLongNumber(ISingleTaskContext taskContext, String entityKey) {
        Map<String, Boolean> treeEntityMap = taskContext.getTreeEntityMap();
        // The task-map key is the entity key plus "longnumber", e.g.
        // "bos_assistantdata_detaillongnumber".
        if (treeEntityMap.containsKey(entityKey + PROPERTY_LONGNUMBER)) {
            return treeEntityMap.get(entityKey + PROPERTY_LONGNUMBER);
        }
        boolean containLongNumber = false;
        DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.accSys);
        // The distributed cache keeps the flag as the text "true" or "false"; any other text
        // parses as false.
        String dataCache = cache.get(entityKey + SUFFIX_LONGNUMBER_ENTITYTYPE);
        if (dataCache != null) {
            containLongNumber = Boolean.parseBoolean(dataCache);
        } else {
            // A long number counts only when the entity also has a parent with a non-empty alias;
            // without a parent the flag stays false.
            boolean containParent = false;
            MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityKey);
            DataEntityPropertyCollection properties = mainEntityType.getProperties();
            if (properties.get(PROPERTY_PARENT) != null) {
                containParent = StringUtils.isNotEmpty(mainEntityType.getProperty(PROPERTY_PARENT).getAlias());
                if (containParent && properties.get(PROPERTY_LONGNUMBER) != null) {
                    containLongNumber = StringUtils.isNotEmpty(mainEntityType.getProperty(PROPERTY_LONGNUMBER).getAlias());
                }
            }
            // Both flags go to the distributed cache so entityHasParent can answer from it without
            // reading metadata.
            cache.put(entityKey + SUFFIX_LONGNUMBER_ENTITYTYPE, containLongNumber + "");
            cache.put(entityKey + SUFFIX_ENTITYTYPE, containParent + "");
            // The parent flag enters the task map only on this metadata path; a distributed-cache
            // hit fills just the long-number entry below.
            treeEntityMap.put(entityKey, containParent);
        }
        // Every path ends by remembering the answer in the task map for the rest of the task.
        treeEntityMap.put(entityKey + PROPERTY_LONGNUMBER, containLongNumber);
        return containLongNumber;
    }

    /**
     * Tells whether an entity has a parent field with a non-empty alias, using the same three
     * cache levels as entityHasLongNumber and writing both flags on a metadata lookup. Here field
     * presence is checked through getAllFields rather than through the property collection.
     */
    public static boolean entityHasParent(ISingleTaskContext taskContext, String entityKey) {
        Map<String, Boolean> treeEntityMap = taskContext.getTreeEntityMap();
        // The parent flag is kept under the bare entity key in the task map.
        if (treeEntityMap.containsKey(entityKey)) {
            return treeEntityMap.get(entityKey);
        }
        boolean containParent = false;
        DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.accSys);
        // The distributed-cache key is the entity key plus "_entityType".
        String dataCache = cache.get(entityKey + SUFFIX_ENTITYTYPE);
        if (dataCache != null) {
            containParent = Boolean.parseBoolean(dataCache);
        } else {
            boolean containLongNumber = false;
            MainEntityType type = MetadataServiceHelper.getDataEntityType(entityKey);
            // The long-number flag is worked out here too, so entityHasLongNumber later finds its
            // flags already cached.
            if (type.getAllFields().containsKey(PROPERTY_PARENT)) {
                containParent = StringUtils.isNotEmpty(type.getProperty(PROPERTY_PARENT).getAlias());
                if (containParent && type.getAllFields().containsKey(PROPERTY_LONGNUMBER)) {
                    containLongNumber = StringUtils.isNotEmpty(type.getProperty(PROPERTY_LONGNUMBER).getAlias());
                }
            }
            cache.put(entityKey + SUFFIX_ENTITYTYPE, containParent + "");
            cache.put(entityKey + SUFFIX_LONGNUMBER_ENTITYTYPE, containLongNumber + "");
            treeEntityMap.put(entityKey + PROPERTY_LONGNUMBER, containLongNumber);
        }
        // Remembered in the task map on every path, including a distributed-cache hit.
        treeEntityMap.put(entityKey, containParent);
        return containParent;
    }

    private static int getDataLevel(Object id, String entryid) {
        int result = 0;
        if (id == null || entryid == null) {
            return result;
        }
        DynamicObject singleData = BusinessDataServiceHelper.loadSingleFromCache(id, entryid, "level");
        try {
            result = singleData.getInt("level");
        } catch (Exception e) {
            log.info("##");
        }

        return result;
    }

    /**
     * Maps a source base-data id through a mapping table via DapUtil, caching per build context
     * under the mapping id and source id joined as text, e.g. mapping 12 and source 345 give
     * "12345". A null result is cached too, and containsKey lets a cached null be returned without
     * another lookup.
     */
    public static Object loadBaseDataMappingData(IBuildVchContext ctx, Long mappingID, Object srcID) {
        Map<String, Object> accountmaptypeCache = ctx.getBaseDataMappingDataCache();
        String key = "" + mappingID + srcID;
        if (accountmaptypeCache.containsKey(key)) {
            return accountmaptypeCache.get(key);
        }

        Object destID = DapUtil.getBaseDataMappingDataID(mappingID, srcID);
        accountmaptypeCache.put(key, destID);
        return destID;

    }

    /**
     * 加载核算维度
     */
    @Deprecated
    public static AsstactType loadAsstactType(IBuildVchContext ctx, Long asstTypeId) {
        // Loads a bd_asstacttype record by id and keeps its name, flex field, value type, value
        // source and assistant type id in an AsstactType cached in the build context's Long-keyed
        // map. A missing record throws DapException with a localized message naming the id.
        Map<Long, AsstactType> asstTypes = ctx.getAsstTypes();
        AsstactType at = null;
        if (asstTypes.containsKey(asstTypeId)) {
            at = asstTypes.get(asstTypeId);
        } else {
            DynamicObject asstactType = BusinessDataServiceHelper.loadSingleFromCache(asstTypeId, "bd_asstacttype",
                "id,name,flexfield,valuetype,valuesource.id,assistanttype.id");
            if (asstactType == null) {
                throw new DapException(String.format(
                    ResManager.loadKDString("ID为“%1$s”的核算维度不存在，请检查科目或核算维度是否存在修改。", "BaseDataLoader_0", "fi-ai-common", new Object[0]),
                    asstTypeId));
            }
            at = new AsstactType();
            at.setName(asstactType.getString("name"));
            at.setFlexName(asstactType.getString("flexfield"));
            at.setValueType(asstactType.getString("valuetype"));
            at.setValuesourceID(asstactType.getString("valuesource.id"));
            // A missing assistant type id becomes 0L; otherwise its text is parsed as a long.
            Long aid = asstactType.get("assistanttype.id") != null ? Long.parseLong(asstactType.getString("assistanttype.id")) : 0L;
            at.setAssistanttypeID(aid);
            asstTypes.put(asstTypeId, at);
        }
        return at;
    }

    /**
     * 按字符串ID加载核算维度
     */
    @Deprecated
    public static AsstactType loadAsstactType(IBuildVchContext ctx, String asstTypeId) {
        // Same as the Long overload but keyed by the id text in the map from
        // getAsstTypesFromString; the text must parse as a long, or parseLong throws.
        Map<String, AsstactType> asstTypes = ctx.getAsstTypesFromString();
        AsstactType at = null;
        if (asstTypes.containsKey(asstTypeId)) {
            at = asstTypes.get(asstTypeId);
        } else {
            DynamicObject asstactType = BusinessDataServiceHelper.loadSingleFromCache(Long.parseLong(asstTypeId), "bd_asstacttype",
                "id,name,flexfield,valuetype,valuesource.id,assistanttype.id");
            if (asstactType == null) {
                throw new DapException(String.format(
                    ResManager.loadKDString("ID为“%1$s”的核算维度不存在，请检查科目或核算维度是否存在修改。", "BaseDataLoader_0", "fi-ai-common", new Object[0]),
                    asstTypeId));
            }
            at = new AsstactType();
            at.setName(asstactType.getString("name"));
            at.setFlexName(asstactType.getString("flexfield"));
            at.setValueType(asstactType.getString("valuetype"));
            at.setValuesourceID(asstactType.getString("valuesource.id"));
            Long aid = asstactType.get("assistanttype.id") != null ? Long.parseLong(asstactType.getString("assistanttype.id")) : 0L;
            at.setAssistanttypeID(aid);
            asstTypes.put(asstTypeId, at);
        }
        return at;
    }

    /**
     * 按字符串ID加载核算维度，不存在时抛出nullTip提供的提示
     */
    public static AsstactType loadAsstactType(IBuildVchContext ctx, String asstTypeId, Supplier<String> nullTip) {
        // Works like the String overload and shares its cache map, but the message of the
        // DapException thrown for a missing record comes from nullTip, which is called only in
        // that case.
        Map<String, AsstactType> asstTypes = ctx.getAsstTypesFromString();
        AsstactType at = null;
        if (asstTypes.containsKey(asstTypeId)) {
            at = asstTypes.get(asstTypeId);
        } else {
            DynamicObject asstactType = BusinessDataServiceHelper.loadSingleFromCache(Long.parseLong(asstTypeId), "bd_asstacttype",
                "id,name,flexfield,valuetype,valuesource.id,assistanttype.id");
            if (asstactType == null) {
                throw new DapException(nullTip.get());
            }
            at = new AsstactType();
            at.setName(asstactType.getString("name"));
            at.setFlexName(asstactType.getString("flexfield"));
            at.setValueType(asstactType.getString("valuetype"));
            at.setValuesourceID(asstactType.getString("valuesource.id"));
            Long aid = asstactType.get("assistanttype.id") != null ? Long.parseLong(asstactType.getString("assistanttype.id")) : 0L;
            at.setAssistanttypeID(aid);
            asstTypes.put(asstTypeId, at);
        }
        return at;
    }

    /**
     * Loads an ai_asstacttype record into an AsstactType cached in the context's
     * business-dimension map; it reads the flex name from "flexfiled" and the value type from
     * "datatype", and also sets precision and date format, which the bd_asstacttype loaders leave
     * unset.
     */
    public static AsstactType loadBizAsstactType(IBuildVchContext ctx, Long asstTypeId) {
        Map<Long, AsstactType> asstTypes = ctx.getAsstBizTypes();
        AsstactType at = null;
        if (asstTypes.containsKey(asstTypeId)) {
            at = asstTypes.get(asstTypeId);
        } else {
            DynamicObject asstactType = BusinessDataServiceHelper.loadSingleFromCache(asstTypeId, "ai_asstacttype",
                "id,name,flexfiled,datatype,valuesource.id,assistanttype.id,percision,dateformat");
            at = new AsstactType();
            at.setName(asstactType.getString("name"));
            at.setFlexName(asstactType.getString("flexfiled"));
            at.setValueType(asstactType.getString("datatype"));
            at.setValuesourceID(asstactType.getString("valuesource.id"));
            at.setAssistanttypeID(asstactType.getLong("assistanttype.id"));
            at.setPercision(asstactType.getInt("percision"));
            at.setShowformat(asstactType.getString("dateformat"));
            asstTypes.put(asstTypeId, at);
        }
        return at;
    }

    /**
     * Loads a gl_vouchertype by id and caches it in both the id cache and the name-plus-org cache,
     * so a later loadVchTypeByNameAndOrg for the same name and org finds it without a query.
     */
    public static VoucherType loadVchType(IBuildVchContext ctx, Long vchtypeID) {
        Map<Long, VoucherType> vchtypeCache = ctx.getVchTypeCache();
        if (vchtypeCache.containsKey(vchtypeID)) {
            return vchtypeCache.get(vchtypeID);
        }

        DynamicObject vt = BusinessDataServiceHelper.loadSingleFromCache(vchtypeID, "gl_vouchertype", "id,name,number,org.id");

        VoucherType v = new VoucherType();
        v.setId(vchtypeID);
        v.setName(vt.getString("name"));
        v.setOrgid(vt.getLong("org.id"));
        v.setNumber(vt.getString("number"));

        vchtypeCache.put(vchtypeID, v);
        // The key is the name followed by the org id, e.g. name "A" and org 100 give "A100",
        // matching the key loadVchTypeByNameAndOrg builds.
        String key = v.getName() + v.getOrgid();
        ctx.getVchTypeNameOrgCache().put(key, v);
        return v;
    }

    /**
     * Finds an enabled gl_vouchertype by name that orgID may use, caching a hit under name plus
     * org id and in the id cache; a miss is cached as null so it is not queried again.
     */
    public static VoucherType loadVchTypeByNameAndOrg(IBuildVchContext ctx, String name, Long orgID) {
        Map<String, VoucherType> vchtypeCache = ctx.getVchTypeNameOrgCache();
        String key = name + orgID;
        if (vchtypeCache.containsKey(key)) {
            return vchtypeCache.get(key);
        }

        QFilter[] filters = new QFilter[3];
        filters[0] = new QFilter("name", "=", name);
        // The org visibility filter is shared in ThreadCache with the other loaders through the
        // "BaseDataFilter" key pattern.
        filters[1] = ThreadCache.get("BaseDataFilter" + "gl_vouchertype" + orgID,
            () -> BaseDataServiceHelper.getBaseDataFilter("gl_vouchertype", orgID));
        // Only voucher types whose enable field equals the char '1' are matched.
        filters[2] = new QFilter("enable", "=", '1');
        DynamicObject vt = BusinessDataServiceHelper.loadSingleFromCache("gl_vouchertype", "id,name,number,org.id", filters);
        if (vt != null) {
            VoucherType v = new VoucherType();
            v.setId(vt.getLong("id"));
            v.setName(vt.getString("name"));
            v.setNumber(vt.getString("number"));
            v.setOrgid(vt.getLong("org.id"));

            vchtypeCache.put(key, v);
            ctx.getVchTypeCache().put(vt.getLong("id"), v);
            return v;
        }
        vchtypeCache.put(key, null);
        return null;

    }

    /**
     * 科目加载
     */
    public static AccountView loadAccount(IBuildVchContext ctx, Long acctID) {
        // Returns the AccountView for an id from the context cache, or builds it from
        // bd_accountview with the shared field list. Id 0 gives a new empty AccountView that is
        // not cached, and an id with no record also gives an empty object and is looked up again
        // next time. acctID must not be null, since the comparison with 0 unboxes it.
        Map<Long, AccountView> accounts = ctx.getAccounts();
        AccountView at = new AccountView();
        if (acctID == 0) {
            return at;
        }
        if (accounts.containsKey(acctID)) {
            at = accounts.get(acctID);
        } else {
            DynamicObject accountview = BusinessDataServiceHelper.loadSingleFromCache(acctID, "bd_accountview",
                AccountSelector);
            // Only accounts that were found are cached.
            if (accountview != null) {
                at = buildAccountView(acctID, accountview);
                accounts.put(acctID, at);
            }
        }
        return at;
    }

    /**
     * Field list shared by both account loaders; buildAccountView reads the fields named here plus
     * sub-fields of the listed entries.
     */
    private static final String AccountSelector = "id,number,accounttable.id,org.id,iscash,isbank,iscashequivalent,checkitementry.id,checkitementry.asstactitem,isqty,accheck,acctcurrency,currencyentry.currency,longnumber,enable,isleaf,accounttype,startdate,enddate";

    /**
     * Copies the account fields into a fresh AccountView keyed by the given id, then collects the
     * flex field of every check-item dimension and the id of every listed currency.
     */
    private static AccountView buildAccountView(Long acctID, DynamicObject accountview) {
        AccountView at = new AccountView();
        at.setId(acctID);
        at.setOrgid(accountview.getLong("org.id"));
        at.setAcctTableId(accountview.getLong("accounttable.id"));
        at.setNumber(accountview.getString("number"));
        at.setIsbank(accountview.getBoolean("isbank"));
        at.setIscash(accountview.getBoolean("iscash"));
        at.setIscashequivalent(accountview.getBoolean("iscashequivalent"));
        at.setIsqty(accountview.getBoolean("isqty"));
        at.setAccheck(accountview.getBoolean("accheck"));
        at.setLongNumber(accountview.getString("longnumber"));
        at.setEnable(accountview.getBoolean("enable"));
        at.setIsleft(accountview.getBoolean("isleaf"));
        // setIssunyi gets true when the account type's own type code equals "4"; the budget flag
        // comes from AccountType.isBudgetProp applied to the same code.
        at.setIssunyi(accountview.get("accounttype.accounttype").equals("4"));
        at.setBudgetType(AccountType.isBudgetProp(accountview.getString("accounttype.accounttype")));

        // Check-item rows without a dimension are skipped, so the flex-field list may be shorter
        // than the entry.
        DynamicObjectCollection checkitementry = accountview.getDynamicObjectCollection("checkitementry");
        for (DynamicObject assitem : checkitementry) {
            DynamicObject asstactitem = (DynamicObject)assitem.get("asstactitem");
            if (asstactitem != null) {
                String flexField = asstactitem.getString("flexfield");
                at.getAsstactitemFlexFields().add(flexField);
            }

        }
        at.setAcctCurrency(accountview.getString("acctcurrency"));
        DynamicObjectCollection currencyentry = accountview.getDynamicObjectCollection("currencyentry");
        // Currency rows without a currency are skipped, and the ids go into a set, so duplicates
        // collapse.
        for (DynamicObject currencyRow : currencyentry) {
            DynamicObject currency = (DynamicObject)currencyRow.get("currency");
            if (currency != null) {
                long currencyId = (long)currency.getLong("id");
                at.getAcctCurrencySet().add(currencyId);
            }
        }
        return at;
    }

    /**
     * Finds an account by number, org and account table that is valid at the end of the period
     * containing date, taking the period type and book type from the first book of the context.
     * When no account is valid then, it loads any version with that number and asks
     * AccountRefUtils for the current version. Hits are cached under number, org and table, and by
     * id in the account cache; when nothing is found null is returned and not cached.
     */
    public static AccountView loadAccountByNumAndOrg(IBuildVchContext ctx, String number, Long orgID, Long accTableID, Date date) {
        Map<String, AccountView> accounts = ctx.getAccountNumAndOrgCache();
        AccountView at = null;
        // The date is not part of this key, so within one context the first lookup for a number,
        // org and table decides the result of later ones. Example: number "1001", org 1 and table
        // 2 give key "100112".
        String key = number + orgID + accTableID;
        if (accounts.containsKey(key)) {
            at = accounts.get(key);
        } else {
            // Only the first book of the context is used; getBooks must not be empty, or get()
            // throws.
            long periodTypeId = ctx.getBooks().values().stream().findFirst().get().getPeriodTypeId();
            // 账簿类型
            long bookTypeId = ctx.getBooks().values().stream().findFirst().get().getBookTypeId();
            // Validity is tested at the end date of the covering period rather than at the date
            // itself.
            Date endDateForPeriod = getEndDateForPeriod(date, periodTypeId);
            QFilter[] filters = new QFilter[4];
            filters[0] = new QFilter("number", "=", number);
            filters[1] = new QFilter("accounttable", "=", accTableID);
            filters[2] = ThreadCache.get("BaseDataFilter" + "bd_accountview" + orgID,
                () -> BaseDataServiceHelper.getBaseDataFilter("bd_accountview", orgID));
            // Valid means a start date on or before the period end and an end date after it, so a
            // version whose end date equals the period end is not matched.
            filters[3] = new QFilter("enddate", ">", endDateForPeriod).and(new QFilter("startdate", "<=", endDateForPeriod));

            DynamicObject accountview =
                BusinessDataServiceHelper.loadSingleFromCache("bd_accountview", AccountSelector, filters);
            if (accountview != null) {
                at = buildAccountView(accountview.getLong("id"), accountview);
                ctx.getAccounts().put(accountview.getLong("id"), at);
                accounts.put(key, at);
            } else {
                // The fallback drops the date filter and uses loadSingle instead of the cached
                // loader.
                filters = new QFilter[3];
                filters[0] = new QFilter("number", "=", number);
                filters[1] = new QFilter("accounttable", "=", accTableID);
                filters[2] = ThreadCache.get("BaseDataFilter" + "bd_accountview" + orgID,
                    () -> BaseDataServiceHelper.getBaseDataFilter("bd_accountview", orgID));
                accountview = BusinessDataServiceHelper.loadSingle("bd_accountview", AccountSelector, filters);
                if (accountview != null) {
                    // 先转换获得科目版本再处理
                    AccountVersionReplaceParam rep = new AccountVersionReplaceParam(orgID, accountview.getLong("masterid"), 0L, 0L,
                        "", getPeriod(endDateForPeriod, periodTypeId), bookTypeId, accountview, 0L);
                    // The current version comes from AccountRefUtils using the org, the found
                    // master id, the period that covers the period end and the book type; its id,
                    // not the found one, keys the account cache.
                    DynamicObject newAccount = AccountRefUtils.getCurAccountForDap(rep);
                    at = buildAccountView(newAccount.getLong("id"), newAccount);
                    ctx.getAccounts().put(newAccount.getLong("id"), at);
                    accounts.put(key, at);

                }
            }
        }
        return at;
    }

    /**
     * Finds the period of the given type that covers date, then reloads that period by id with all
     * its fields; returns null when no period covers the date.
     */
    private static DynamicObject getPeriod(Date date, Long periodType) {
        QFilter f = new QFilter("beginDate", "<=", date);
        QFilter g = new QFilter("enddate", ">=", date);
        QFilter t = new QFilter("periodtype", "=", periodType);
        DynamicObject period =
            BusinessDataServiceHelper.loadSingleFromCache("bd_period", "id,enddate", new QFilter[] {f, g, t});
        if (period != null) {
            Long periodId = period.getLong("id");
            return BusinessDataServiceHelper.loadSingleFromCache(periodId, "bd_period");
        }
        return null;
    }

    /**
     * Returns the end date of the period of the given type that covers date, cached in ThreadCache
     * under the period type and the date in milliseconds. A miss returns null and is not cached,
     * so it is queried again next time.
     */
    private static Date getEndDateForPeriod(Date date, Long periodType) {
        String key = "basedataloader_getperiod" + periodType + "_" + date.getTime();
        // The key's presence is checked rather than its value, so a stored entry is returned even
        // when it holds null.
        if (ThreadCache.exists(key)) {
            Object enddate = ThreadCache.get(key);
            return enddate != null ? (Date)enddate : null;
        }
        QFilter f = new QFilter("beginDate", "<=", date);
        QFilter g = new QFilter("enddate", ">=", date);
        QFilter t = new QFilter("periodtype", "=", periodType);
        DynamicObject period =
            BusinessDataServiceHelper.loadSingleFromCache("bd_period", "id,enddate", new QFilter[] {f, g, t});
        if (period != null) {
            Date currendDate = period.getDate("enddate");
            ThreadCache.put(key, currendDate);
            return currendDate;
        }
        return null;
    }

    /**
     * Gives the org as a detached bos_org DynamicObject built from the Org model and cached in the
     * task context; a missing org is cached as null both here and in the build context's map.
     */
    public static DynamicObject loadOrg(ISingleTaskContext ctx, Long orgID) {
        Map<Long, DynamicObject> orgCache = ctx.getOrgCache();
        if (orgCache.containsKey(orgID)) {
            return orgCache.get(orgID);
        }
        Org org = loadOrg(ctx.getBuildVchContext(), orgID);
        if (org == null) {
            orgCache.put(orgID, null);
            return null;
        }
        // The object is created empty and filled only with id, name, number, simplename and
        // fcomment; other bos_org fields stay unset.
        DynamicObject orgdo = ORM.create().newDynamicObject("bos_org");
        orgdo.set("id", org.getId());
        orgdo.set("name", org.getName());
        orgdo.set("number", org.getNumber());
        orgdo.set("simplename", org.getSimplename());
        orgdo.set("fcomment", org.getFcomment());
        orgCache.put(orgID, orgdo);
        return orgdo;
    }

    /**
     * Loads an org into an Org model cached per build context; a missing org is cached as null, so
     * containsKey returns it without a new query.
     */
    public static Org loadOrg(IBuildVchContext ctx, Long orgID) {
        Map<Long, Org> orgCache = ctx.getOrgCache();
        if (orgCache.containsKey(orgID)) {
            return orgCache.get(orgID);
        }
        DynamicObject orgDo =
            BusinessDataServiceHelper.loadSingleFromCache(orgID, "bos_org", "id,name,number,simplename,fcomment");
        if (orgDo == null) {
            orgCache.put(orgID, null);
            return null;
        }
        Org org = new Org();
        org.setId(orgID);
        org.setName(orgDo.getString("name"));
        org.setNumber(orgDo.getString("number"));
        org.setSimplename(orgDo.getString("simplename"));
        org.setFcomment(orgDo.getString("fcomment"));
        orgCache.put(orgID, org);
        return org;
    }

    /**
     * Gives a period as a detached bd_period DynamicObject filled from the Period model and cached
     * in the task context, with missing periods cached as null.
     */
    public static DynamicObject loadPeriod(ISingleTaskContext ctx, Long periodID) {
        Map<Long, DynamicObject> periodCache = ctx.getPeriodCache();
        if (periodCache.containsKey(periodID)) {
            return periodCache.get(periodID);
        }

        Period period = loadPeriod(ctx.getBuildVchContext(), periodID);
        if (period == null) {
            periodCache.put(periodID, null);
            return null;
        }
        DynamicObject periodDo = ORM.create().newDynamicObject("bd_period");

        periodDo.set("id", period.getId());
        periodDo.set("name", period.getName());
        periodDo.set("number", period.getNumber());
        periodDo.set("periodnumber", period.getPeriodnumber());
        periodDo.set("periodyear", period.getPeriodyear());
        periodDo.set("periodquarter", period.getPeriodquarter());
        periodDo.set("beginDate", period.getBegindate());
        periodDo.set("enddate", period.getEnddate());
        // The period type is a new bd_period_type object holding only its id.
        DynamicObject periodtype = ORM.create().newDynamicObject("bd_period_type");
        periodtype.set("id", period.getPeriodtypeid());
        periodDo.set("periodtype", periodtype);
        periodCache.put(periodID, periodDo);
        return periodDo;
    }

    /**
     * Loads a period into a Period model cached per build context, storing null for missing
     * periods.
     */
    public static Period loadPeriod(IBuildVchContext ctx, Long periodID) {
        Map<Long, Period> periodCache = ctx.getPeriodCache();
        if (periodCache.containsKey(periodID)) {
            return periodCache.get(periodID);
        }
        DynamicObject periodDo = BusinessDataServiceHelper.loadSingleFromCache(periodID, "bd_period",
            "id,name,number,periodyear,periodquarter,periodnumber,beginDate,enddate,periodtype.id");
        if (periodDo == null) {
            periodCache.put(periodID, null);
            return null;
        }
        Period period = new Period();
        period.setId(periodID);
        period.setName(periodDo.getString("name"));
        period.setNumber(periodDo.getString("number"));
        period.setPeriodnumber(periodDo.getInt("periodnumber"));
        period.setPeriodyear(periodDo.getInt("periodyear"));
        period.setPeriodquarter(periodDo.getInt("periodquarter"));
        period.setBegindate(periodDo.getDate("beginDate"));
        period.setEnddate(periodDo.getDate("enddate"));
        period.setPeriodtypeid(periodDo.getLong("periodtype.id"));
        periodCache.put(periodID, period);
        return period;
    }

    /**
     * Passes group id 0L, so for bos_assistantdata_detail the lookup also filters on group 0.
     */
    public static Object loadAcctItemMasterID(IBuildVchContext ctx, Object acctItemPK, String entityKey, long orgId) {
        return loadAcctItemMasterID(ctx, acctItemPK, entityKey, orgId, 0L);
    }

    /**
     * Picks the V6015 or V6016 lookup according to isV6015; both return the master id of the
     * record for acctItemPK that orgId may use.
     */
    public static Object loadAcctItemMasterID(IBuildVchContext ctx, Object acctItemPK, String entityKey, long orgId, Long groupId) {
        if (isV6015()) {
            return loadAcctItemMasterIDV6015(ctx, acctItemPK, entityKey, orgId, groupId);
        } else {
            return loadAcctItemMasterIDV6016(ctx, acctItemPK, entityKey, orgId, groupId);
        }
    }

    /**
     * Resolves a base-data id to a master id, caching per build context under entity, org, group
     * (for assistant data only) and id. Null or blank input gives null, and 0 gives 0L without
     * caching. Bank and cash account entities are only checked for existence and return the id
     * itself. For other entities the record is loaded by id, then a record with its master id
     * visible to orgId, and that record's master id is returned.
     */
    public static Object loadAcctItemMasterIDV6015(IBuildVchContext ctx, Object acctItemPK, String entityKey, long orgId, Long asstypeId) {
        if (entityKey == null || acctItemPK == null || acctItemPK instanceof String && StringUtils.isBlank((String)acctItemPK)) {
            return null;
        }
        Map<String, Object> masterCache = ctx.getAcctItemMasterIDCache();
        // The key is plain concatenation, e.g. entity "bos_assistantdata_detail", org 100, group 7
        // and id 55 give "bos_assistantdata_detail100755".
        String key = entityKey + orgId;
        if ("bos_assistantdata_detail".equals(entityKey)) {
            key += asstypeId;
        }
        key += acctItemPK;
        // A cached null is reported as 0L, so a repeated miss returns 0L even though the first
        // call returned null.
        if (masterCache.containsKey(key)) {
            return masterCache.get(key) == null ? 0L : masterCache.get(key);
        }
        try {
            // 如果是0，则没有值，直接返回0
            if (acctItemPK instanceof Long) {
                long pk = (Long)acctItemPK;
                if (pk == 0) {
                    return 0L;
                }
            }
            // 银行账户、现金账户直接判断是否存在
            if ("bd_accountbanks".equalsIgnoreCase(entityKey) || "cas_accountcash".equalsIgnoreCase(entityKey)
                || "am_accountbank".equalsIgnoreCase(entityKey)) {
                // For these three entities the id itself is cached and returned when the record
                // exists, and 0L otherwise.
                if (QueryServiceHelper.exists(entityKey, acctItemPK.toString())) {
                    masterCache.put(key, acctItemPK);
                    return acctItemPK;
                } else {
                    masterCache.put(key, 0L);
                    return 0L;
                }
            } else {
                // A non-numeric id throws here and ends in the catch below.
                QFilter filter = new QFilter("id", "=", Long.parseLong(acctItemPK.toString()));
                // For assistant data the group narrows the lookup, so an id from another group is
                // not found.
                if ("bos_assistantdata_detail".equals(entityKey) && null != asstypeId) {
                    filter.and(new QFilter("group", "=", asstypeId));
                }
                DynamicObject baseData =
                    BusinessDataServiceHelper.loadSingleFromCache(entityKey, "id,masterid", filter.toArray());
                if (baseData != null) {
                    List<QFilter> qfilters = new ArrayList<>(3);
                    qfilters.add(new QFilter("masterid", "=", baseData.getLong("masterid")));
                    QFilter qFilter = ThreadCache.get("BaseDataFilter" + entityKey + orgId,
                        () -> BaseDataServiceHelper.getBaseDataFilter(entityKey, orgId));
                    // With org 0 or no filter any record with that master id is accepted.
                    if (qFilter != null && orgId != 0L) {
                        qfilters.add(qFilter);
                    }
                    baseData = BusinessDataServiceHelper.loadSingleFromCache(entityKey, "id,masterid",
                        qfilters.toArray(new QFilter[0]));
                    // A master id with no record visible to the org is cached and returned as
                    // null.
                    if (baseData == null) {
                        masterCache.put(key, null);
                        return null;
                    }
                    masterCache.put(key, baseData.get("masterid"));
                    return baseData.get("masterid");
                }
                masterCache.put(key, null);
                return null;
            }

        } catch (Exception e) {
            // Any failure is logged with a fixed marker, cached as null and returned as null.
            masterCache.put(key, null);
            log.info("##");
            return null;
        }
    }

    /**
     * Does the same lookup as the V6015 variant but keys the cache with DapMasterIdCacheKey and
     * stores Long values. acctItemPK must parse as a long, since parsing for the key happens
     * before the try; an empty entity key also gives null here.
     */
    public static Object loadAcctItemMasterIDV6016(IBuildVchContext ctx, Object acctItemPK, String entityKey, long orgId, Long groupId) {
        if (entityKey == null || entityKey.isEmpty() || acctItemPK == null || acctItemPK instanceof String && StringUtils.isBlank((String)acctItemPK)) {
            return null;
        }

        Map<String, Long> masterCache = ctx.getNewAcctItemMasterIDCache();

        DapMasterIdCacheKey cacheKey =
            new DapMasterIdCacheKey().setEntityKey(entityKey).setId(Long.parseLong(acctItemPK.toString())).setOrgId(orgId);
        if ("bos_assistantdata_detail".equals(entityKey) && null != groupId) {
            cacheKey.setGroupId(groupId);
        }

        String key = cacheKey.toString();
        // As in the V6015 variant, a cached null comes back as 0L.
        if (masterCache.containsKey(key)) {
            return masterCache.get(key) == null ? 0L : masterCache.get(key);
        }
        try {
            // 如果是0，则没有值，直接返回0
            if (acctItemPK instanceof Long) {
                long pk = (Long)acctItemPK;
                if (pk == 0) {
                    return 0L;
                }
            }
            // 银行账户、现金账户直接判断是否存在
            if ("bd_accountbanks".equalsIgnoreCase(entityKey) || "cas_accountcash".equalsIgnoreCase(entityKey)
                || "am_accountbank".equalsIgnoreCase(entityKey)) {
                if (QueryServiceHelper.exists(entityKey, acctItemPK.toString())) {
                    // The cache stores the parsed id while the caller gets the original object
                    // back.
                    masterCache.put(key, Long.parseLong(acctItemPK.toString()));
                    return acctItemPK;
                } else {
                    masterCache.put(key, 0L);
                    return 0L;
                }
            } else {
                QFilter filter = new QFilter("id", "=", Long.parseLong(acctItemPK.toString()));
                if ("bos_assistantdata_detail".equals(entityKey) && null != groupId) {
                    filter.and(new QFilter("group", "=", groupId));
                }
                DynamicObject baseData =
                    BusinessDataServiceHelper.loadSingleFromCache(entityKey, "id,masterid", filter.toArray());
                if (baseData != null) {
                    List<QFilter> qfilters = new ArrayList<>(3);
                    qfilters.add(new QFilter("masterid", "=", baseData.getLong("masterid")));
                    QFilter qFilter = ThreadCache.get("BaseDataFilter" + entityKey + orgId,
                        () -> BaseDataServiceHelper.getBaseDataFilter(entityKey, orgId));
                    if (qFilter != null && orgId != 0L) {
                        qfilters.add(qFilter);
                    }
                    baseData = BusinessDataServiceHelper.loadSingleFromCache(entityKey, "id,masterid",
                        qfilters.toArray(new QFilter[0]));
                    if (baseData == null) {
                        masterCache.put(key, null);
                        return null;
                    }
                    // Cached as a long while the return value is the raw masterid field.
                    masterCache.put(key, baseData.getLong("masterid"));
                    return baseData.get("masterid");
                }
                masterCache.put(key, null);
                return null;
            }

        } catch (Exception e) {
            masterCache.put(key, null);
            log.info("##");
            return null;
        }
    }

    /**
     * Resolves an id to its master id without any org filter, caching per build context in a
     * Long-valued map keyed like the V6016 lookup. Null input gives 0L, and an id that does not
     * convert to a positive long gives 0L without caching. Found ids give their master id, bank
     * and cash ids give themselves, and anything not found or failing is cached and returned as
     * 0L.
     */
    public static Object loadAcctFactorMasterID(IBuildVchContext ctx, Object acctItemPK, String entityKey, long orgId, Long groupId) {
        if (entityKey == null || entityKey.isEmpty() || acctItemPK == null) {
            return 0L;
        }

        // Values that cannot be converted become -1, which the positive check below turns into 0L.
        long pk = ObjectConverterFactory.getLong(acctItemPK, -1L);

        Map<String, Long> masterCache = ctx.getAcctFactorMasterIDCache();

        DapMasterIdCacheKey cacheKey = new DapMasterIdCacheKey().setEntityKey(entityKey).setId(pk).setOrgId(orgId);

        if ("bos_assistantdata_detail".equals(entityKey) && null != groupId) {
            cacheKey.setGroupId(groupId);
        }

        String key = cacheKey.toString();
        // A null here means not cached, since this map only ever receives non-null values; a
        // cached 0L means no record.
        Long cacheMID = masterCache.get(key);
        if (cacheMID == null) {
            try {
                // 如果是0，则没有值，直接返回0
                if (pk > 0L) {
                    // 0L is the starting value, so a miss is cached as 0 too.
                    cacheMID = 0L;
                    // 银行账户、现金账户直接判断是否存在
                    if ("bd_accountbanks".equalsIgnoreCase(entityKey) || "cas_accountcash".equalsIgnoreCase(entityKey)
                        || "am_accountbank".equalsIgnoreCase(entityKey)) {
                        if (QueryServiceHelper.exists(entityKey, pk)) {
                            cacheMID = pk;
                        }
                    } else {
                        QFilter filter = new QFilter("id", "=", pk);
                        if ("bos_assistantdata_detail".equals(entityKey) && null != groupId) {
                            filter.and(new QFilter("group", "=", groupId));
                        }

                        // queryOne takes the first match by id; unlike the V6015 and V6016 lookups
                        // no second, org-filtered query follows.
                        DynamicObject baseData = QueryServiceHelper.queryOne(entityKey, "id,masterid", filter.toArray());
                        if (baseData != null) {
                            cacheMID = baseData.getLong("masterid");
                        }
                    }

                    masterCache.put(key, cacheMID);
                    return cacheMID;
                } else {
                    return 0L;
                }
            } catch (Exception e) {
                // A failure is cached as 0L, so the same id is not retried in this context.
                cacheMID = 0L;
                masterCache.put(key, cacheMID);
                log.info("##");
                return cacheMID;
            }
        }
        return cacheMID;
    }

    /**
     * Picks the V6015 or V6016 long-number lookup according to isV6015.
     */
    public static String loadAcctMapLongNumber(ISingleTaskContext taskContext, String entityKey, Long masterId, Long groupId) {
        if (isV6015()) {
            return loadAcctMapLongNumberV6015(taskContext, entityKey, masterId, groupId);
        } else {
            return loadAcctMapLongNumberV6016(taskContext, entityKey, masterId, groupId);
        }
    }

    /**
     * Returns the long number of a record found by master id, or "" for a null or zero master id,
     * an entity without a long number, or no record. Every result, including "", is cached in the
     * task context's map under entity, book org, group and master id.
     */
    public static String loadAcctMapLongNumberV6015(ISingleTaskContext taskContext, String entityKey, Long masterId, Long groupId) {
        if (entityKey == null || masterId == null || masterId.equals(0L)) {
            return "";
        }
        if (!entityHasLongNumber(taskContext, entityKey)) {
            return "";
        }

        // 科目按组织隔离
        long acctOrgId = taskContext.getBookInfo().getAcctOrgId();
        // 类型 + 组织 + 组(辅助资料类型) + id
        StringBuilder cacheKey = new StringBuilder();
        // Example key: entity "bos_assistantdata_detail", book org 100, group 7 and master id 9
        // give "bos_assistantdata_detail10079"; for other entities the group is left out.
        cacheKey.append(entityKey).append(acctOrgId);
        if (entityKey.equals("bos_assistantdata_detail")) {
            cacheKey.append(groupId);
        }
        cacheKey.append(masterId);
        Map<String, String> longNumberCache = taskContext.getMappingTreeFactorLongNumber();
        String longNumber = longNumberCache.get(cacheKey.toString());
        if (longNumber == null) {
            longNumber = "";
            // The book org is only part of the key; the query itself filters on master id alone
            // and takes the first record.
            DynamicObject baseData = QueryServiceHelper.queryOne(entityKey, "id,masterid,longnumber",
                new QFilter("masterid", "=", masterId).toArray());
            if (baseData != null) {
                longNumber = baseData.getString(PROPERTY_LONGNUMBER);
                longNumber = longNumber == null ? "" : longNumber;
            }
            longNumberCache.put(cacheKey.toString(), longNumber);
        }
        return longNumber;
    }

    /**
     * Same as the V6015 variant but keyed by DapMasterIdCacheKey and cached in the map of the
     * task's build context rather than of the task itself.
     */
    public static String loadAcctMapLongNumberV6016(ISingleTaskContext taskContext, String entityKey, Long masterId, Long groupId) {
        if (entityKey == null || entityKey.isEmpty() || masterId == null || masterId.equals(0L)) {
            return "";
        }
        if (!entityHasLongNumber(taskContext, entityKey)) {
            return "";
        }

        // 科目按组织隔离
        long acctOrgId = taskContext.getBookInfo().getAcctOrgId();
        // 类型 + 组织 + 组(辅助资料类型) + id
        DapMasterIdCacheKey cacheKey =
            new DapMasterIdCacheKey().setEntityKey(entityKey).setMasterId(masterId).setOrgId(acctOrgId);
        // The group enters the key only for assistant data and only when one is given.
        if ("bos_assistantdata_detail".equals(entityKey) && null != groupId) {
            cacheKey.setGroupId(groupId);
        }

        Map<String, String> longNumberCache = taskContext.getBuildVchContext().getMappingTreeFactorLongNumber();
        String longNumber = longNumberCache.get(cacheKey.toString());
        if (longNumber == null) {
            longNumber = "";
            DynamicObject baseData = QueryServiceHelper.queryOne(entityKey, "id,masterid,longnumber",
                new QFilter("masterid", "=", masterId).toArray());
            if (baseData != null) {
                longNumber = baseData.getString(PROPERTY_LONGNUMBER);
                longNumber = longNumber == null ? "" : longNumber;
            }
            longNumberCache.put(cacheKey.toString(), longNumber);
        }
        return longNumber;
    }

    /**
     * Cleans the flex data, then saves it as an assist group in T_GL_ASSIST on the gl route and
     * returns the group id, cached per build context by the concatenated flex data.
     */
    public static Long loadGrpID(IBuildVchContext ctx, FlexEntireData flexEntireData) {
        // doubleCheck runs before the key is built, so the key is taken from the already cleaned
        // object.
        doubleCheck(flexEntireData);
        Map<String, Long> grpCache = ctx.getGrpCache();
        String key = flexEntireData.concatFlexData();
        if (grpCache.containsKey(key)) {
            return grpCache.get(key);
        }

        // The entity type is built in memory and carries only the table alias and the route key.
        MainEntityType mainEntity = new MainEntityType();
        mainEntity.setAlias("T_GL_ASSIST");
        mainEntity.setDBRouteKey("gl");
        Long assgrpid = null;
        // A KDException triggers one more attempt; a second failure propagates to the caller.
        try {
            assgrpid = FlexService.saveFlexData(mainEntity, flexEntireData);
        } catch (KDException e) {
            assgrpid = FlexService.saveFlexData(mainEntity, flexEntireData);
        }
        grpCache.put(key, assgrpid);
        return assgrpid;
    }

    /**
     * Returns the main cash flow item preset for an account, assist group and direction, or 0L for
     * account 0; dc 1 selects debit and any other dc value selects credit.
     */
    @Deprecated
    public static Long loadPresetCfItemID(IBuildVchContext ctx, long orgid, long accid, long currencyid, long assgrpid, int dc) {
        Map<String, Long> grpCache = getPreCfItemCache(ctx);
        String key = "" + orgid + accid + currencyid + assgrpid;
        if (grpCache.containsKey(key)) {
            return grpCache.get(key);
        }
        Long cfItemID = 0L;
        if (accid != 0L) {
            String direction = dc == 1 ? "debitlocal" : "creditlocal";
            Map<String, Long> cash =
                PresetCashItemUtil.getCashFlowItemIds(
                    BusinessDataServiceHelper.loadSingleFromCache(accid, "bd_accountview"), assgrpid, direction,
                    orgid);
            cfItemID = cash.get("mainitem");
        }
        return cfItemID;
    }

    /**
     * Fills the shared preset cash flow cache for the given params in one batch and returns the
     * whole cache. Params already cached are removed from paramList, so the caller's set is
     * changed and afterwards holds only the params that were queried.
     */
    public static Map<String, Long> batchLoadPresetCfItemID(IBuildVchContext ctx, long orgId, long accttabId,
        Set<PresetCashFlowItemParam> paramList) {
        Map<String, Long> grpCache = getPreCfItemCache(ctx);
        Iterator<PresetCashFlowItemParam> listIt = paramList.iterator();
        while (listIt.hasNext()) {
            PresetCashFlowItemParam item = listIt.next();
            // Key layout is org, account, assist group, dc and item type joined as text, e.g. org
            // 1, account 20, group 0, dc 1 and type "m" give "12001m"; loadPresetCfItemFromCache
            // builds the same layout.
            String key = "" + orgId + item.getAcctId() + item.getAssgrp() + item.getDc() + item.getItemType();
            if (grpCache.containsKey(key)) {
                listIt.remove();
            }
        }
        // Nothing is queried when every param was already cached.
        if (paramList.size() > 0) {
            // The period passed to the batch lookup is the selected period of the first book.
            long periodId = ctx.getBooks().values().stream().findFirst().get().getSelectPeriodId();
            Map<PresetCashFlowItemParam, Long> cashFlowItems =
                PresetCashItemUtil.batchGetCashFlowItemIds(new ArrayList<>(paramList), orgId, accttabId, periodId);
            for (PresetCashFlowItemParam item : paramList) {
                String key = "" + orgId + item.getAcctId() + item.getAssgrp() + item.getDc() + item.getItemType();
                Long v = cashFlowItems.get(item);
                // Params with no item are cached as 0L so they are not queried again.
                if (v == null) {
                    v = 0L;
                }
                grpCache.put(key, v);
            }
        }
        return grpCache;
    }

    /**
     * The cache is stored in ThreadCache under "PreCfItemCache" and is created empty on first use;
     * ctx is not read, so all calls share the map stored under that key.
     */
    public static Map<String, Long> getPreCfItemCache(IBuildVchContext ctx) {
        return ThreadCache.get("PreCfItemCache", HashMap::new);
    }

    /**
     * Reads a preset cash flow item filled by batchLoadPresetCfItemID; a key that was never filled
     * gives 0L.
     */
    public static Long loadPresetCfItemFromCache(IBuildVchContext ctx, long orgId, long accid, long assgrpid, int dc,
        String type) {
        Map<String, Long> grpCache = getPreCfItemCache(ctx);
        // Same layout as in batchLoadPresetCfItemID, so dc and type must be passed exactly as the
        // batch params held them.
        String key = "" + orgId + accid + assgrpid + dc + type;
        return grpCache.get(key) == null ? 0L : grpCache.get(key);
    }

    /**
     * Id 0 gives null; other ids go to the versioned lookup, and cfiID must not be null because
     * the comparison unboxes it.
     */
    public static CashFlowItem loadCashflowItem(IBuildVchContext ctx, Long cfiID) {
        if (cfiID == 0L) {
            return null;
        }
        return loadVersionCashFlowItemById(ctx, cfiID);
    }

    /**
     * Loads the cash flow item version valid for the first book's org and selected period, cached
     * by id in the build context; a missing item is cached as null.
     */
    public static CashFlowItem loadVersionCashFlowItemById(IBuildVchContext ctx, long cashItemId) {
        Map<Long, CashFlowItem> idCache = ctx.getCashflowItems();
        CashFlowItem at = null;
        if (idCache.containsKey(cashItemId)) {
            at = idCache.get(cashItemId);
        } else {
            AcctBookInfo acctBookInfo = ctx.getBooks().values().stream().findFirst().get();
            long orgID = acctBookInfo.getAcctOrgId();
            long periodId = acctBookInfo.getSelectPeriodId();
            // Passes the id alone to the helper and reads back its entry, which is null when the
            // helper returns nothing for it.
            CashFlowItemVO cashFlowItemVO = CashFlowItemHelper.loadForVersion(new Long[] {cashItemId}, orgID, periodId, CashFlowItemVO::getLeaf)
                .get(cashItemId);
            if (cashFlowItemVO != null) {
                at = new CashFlowItem();
                at.setId(cashFlowItemVO.getId());
                at.setDirection(cashFlowItemVO.getDirection());
                at.setIsdealactivity(cashFlowItemVO.getDealActivity());
                at.setSupItem(cashFlowItemVO.getScheduleItem());
                List<AssistEntryVO> checkitementry = cashFlowItemVO.getAssistEntryVOS();
                // Each assist entry adds the flex name of its dimension; loadAsstactType throws
                // DapException when a dimension record is missing, which ends the load.
                for (AssistEntryVO assitem : checkitementry) {
                    long assistTypeId = assitem.getAssistTypeId();
                    AsstactType asstactType = loadAsstactType(ctx, assistTypeId);
                    if (asstactType != null) {
                        String flexField = asstactType.getFlexName();
                        at.asstactitemFlexFields.add(flexField);
                    }
                }
            }
            // Null results are cached too, so missing ids are not queried again.
            idCache.put(cashItemId, at);
        }
        return at;
    }

    /**
     * Same as the id lookup but by number for the given org, with the first book's selected
     * period; a found item also goes into the id cache.
     */
    public static CashFlowItem loadCashFlowItemByNumAndOrg(IBuildVchContext ctx, String number, Long orgID) {
        Map<String, CashFlowItem> numOrgCache = ctx.getCashflowItemNumAndOrgCache();
        CashFlowItem at = null;
        // The key is the number then the org id, e.g. "1001" and 100 give "1001100".
        String key = number + orgID;
        if (numOrgCache.containsKey(key)) {
            at = numOrgCache.get(key);
        } else {
            long periodId = ctx.getBooks().values().stream().findFirst().get().getSelectPeriodId();
            CashFlowItemVO cashflowItem = CashFlowItemHelper.loadForVersion(new String[] {number}, orgID, periodId, CashFlowItemVO::getLeaf).get(number);
            if (cashflowItem != null) {
                at = new CashFlowItem();
                at.setId(cashflowItem.getId());
                at.setDirection(cashflowItem.getDirection());
                at.setIsdealactivity(cashflowItem.getDealActivity());
                at.setSupItem(cashflowItem.getScheduleItem());
                List<AssistEntryVO> checkitementry = cashflowItem.getAssistEntryVOS();
                for (AssistEntryVO assitem : checkitementry) {
                    long assistTypeId = assitem.getAssistTypeId();
                    AsstactType asstactType = loadAsstactType(ctx, assistTypeId);
                    if (asstactType != null) {
                        String flexField = asstactType.getFlexName();
                        at.asstactitemFlexFields.add(flexField);
                    }
                }
                ctx.getCashflowItems().put(cashflowItem.getId(), at);
            }
            // A miss is cached as null under the number key only.
            numOrgCache.put(key, at);
        }
        return at;
    }

    /**
     * Returns the master ids of every record below the records whose master id is basedataID,
     * cached per build context under entity plus id. The start records' own ids serve only as the
     * first parents and are not in the result.
     */
    public static List<Object> loadBaseDataSubs(IBuildVchContext ctx, String entityKey, Object basedataID) {
        Map<Object, List<Object>> cfis = ctx.getBasedataSubs();
        List<Object> allNodes = null;
        String key = entityKey + basedataID;
        if (cfis.containsKey(key)) {
            allNodes = cfis.get(key);
        } else {
            allNodes = new ArrayList<>();
            List<Object> realIds = QueryServiceHelper.queryPrimaryKeys(entityKey,
                new QFilter("masterid", "=", basedataID).toArray(), null, -1);
            // The descent stops after at most 100 levels.
            getAllLeavesFromMasterid(entityKey, allNodes, realIds, 100);
            cfis.put(key, allNodes);
        }
        return allNodes;
    }

    private static void getAllLeaves(String entityname, List<Object> allNodes, List<Object> parentIds) {
        List<Object> ids = QueryServiceHelper.queryPrimaryKeys(entityname,
            new QFilter("parent", "in", parentIds).toArray(), null, -1);
        if (!ids.isEmpty()) {
            allNodes.addAll(ids);
            getAllLeaves(entityname, allNodes, ids);
        }
    }

    /**
     * 逐级查询下级节点的masterid，最多递归Max_run层
     */
    private static void getAllLeavesFromMasterid(String entityname, List<Object> allNodes, List<Object> parentIds, int Max_run) {
        // Walks down the tree one level per call: it queries the children of parentIds, adds their
        // master ids to allNodes and recurses with their record ids. Example: parents [1] with
        // children 2 and 3 add the master ids of 2 and 3, then the next call queries the children
        // of [2, 3]. It stops on a level with no children or when Max_run reaches 0, and duplicate
        // master ids are kept.
        if (Max_run <= 0) {
            return;
        }
        List<Object> masterids = new ArrayList<>();
        List<Object> ids = new ArrayList<>();
        DataSet ds = QueryServiceHelper.queryDataSet(BaseDataLoader.class.getName(), entityname, "masterid,id",
            new QFilter("parent", "in", parentIds).toArray(), null);
        try {
            ds.forEach(row -> {
                masterids.add(row.get("masterid"));
                ids.add(row.get("id"));
            });
        } finally {
            // Closed in finally so the data set is released even when reading a row fails.
            ds.close();
        }
        if (!ids.isEmpty()) {
            allNodes.addAll(masterids);
            Max_run--;
            getAllLeavesFromMasterid(entityname, allNodes, ids, Max_run);
        }
    }

    /**
     * Loads an exchange rate through ExchangeRateUtil, cached per build context under table,
     * from-currency, to-currency and the date in milliseconds joined as text; a null rate is
     * cached too.
     */
    public static ExchangeRate loadExchangeRateEntity(IBuildVchContext ctx, long exchangeTableID, long cyFromId, long cyToId, Date date) {
        Map<String, ExchangeRate> rateCache = ctx.getExchangeRateCache();
        ExchangeRate rate = null;
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(exchangeTableID).append(cyFromId).append(cyToId).append(date.getTime());
        String key = keyBuilder.toString();
        if (rateCache.containsKey(key)) {
            rate = rateCache.get(key);
        } else {
            rate = ExchangeRateUtil.getNewExchangeRateEntity(exchangeTableID, cyFromId, cyToId, date);
            rateCache.put(key, rate);
        }
        return rate;
    }

    /**
     * Returns the Currency with its amount and price precision; id 0 gives an empty Currency, and
     * an unknown id gives an empty one that is not cached. currencyID must not be null, since the
     * comparison unboxes it.
     */
    public static Currency loadCurrency(IBuildVchContext ctx, Long currencyID) {
        Map<Long, Currency> currencys = ctx.getCurrencys();
        Currency at = new Currency();
        if (currencyID == 0L) {
            return at;
        }
        if (currencys.containsKey(currencyID)) {
            at = currencys.get(currencyID);
        } else {
            String select = "id,amtprecision,priceprecision";
            DynamicObject cy = BusinessDataServiceHelper.loadSingleFromCache(currencyID, "bd_currency", select);
            // Only found currencies are cached.
            if (cy != null) {
                at.setId(currencyID);
                at.setAmtprecision(cy.getInt("amtprecision"));
                at.setPriceprecision(cy.getInt("priceprecision"));
                currencys.put(currencyID, at);
            }
        }
        return at;
    }

    /**
     * Batch-loads the dimension records referenced by account mapping rows: it collects the ids of
     * every field across all rows, grouped by entity, then runs one batchQueryData per entity. The
     * result maps entity to id to a row of masterid, level, isleaf and longnumber, keeping only
     * the fields the entity has. Empty rows or empty field maps give an empty map.
     */
    private static Map<String, Map<Long, Map<String, Object>>> preQueryData(DynamicObjectCollection entryentity,
        List<AccountMapTypeFieldMapEntry> fieldMaps) {
        if (entryentity == null || entryentity.isEmpty() || fieldMaps == null || fieldMaps.isEmpty()) {
            return new HashMap<>(1);
        }

        Map<String, Map<Long, Map<String, Object>>> result = new HashMap<>(fieldMaps.size());
        Map<String, Set<Long>> groupType = new HashMap<>(fieldMaps.size());
        for (AccountMapTypeFieldMapEntry fieldMap : fieldMaps) {
            Set<Long> gt = new HashSet<>(entryentity.size());
            // Data type "0" uses the field map's entity and any other type uses
            // bos_assistantdata_detail, the same rule loadAccountmaptype applies when it reads the
            // result.
            String billtype = "0".equals(fieldMap.getDataType()) ? fieldMap.getEntityid() : "bos_assistantdata_detail";

            for (DynamicObject entry : entryentity) {
                // Null values are collected as 0L and included in the query.
                Object dataId = entry.get(fieldMap.getFieldkey().replace("show", "") + "_id");
                Long cc = dataId != null ? Long.parseLong(dataId.toString()) : 0L;
                gt.add(cc);
            }

            // Fields pointing at the same entity merge their ids, so each entity is queried once.
            if (groupType.get(billtype) != null) {
                groupType.get(billtype).addAll(gt);
            } else {
                groupType.put(billtype, gt);
            }
        }

        // batchQueryData adds "id" to this set before selecting.
        Set<String> params = new HashSet<>();
        params.add("masterid");
        params.add("level");
        params.add("isleaf");
        params.add("longnumber");

        for (Map.Entry<String, Set<Long>> gType : groupType.entrySet()) {
            Map<Long, Map<String, Object>> batchQueryData = batchQueryData(gType.getKey(), gType.getValue(), params);
            result.put(gType.getKey(), batchQueryData);
        }

        return result;
    }

    /**
     * Same as the collection variant, but reads each row map under the field key without "show"
     * and does not ask for longnumber.
     */
    private static Map<String, Map<Long, Map<String, Object>>> preQueryData(List<Map<String, Object>> entryentity,
        List<AccountMapTypeFieldMapEntry> fieldMaps) {
        if (entryentity == null || entryentity.isEmpty() || fieldMaps == null || fieldMaps.isEmpty()) {
            return new HashMap<>(1);
        }

        Map<String, Map<Long, Map<String, Object>>> result = new HashMap<>(fieldMaps.size());
        Map<String, Set<Long>> groupType = new HashMap<>(fieldMaps.size());
        for (AccountMapTypeFieldMapEntry fieldMap : fieldMaps) {
            Set<Long> gt = new HashSet<>(entryentity.size());
            String billtype = "0".equals(fieldMap.getDataType()) ? fieldMap.getEntityid() : "bos_assistantdata_detail";

            for (Map<String, Object> entry : entryentity) {
                Object dataId = entry.get(fieldMap.getFieldkey().replace("show", ""));
                Long cc = dataId != null ? Long.parseLong(dataId.toString()) : 0L;
                gt.add(cc);
            }

            if (groupType.get(billtype) != null) {
                groupType.get(billtype).addAll(gt);
            } else {
                groupType.put(billtype, gt);
            }
        }

        Set<String> params = new HashSet<>();
        params.add("masterid");
        params.add("level");
        params.add("isleaf");

        for (Map.Entry<String, Set<Long>> gType : groupType.entrySet()) {
            Map<Long, Map<String, Object>> batchQueryData = batchQueryData(gType.getKey(), gType.getValue(), params);
            result.put(gType.getKey(), batchQueryData);
        }

        return result;
    }

    /**
     * Loads the given fields for the ids of one entity and returns them keyed by id, leaving out
     * fields the entity does not have from both the select and the rows. A blank entity, empty ids
     * or empty fields give an empty map.
     */
    private static Map<Long, Map<String, Object>> batchQueryData(String billType, Set<Long> dataIds, Set<String> params) {
        if (StringUtils.isBlank(billType) || dataIds == null || dataIds.isEmpty() || params == null || params.isEmpty()) {
            return new HashMap<>(1);
        }
        // 结果按id归集，需查询id
        params.add("id");
        // The caller's field set now also holds "id", since the set is changed in place.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(billType);
        DataEntityPropertyCollection properties = dataEntityType.getProperties();
        int newSize = 0;
        List<String> paramsCopy = new LinkedList<>();
        StringBuilder selectFields = new StringBuilder();
        // Example: fields {masterid, level, isleaf, longnumber, id} on an entity without level
        // select "masterid,isleaf,longnumber,id", in the set's iteration order.
        for (String param : params) {
            if (properties.get(param) != null) {
                paramsCopy.add(param);
                newSize++;
                selectFields.append(param).append(",");
            }
        }
        // Removes the trailing comma of the select list.
        selectFields.deleteCharAt(selectFields.lastIndexOf(","));
        // 构建树形缓存
        BaseDataLoader.loadAllBaseDataTree(billType);
        // The tree load just above runs only to fill its cache; its return value is discarded.
        Map<Long, Map<String, Object>> result = new HashMap<>(dataIds.size());
        DataSet queryDataSet = QueryServiceHelper.queryDataSet(BaseDataLoader.class.getName(), billType,
            selectFields.toString(), new QFilter("id", "in", dataIds).toArray(), null);
        // try-with-resources closes the data set once the rows are copied, and each row becomes a
        // new map of the selected fields.
        try (DataSet entry = queryDataSet) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Map<String, Object> rr = new HashMap<>(newSize);
                Row row = iterator.next();
                for (String p : paramsCopy) {
                    Object data = null;
                    data = row.get(p);
                    rr.put(p, data);
                }
                // Rows are keyed by id, so a repeated id keeps the last row read.
                Long id = row.getLong("id");
                result.put(id, rr);
            }
        }

        return result;
    }

    /**
     * 获取账簿类型
     */
    public static DynamicObject loadBooktype(ISingleTaskContext ctx, Long booktypeId) {
        // Gives a detached bd_accountbookstype object with id, name, number and accounttype,
        // cached in the task context; a missing type is cached as null.
        Map<Long, DynamicObject> bookTypeCache = ctx.getBooktypeCache();
        if (bookTypeCache.containsKey(booktypeId)) {
            return bookTypeCache.get(booktypeId);
        }

        DynamicObject btDo = BusinessDataServiceHelper.loadSingleFromCache(booktypeId, "bd_accountbookstype",
            "id,name,number,accounttype");
        if (btDo == null) {
            bookTypeCache.put(booktypeId, null);
            return null;
        }

        DynamicObject booktypeDo = ORM.create().newDynamicObject("bd_accountbookstype");
        booktypeDo.set("id", booktypeId);
        booktypeDo.set("name", btDo.getString("name"));
        booktypeDo.set("number", btDo.getString("number"));
        booktypeDo.set("accounttype", btDo.getString("accounttype"));
        bookTypeCache.put(booktypeId, booktypeDo);
        return booktypeDo;
    }

    /**
     * 创建辅助属性数据
     */
    public static FlexEntireData.FlexData createSinlgeFlexData(FlexEntireData flexEntireData, FlexProperty flexProperty, Object value) {
        // Wraps a value as typed flex data: value type "3" stores it as text, and any other type
        // parses its text as a long, so a non-numeric value throws NumberFormatException.
        Boolean isTextValue = "3".equals(flexProperty.getValueType());
        if (isTextValue) {
            FlexEntireData.FlexData flexData = flexEntireData.new FlexData(flexProperty, String.valueOf(value));
            flexData.setDbType(FlexEntireData.FlexFieldDataType.STRING);
            return flexData;
        } else {
            FlexEntireData.FlexData flexData = flexEntireData.new FlexData(flexProperty, Long.parseLong(value.toString()));
            flexData.setDbType(FlexEntireData.FlexFieldDataType.LONG);
            return flexData;
        }
    }

    /**
     * 获取辅助属性
     */
    public static FlexProperty getFlexProperty(String flexField) {
        return FlexEntityMetaUtils.getFlexProperty(flexField);
    }

    /**
     * Rebuilds the flex entries of flexEntireData: null entries, entries whose property cannot be
     * found and entries with a null or "" value are dropped, and each kept value is re-created as
     * typed data through createSinlgeFlexData.
     */
    private static void doubleCheck(FlexEntireData flexEntireData) {
        List<FlexEntireData.FlexData> flexDatas = flexEntireData.getFlexDatas();
        List<FlexEntireData.FlexData> newFlexDatas = new ArrayList<>(flexDatas.size());
        for (FlexEntireData.FlexData fd : flexDatas) {
            if (fd == null) {
                continue;
            }
            // Properties are cached in ThreadCache under "FlexProperty" plus the property id.
            FlexProperty flexProperty = ThreadCache.get("FlexProperty" + fd.getPropId(), () -> getFlexProperty(fd.getPropId()));
            if (flexProperty == null || fd.getValue() == null || fd.getValue().equals("")) {
                continue;
            }
            newFlexDatas.add(createSinlgeFlexData(flexEntireData, flexProperty, fd.getValue()));
        }
        // The old list is replaced rather than edited, and the input object itself is changed.
        flexEntireData.setFlexDatas(newFlexDatas);
    }

    /**
     * Runs the same cleanup on the given object and returns that same object.
     */
    public static FlexEntireData checkFlexEntireData(FlexEntireData flexEntireData) {
        doubleCheck(flexEntireData);
        return flexEntireData;
    }

    /**
     * Counts the rows of the entity's main table with a direct SQL count on its route, cached in
     * DapLocalCache under the GENERATE_VOUCHER_INFO prefix and the entity key.
     */
    public static long getBasedataCount(String entityKey) {
        LocalCacheKey cacheKey =
            LocalCacheKey.getCacheKey(CacheKeyPrefix.GENERATE_VOUCHER_INFO, new Object[] {"getBasedataCount", entityKey});
        Long c = DapLocalCache.get(cacheKey, Long.class);
        if (c != null) {
            return c;
        }
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityKey);
        // The table name comes from the entity alias, and an empty result counts as 0.
        c = DB.query(DBRoute.of(type.getDBRouteKey()), "select count(1) as c from " + type.getAlias() + " where 1=1", r -> {
            if (r.next()) {
                return r.getLong("c");
            } else {
                return 0L;
            }
        });
        DapLocalCache.put(cacheKey, c);
        return c;
    }

    /**
     * 加载整个基础资料
     */
    public static Map<Long, TreeNodeInfo> loadAllBaseDataTree(String entityKey) {

        // Loads every record of a tree entity as id to (leaf flag, master id, parent id), cached
        // in LocalCacheHelper under accSys and the entity key. Null comes back when the entity
        // lacks isleaf, parent or masterid, has more than 100000 rows, or has no rows.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityKey);
        DataEntityPropertyCollection properties = dataEntityType.getProperties();
        if (properties.get("isleaf") != null && properties.get("parent") != null && properties.get("masterid") != null) {
            long count = getBasedataCount(entityKey);
            // The row count comes from getBasedataCount, which caches it.
            if (count > 100000) {
                return null;
            }
            CacheKey k = CacheKey.getCacheKey(CacheModule.accSys, "loadAllBaseDataTree", entityKey);
            // An empty cached map marks an entity already known to have no rows, so null is
            // returned without a new query.
            Map<Long, TreeNodeInfo> allData = LocalCacheHelper.get(k, Map.class);
            if (allData != null) {
                if (allData.size() == 0) {
                    return null;
                } else {
                    return allData;
                }
            }
            allData = new HashMap<>(128);
            // The filter "1" = 1 matches every row.
            try (
                    DataSet queryDataSet = QueryServiceHelper.queryDataSet(BaseDataLoader.class.getName(), entityKey, "id,masterid,isleaf,parent",
                        new QFilter("1", "=", 1).toArray(), null);) {
                for (Row row : queryDataSet) {
                    TreeNodeInfo node = new TreeNodeInfo();
                    node.setLeaf(row.getBoolean("isleaf"));
                    node.setMasterid(row.getLong("masterid"));
                    node.setParentid(row.getLong("parent"));
                    allData.put(row.getLong("id"), node);
                }
            }
            // The map is cached even when empty, which the empty-map check above relies on.
            LocalCacheHelper.put(k, allData);
            if (allData.size() == 0) {
                return null;
            }
            return allData;
        }
        return null;
    }

    /**
     * 加载信息来源
     */
    public static VoucherSource loadVchSource(IBuildVchContext ctx, String sourceSys) {
        // Loads a bos_devportal_bizapp record by its id text into a VoucherSource with id and
        // number, caching per build context; a missing one is cached as null.
        Map<String, VoucherSource> voucherSourceCache = ctx.getVoucherSource();
        if (voucherSourceCache.containsKey(sourceSys)) {
            return voucherSourceCache.get(sourceSys);
        }

        DynamicObject vt =
            BusinessDataServiceHelper.loadSingleFromCache(sourceSys, "bos_devportal_bizapp", "id,number");
        if (vt == null) {
            voucherSourceCache.put(sourceSys, null);
            return null;
        }

        VoucherSource v = new VoucherSource();
        v.setId(sourceSys);
        v.setNumber(vt.getString("number"));
        voucherSourceCache.put(sourceSys, v);
        return v;
    }

    /**
     * Tells whether the DAP_APP_VERSION system parameter equals "6.0.15", with "6.0.16" passed as
     * the fallback; the answer is kept in ThreadCache under "BaseDataLoader.isV6015" so the
     * parameter is not read again while that entry exists.
     */
    public static boolean isV6015() {
        // The supplier returns null, so a missing entry reads as null and triggers the parameter
        // read below.
        Boolean isV6015 = ThreadCache.get("BaseDataLoader.isV6015", () -> null);
        if (null == isV6015) {
            isV6015 = "6.0.15".equals(SysParamConfig.get("DAP_APP_VERSION", "6.0.16"));
            ThreadCache.put("BaseDataLoader.isV6015", isV6015);
        }
        return isV6015;
    }

    /**
     * Logger for the fixed "##" messages written in the catch blocks when a lookup fails.
     */
    private static Log log = LogFactory.getLog(BaseDataLoader.class);
}
