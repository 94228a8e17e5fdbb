/*
 * Batches code-to-id and id-to-code lookups for one org, so each kind of data is queried in bulk
 * rather than value by value. Callers first pass values through the collect methods. These create
 * one converter per entity name, assistant type or account table and add each value to that
 * converter's set. Callers then call finishCollect, which runs the queries and installs result
 * maps into the converters. Only after that do the convert methods return results. The four
 * converter maps belong to this instance and are never cleared, so a second finishCollect reruns
 * every query.
 */
package kd.fi.v2.fah.converters.basedata;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.v2.fah.dao.sys.SysBasePropDataDaoImpl;
import kd.fi.v2.fah.utils.StringUtils;

@SuppressWarnings("all")
public class IDConverterHelper {

    private static final Log logger = LogFactory.getLog(IDConverterHelper.class);
    /**
     * Initial size for this class's maps and for the sets inside the converters it creates.
     */
    public static final int DEFAULT_CAPACITY = 8;
    // 辅助资料明细数据
    private static final String ASSISTANT_ENTITY_NAME = "bos_assistantdata_detail";
    // 辅助资料分组
    public static final String ASSISTANT_GROUP_ENTITY_NAME = "bos_assistantdatagroup";

    // 科目视图数据
    private static final String BD_ACCOUNTVIEW = "bd_accountview";

    /**
     * Org scope for the base data, org and account view queries; the assistant data query passes
     * null and hands this value to getAssistantDataFilter instead.
     */
    private final Long orgId;

    //基础资料转换查询表 key:entityName
    private final Map<String, BasedataIDConverter> basedataIDConverterMap = new HashMap<>(DEFAULT_CAPACITY);
    //基础资料转换编码表 key:entityName
    private final Map<String, BaseDataNumberConverter> baseDataNumberConverterMap = new HashMap<>(DEFAULT_CAPACITY);
    //辅助资料转换查询表 key:AssistantTypeId
    private final Map<Long, AssistantIDConverter> assistantIDConverterMap = new HashMap<>(DEFAULT_CAPACITY);
    // 科目转换查询表 key:AccountTableId
    private final Map<Long, AccountViewIDConverter> accountViewIDConverterMap = new HashMap<>(DEFAULT_CAPACITY);

    public IDConverterHelper(Long orgId) {
        this.orgId = orgId;

        logger.info("IDConverterHelper init");
    }

    public void collectBasedataNumber(String basedataEntityName, String number) {
        // Blank entity names or codes are dropped here, so they never reach a query.
        if (StringUtils.isEmpty(basedataEntityName) || StringUtils.isEmpty(number)) {
            return;
        }
        // computeIfAbsent keeps one converter per entity name, so repeated names share one code
        // set and duplicate codes collapse in it.
        BasedataIDConverter basedataIDConverter = basedataIDConverterMap.computeIfAbsent(basedataEntityName, BasedataIDConverter::new);
        basedataIDConverter.collectNumber(number);
    }

    public void collectBaseDataPkId(String baseDataEntityName, Object pkId) {
        if (StringUtils.isEmpty(baseDataEntityName) || StringUtils.isEmpty(pkId)) {
            return;
        }
        // One reverse converter per entity; finishCollect loads all of its keys in a single cache
        // call.
        BaseDataNumberConverter baseDataNumberConverter = baseDataNumberConverterMap.computeIfAbsent(baseDataEntityName, BaseDataNumberConverter::new);
        baseDataNumberConverter.collectPkId(pkId);
    }

    public List<Object> convertBasedataNumber(String basedataEntityName, String number) {
        if (StringUtils.isEmpty(basedataEntityName) || StringUtils.isEmpty(number)) {
            return Collections.emptyList();
        }
        BasedataIDConverter basedataIDConverter = basedataIDConverterMap.get(basedataEntityName);
        if (null == basedataIDConverter) {
            // An entity that never had a code collected has no converter and is treated as an
            // error. For a known entity, convertToList returns null when the code matched no row.
            throw new RuntimeException("no found basedataIDConverter:" + basedataEntityName);
        }
        return basedataIDConverter.convertToList(number);
    }

    public void collectAssistantNumber(Long assistantTypeId, String number) {
        // Null or zero type ids stand for no assistant type and are skipped.
        if (null == assistantTypeId || 0L == assistantTypeId || StringUtils.isEmpty(number)) {
            return;
        }
        AssistantIDConverter assistantIDConverter = assistantIDConverterMap.computeIfAbsent(assistantTypeId, AssistantIDConverter::new);
        assistantIDConverter.collectNumber(number);
        // Also registers the type id as a key of the assistant group entity. After finishCollect,
        // convertToBaseDataNumber(ASSISTANT_GROUP_ENTITY_NAME, typeId) then yields the group's
        // number.
        collectBaseDataPkId(IDConverterHelper.ASSISTANT_GROUP_ENTITY_NAME, assistantTypeId);
    }

    // 科目编码转换id
    public List<Object> convertAccountNumber(Long accountTableId, String number) {
        if (null == accountTableId || 0L == accountTableId || StringUtils.isEmpty(number)) {
            return Collections.emptyList();
        }
        // Unlike convertBasedataNumber, an unknown account table gives an empty list, not an
        // error. A known table with an unmatched code gives null.
        AccountViewIDConverter accountIDConverter = accountViewIDConverterMap.get(accountTableId);
        if (null != accountIDConverter) {
            return accountIDConverter.convertToList(number);
        }
        return Collections.emptyList();
    }

    // 收集科目编码
    public void collectAccountNumber(Long accountTableId, String number) {
        if (null == accountTableId || 0L == accountTableId || StringUtils.isEmpty(number)) {
            return;
        }
        AccountViewIDConverter accountIDConverter =
                accountViewIDConverterMap.computeIfAbsent(accountTableId, AccountViewIDConverter::new);
        accountIDConverter.collectNumber(number);
    }

    public List<Object> convertAssistantNumber(Long assistantTypeId, String number) {
        if (null == assistantTypeId || 0L == assistantTypeId || StringUtils.isEmpty(number)) {
            return Collections.emptyList();
        }
        // An unknown assistant type gives an empty list; a known type with an unmatched code gives
        // null.
        AssistantIDConverter assistantIDConverter = assistantIDConverterMap.get(assistantTypeId);
        if (null != assistantIDConverter) {
            return assistantIDConverter.convertToList(number);
        }
        return Collections.emptyList();
    }

    /**
     * Must run after every collect call and before any convert call. The four loads fill separate
     * converters, so their order among themselves does not matter.
     */
    public void finishCollect() {
        //收集完基础资料信息，执行查询编码和id
        queryBasedataIds();
        queryBasedataNumbers();
        queryAssistantIds();
        queryAccountViewIds();
    }


    private void queryBasedataIds() {
        Collection<BasedataIDConverter> basedataIDConverters = basedataIDConverterMap.values();
        for (BasedataIDConverter basedataIDConverter : basedataIDConverters) {

            // One query per entity, limited to exactly the codes collected for it.
            final QFilter filter = new QFilter("number", "in", basedataIDConverter.getNumberSet());

            final long start = System.currentTimeMillis();

            // bos_org and bos_adminorg are read through queryOrgUnit; every other entity goes
            // through queryBaseData with the same fields and filter.
            final DynamicObjectCollection dynamicObjects;
            //组织用特殊接口
            if ("bos_org".equalsIgnoreCase(basedataIDConverter.getBasedataEntityName()) || "bos_adminorg".equalsIgnoreCase(basedataIDConverter.getBasedataEntityName())) {
                dynamicObjects = SysBasePropDataDaoImpl.queryOrgUnit(basedataIDConverter.getBasedataEntityName(), orgId, "id,number", filter);
            } else {
                dynamicObjects = SysBasePropDataDaoImpl.queryBaseData(basedataIDConverter.getBasedataEntityName(), orgId, "id,number", filter);
            }

            Map<String, List<Object>> resMap = new HashMap<>(basedataIDConverter.getNumberSet().size());
            if (CollectionUtils.isNotEmpty(dynamicObjects)) {
                for (DynamicObject dynamicObject : dynamicObjects) {
                    String number = dynamicObject.getString("number");
                    Object id = dynamicObject.get("id");
                    // Ids are kept in a list per code because a code may appear on several rows.
                    // For example, code 1001 found twice yields [id1, id2], and convert then
                    // returns id1.
                    resMap.computeIfAbsent(number, (key) -> new LinkedList<>()).add(id);
                }
            }
            // Codes that matched no row get no key, so lookups of them return null.
            basedataIDConverter.setNumberIDMap(resMap);

            final long end = System.currentTimeMillis();
            logger.info("queryBasedataIds, costs: {} ms, basedata: {}, numbersCount: {}, idsCount: {}, resMapSize: {}",
                    (end - start), basedataIDConverter.getBasedataEntityName(), basedataIDConverter.getNumberSet().size(),
                    dynamicObjects.size(), resMap.size());
        }
    }

    //加载基础资料的id和编码
    private void queryBasedataNumbers() {
        if (baseDataNumberConverterMap.size() == 0) {
            return;
        }
        Collection<BaseDataNumberConverter> values = baseDataNumberConverterMap.values();
        for (BaseDataNumberConverter baseDataNumberConverter : values) {
            // Loads all collected keys of one entity in a single call; keys that load nothing get
            // no entry in idNumberMap.
            final Map<Object, DynamicObject> dynamicObjectMap = BusinessDataServiceHelper.loadFromCache(baseDataNumberConverter.getPkIdSet().toArray(), baseDataNumberConverter.getEntityName());
            Map<Object, String> idNumberMap = new HashMap<>(baseDataNumberConverter.getPkIdSet().size());
            for (Map.Entry<Object, DynamicObject> entry : dynamicObjectMap.entrySet()) {
                idNumberMap.put(entry.getKey(), entry.getValue().getString("number"));
            }
            baseDataNumberConverter.setIdNumberMap(idNumberMap);
        }
    }

    private void queryAssistantIds() {
        // With no assistant converters registered, the method returns here without querying.
        final List<Long> assistantTypeIds = assistantIDConverterMap.values().stream().map(AssistantIDConverter::getAssistantTypeId).collect(Collectors.toList());

        if (CollectionUtils.isEmpty(assistantTypeIds)) {
            return;
        }

        // Union of the codes collected for all types, used by the broad filter.
        final Set<String> allNumbers = assistantIDConverterMap.values().stream().map(AbstractIDConverter::getNumberSet).flatMap(Collection::stream).collect(Collectors.toSet());

        if (CollectionUtils.isEmpty(allNumbers)) {
            return;
        }

        // The assistantOrgCtrl parameter, true when unset, chooses between a per-type filter with
        // org control and one broad filter across all types.
        List<QFilter> qFilters = new LinkedList<>();
        //参数打开时按辅助资料的组织控制过滤
        if (Boolean.parseBoolean(SysParamConfig.get("assistantOrgCtrl", "true"))) {
            QFilter statusFilter = new QFilter("enable", "=", "1");
            // Starts from an always-false condition so each type's filter can be ORed onto it. For
            // types 10 with {A} and 20 with {B}, rows match (org filter of 10 and number in {A}
            // and group 10) or (org filter of 20 and number in {B} and group 20).
            QFilter assFilter = QFilter.of("1!=1");
            for (Map.Entry<Long, AssistantIDConverter> entry : assistantIDConverterMap.entrySet()) {
                AssistantIDConverter assistantIDConverter = entry.getValue();
                final QFilter assistantDataFilter = SysBasePropDataDaoImpl.getAssistantDataFilter(assistantIDConverter.getAssistantTypeId(), orgId);
                assistantDataFilter.and("number", "in", assistantIDConverter.getNumberSet());
                assistantDataFilter.and("group", "=", assistantIDConverter.getAssistantTypeId());
                assFilter.or(assistantDataFilter);
            }
            qFilters.add(statusFilter);
            qFilters.add(assFilter);
        } else {
            //辅助资料类型
            QFilter groupFilter = new QFilter("group", "in", assistantTypeIds);
            //辅助资料编码
            QFilter numberFilter = new QFilter("number", "in", allNumbers);
            //可用
            QFilter statusFilter = new QFilter("enable", "=", "1");
            // This branch crosses all types with all codes, so type 10 can also get a row for code
            // B collected only under type 20. Grouping by type below keeps each converter's
            // lookups keyed by its own type.
            qFilters.add(groupFilter);
            qFilters.add(numberFilter);
            qFilters.add(statusFilter);
        }

        // A single query covers every type. orgId is null here, so any org limit comes from the
        // filters built above.
        final DynamicObjectCollection dynamicObjects = SysBasePropDataDaoImpl.queryBaseData(IDConverterHelper.ASSISTANT_ENTITY_NAME, null, "id,group,number", qFilters.toArray(new QFilter[0]));

        Map<Long, Map<String, List<Object>>> allResMap = new HashMap<>(assistantTypeIds.size());
        for (DynamicObject dynamicObject : dynamicObjects) {

            final Long typeId = dynamicObject.getLong("group");
            final String number = dynamicObject.getString("number");
            final Object id = dynamicObject.get("id");

            // Rows are grouped first by group id and then by code, and each code keeps all its
            // ids.
            final Map<String, List<Object>> numberIdListMap = allResMap.computeIfAbsent(typeId, (key) -> new HashMap<>(8));
            numberIdListMap.computeIfAbsent(number, (key) -> new LinkedList<>()).add(id);
        }

        for (AssistantIDConverter assistantIDConverter : assistantIDConverterMap.values()) {
            final Map<String, List<Object>> resMap = allResMap.get(assistantIDConverter.getAssistantTypeId());
            // A type with no rows gets an immutable empty map, so its lookups return null instead
            // of reaching an unset map.
            assistantIDConverter.setNumberIDMap(null == resMap ? Collections.emptyMap() : resMap);
        }

        int sum = 0;
        // Adds up the code counts per type. For example, type 10 with {A, B} and type 20 with {B}
        // give 3; with no rows the Optional is empty and the sum stays 0.
        final Optional<Integer> sumOpt = allResMap.values().stream().map(Map::keySet).map(Collection::size).reduce(Integer::sum);
        if (sumOpt.isPresent()) {
            sum = sumOpt.get();
        }

        logger.info("queryAssistantIds, assistantTypeIds: {}, numbersCount: {}, idsCount: {}, resMapSize: {}"
                , assistantTypeIds, allNumbers.size(), dynamicObjects.size(), sum);
    }

    // 加载科目视图的id和number
    private void queryAccountViewIds() {
        // Same batch scheme as the assistant lookup, keyed by account table id, with no org
        // control switch.
        final List<Long> accountViewTypeIds = accountViewIDConverterMap.values().stream()
                .map(AccountViewIDConverter::getAccountViewTableId).collect(Collectors.toList());

        if (CollectionUtils.isEmpty(accountViewTypeIds)) {
            return;
        }
        final Set<String> allNumbers = accountViewIDConverterMap.values().stream().map(AbstractIDConverter::getNumberSet)
                .flatMap(Collection::stream).collect(Collectors.toSet());

        if (CollectionUtils.isEmpty(allNumbers)) {
            return;
        }
        // 科目表
        QFilter groupFilter = new QFilter("accounttable.id", "in", accountViewTypeIds);
        //科目视图number
        QFilter numberFilter = new QFilter("number", "in", allNumbers);
        //可用
        QFilter statusFilter = new QFilter("enable", "=", "1");

        // One query for all tables, scoped to orgId and to enabled views whose table and code are
        // among the collected ones.
        final DynamicObjectCollection dynamicObjects = SysBasePropDataDaoImpl.queryBaseData(
                BD_ACCOUNTVIEW, orgId, "id,accounttable.id,number", groupFilter, numberFilter, statusFilter);

        Map<Long, Map<String, List<Object>>> allResMap = new HashMap<>(accountViewTypeIds.size());
        for (DynamicObject dynamicObject : dynamicObjects) {

            // Rows are grouped by account table and then by code, so each converter only sees the
            // views of its own table.
            final Long typeId = dynamicObject.getLong("accounttable.id");
            final String number = dynamicObject.getString("number");
            final Object id = dynamicObject.get("id");

            final Map<String, List<Object>> numberIdListMap = allResMap.computeIfAbsent(typeId, (key) -> new HashMap<>(8));
            numberIdListMap.computeIfAbsent(number, (key) -> new LinkedList<>()).add(id);
        }

        for (AccountViewIDConverter accountViewIDConverter : accountViewIDConverterMap.values()) {
            final Map<String, List<Object>> resMap = allResMap.get(accountViewIDConverter.getAccountViewTableId());
            // A table with no matching rows gets an immutable empty map.
            accountViewIDConverter.setNumberIDMap(null == resMap ? Collections.emptyMap() : resMap);
        }

        int sum = 0;
        final Optional<Integer> sumOpt = allResMap.values().stream().map(Map::keySet).map(Collection::size).reduce(Integer::sum);
        if (sumOpt.isPresent()) {
            sum = sumOpt.get();
        }

        logger.info("queryAccountViewIds, accountViewTypeIds: {}, numbersCount: {}, idsCount: {}, resMapSize: {}"
                , accountViewTypeIds, allNumbers.size(), dynamicObjects.size(), sum);

    }

    //基础资料id转换编码
    public String convertToBaseDataNumber(String entityName, Object pkId) {
        // Blank input returns null without any lookup.
        if (StringUtils.isEmpty(entityName) || StringUtils.isEmpty(pkId)) {
            return null;
        }
        BaseDataNumberConverter baseDataNumberConverter = baseDataNumberConverterMap.get(entityName);
        if (null == baseDataNumberConverter) {
            // An entity whose keys were never collected is an error; a collected key that loaded
            // no row returns null.
            throw new RuntimeException("no found BaseDataNumberConverter:" + entityName);
        }
        return baseDataNumberConverter.convertNumber(pkId);
    }

}
