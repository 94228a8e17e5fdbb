/*
 * Queries base data, assistant data, accounts and organizations through BOS service helpers.
 * Results come back either as collections or as nested maps passed to a Consumer, one map per
 * DynamicObject. Several QFilters are merged into one through FahQFilterBuilder before
 * BaseDataServiceHelper is called. queryBaseDataObjects works in two steps: it collects primary
 * keys through the map-callback path, then loads full objects with BusinessDataServiceHelper using
 * an "in" filter. It also builds control-strategy filters for assistant data and filters
 * organizations by duty type. Depending on a system parameter, that filtering runs either against
 * the org view schema table or by adding a tree-type condition to the query.
 */
package kd.fi.v2.fah.dao.sys;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Consumer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.org.api.IOrgService;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.AssistantDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.v2.fah.sqlbuilder.qfilters.FahQFilterBuilder;
import kd.fi.v2.fah.constant.MasterDataGroupTypeEnum;
import kd.fi.v2.fah.constant.SysParamConfigKey;

/**
 * 基础数据辅助属性与科目数据直接查询
 */
public class SysBasePropDataDaoImpl {

    /**
     * Selects the group, id, number and the group's number for each assistant data row.
     */
    private static final String AssistantData_SelectField = "group, id, number, group.number";
    /**
     * Selects the account table id, the account id and the number for each account row.
     */
    private static final String AccountView_SelectField = "accounttable.id, id, number";

    /*
     * 基础数据查询（直接利用数据库类型批量查询，不通过回调进行单体对象处理）
     */
    public static DynamicObjectCollection queryBaseData(String entityName, Long orgId,
                                                        String selectFields, QFilter... filter) {
        // A null filter array becomes a null filter; otherwise all given filters are merged into a
        // single QFilter.
        return BaseDataServiceHelper.queryBaseData(entityName, orgId,
                filter == null ? null : FahQFilterBuilder.create(filter).buildSingleFilter(), selectFields);
    }

    /**
     * Each non-null object is flattened by dumpDynamicObject before it reaches the consumer. The
     * return value counts only the objects consumed, so null entries are neither passed on nor
     * counted.
     */
    public static int queryBaseData(String entityName, Long orgId, String selectFields,
                                    Consumer<Map<String, Object>> dataConsumer, QFilter... filter) {
        DynamicObjectCollection res = queryBaseData(entityName, orgId, selectFields, filter);
        int cnt = 0;
        if (res != null && !res.isEmpty()) {
            for (DynamicObject dyn : res) {
                if (dyn == null) {
                    continue;
                }

                // 批量处理dyn对象
                dataConsumer.accept(dumpDynamicObject(dyn));

                cnt++;
            }
        }

        return cnt;
    }

    /*
     * 查询静态实体，PK与Number
     */
    public static int queryBaseDataPkAndNumber(String entityName, Long orgId,
                                               Consumer<Map<String, Object>> dataConsumer, QFilter... filter) {
        // The real primary-key property is aliased as "id", so consumers read the key under "id"
        // whatever the entity's PK is named.
        String pkName = EntityMetadataCache.getDataEntityType(entityName).getPrimaryKey().getName();
        String selectFields = pkName + " id, number";

        return queryBaseData(entityName, orgId, selectFields, dataConsumer, filter);
    }

    /*
     * 查询核算维度，返回PK、组号与编码
     */
    public static int queryAssistantPkAndNumber(Consumer<Map<String, Object>> dataConsumer, QFilter... filter) {
        return queryBaseData(MasterDataGroupTypeEnum.Assist_Prop.getDefaultEntityName(),
                null, AssistantData_SelectField, dataConsumer, filter);
    }

    /*
     * 科目数据查询，返回科目表ID、PK与编码
     */
    public static int queryAccountPkAndNumber(Long orgId,
                                              Consumer<Map<String, Object>> dataConsumer, QFilter... filter) {
        return queryBaseData(MasterDataGroupTypeEnum.GL_Account.getDefaultEntityName(), orgId,
                AccountView_SelectField, dataConsumer, filter);
    }

    /*
     * 数据库查询数据，返回所有DB记录（PK->动态对象Map）
     */
    public static Map<Object, DynamicObject> queryBaseDataMap(String entityName, Long orgId,
                                                              String selectFields, QFilter... filter) {
        // The map is keyed by getPkValue, and null objects are skipped. An empty or null result
        // returns the shared immutable empty map, so callers must not write into it.
        DynamicObject[] res = queryBaseDataObjects(entityName, orgId, selectFields, filter);
        if (res != null && res.length != 0) {
            Map<Object, DynamicObject> resultMap = new HashMap<>(res.length);
            for (DynamicObject dyn : res) {
                if (dyn != null) {
                    resultMap.put(dyn.getPkValue(), dyn);
                }
            }

            return resultMap;
        } else {
            return Collections.EMPTY_MAP;
        }
    }

    /*
     * 基础数据查询（先查询PK，再通过BusinessDataServiceHelper加载动态对象）
     */
    public static DynamicObject[] queryBaseDataObjects(String entityName, Long orgId,
                                                       String selectFields, QFilter... filter) {
        // Step one selects only the PK column. Each row's map is read under the PK property name
        // to collect ids in query order.
        String pkName = EntityMetadataCache.getDataEntityType(entityName).getPrimaryKey().getName();
        final List<Object> ids = new LinkedList<>();
        SysBasePropDataDaoImpl.queryBaseData(entityName, orgId, pkName,
                dataMap -> ids.add(dataMap.get(pkName)),
                filter == null ? null : FahQFilterBuilder.create(filter).buildSingleFilter());

        // Step two loads full objects restricted to the collected ids with the requested fields.
        // With no ids, the second query is skipped and an empty array is returned.
        if (!ids.isEmpty()) {
            return BusinessDataServiceHelper.load(entityName, selectFields,
                    new QFilter[] {new QFilter(pkName, "in", ids)});
        } else {
            return new DynamicObject[0];
        }
    }

    /*
     * 动态对象批量转为Map处理
     */
    public static Map<String, Object> dumpDynamicObject(DynamicObject srcDyn) {
        // A null object, a missing type, or a type with no properties yields an immutable empty
        // map.
        if (srcDyn == null ||
                srcDyn.getDataEntityType() == null || srcDyn.getDataEntityType().getProperties().isEmpty()) {
            return Collections.emptyMap();
        }

        // LinkedHashMap keeps the keys in the entity's property order, with capacity sized to the
        // property count.
        final Map<String, Object> rowData = new LinkedHashMap<>(srcDyn.getDataEntityType().getProperties().size());
        for (IDataEntityProperty prop : srcDyn.getDataEntityType().getProperties()) {
            Object valBuf;
            // Null property values are left out, so a missing key means the value was null.
            if ((valBuf = prop.getValueFast(srcDyn)) == null) {
                continue;
            }

            String key = prop.getName();
            // Properties typed as DynamicObject are flattened recursively, so a reference property
            // such as a group becomes a nested map of its own non-null properties.
            if (DynamicObject.class.isAssignableFrom(prop.getPropertyType())) {
                rowData.put(key, dumpDynamicObject((DynamicObject) valBuf));
            } else {
                rowData.put(key, valBuf);
            }
        }

        return rowData;
    }

    /**
     * 获取基础资料统一的业务控制策略数据过滤条件
     */
    public static QFilter getBaseDataFilter(String entityID, Long orgID) {
        return BaseDataServiceHelper.getBaseDataFilter(entityID, orgID);
    }

    /**
     * 获取辅助资料统一的业务控制策略数据过滤条件
     *
     * @param typeId 辅助数据类别ID
     * @param orgId  组织
     * @return 控制策略过滤条件
     */
    public static QFilter getAssistantDataFilter(Long typeId, Long orgId) {
        // Reads the creating organization of the assistant data group. An unknown group returns
        // the constant 1 = 0 condition, the same filter returned at the end when the org is
        // unrelated.
        DynamicObject group = QueryServiceHelper.queryOne("bos_assistantdatagroup", "createorg.id", new QFilter[]{new QFilter("id", "=", typeId)});
        if (null == group)
            return new QFilter("1", "=", 0);
        Long groupCreateOrgId = group.getLong("createorg.id");
        String ctrlStrategy = AssistantDataServiceHelper.getAssistantDataCtrlstrategy(typeId);
        String viewNumber = AssistantDataServiceHelper.getAssistantDataCtrlView(typeId);
        //查询组织在控制视图下的所有上级组织
        IOrgService orgService = ServiceFactory.getService(IOrgService.class);
        // Collects every superior of orgId within the group's control view.
        List<Long> superiorIds = orgService.getAllSuperiorOrgs(viewNumber, orgId);
        //如果是同一个组织,或者父组织，按控制策略过滤数据
        if (Objects.equals(orgId, groupCreateOrgId) || superiorIds.contains(groupCreateOrgId)) {
            // Strategy "5" filters on the ctrlstrategy field and strategy "7" on rows created by
            // orgId itself. Any other strategy accepts rows created by orgId or any of its
            // superiors. For example, org 100 with superiors [10, 1] gives createorg.id in [10, 1,
            // 100]. That list is built by adding orgId to the list returned by the org service.
            switch (ctrlStrategy) {
                case "5":
                    return new QFilter("ctrlstrategy", "=", "5");
                case "7":
                    return new QFilter("createorg.id", "=", orgId);
                default:
                    superiorIds.add(orgId);
                    return new QFilter("createorg.id", "in", superiorIds);
            }
        }
        return new QFilter("1", "=", 0);
    }

    /**
     * == BaseDataServiceHelper.getBaseDataFilter，多组织业务策略查询
     */
    public static QFilter getBaseDataFilter(String entityID, List<Long> orgIdList) {
        // Delegates the list form to BaseDataServiceHelper, passing true as its third argument.
        return BaseDataServiceHelper.getBaseDataFilter(entityID, orgIdList, true);
    }

    /**
     * 查询组织（bos_org / bos_adminorg），并按组织职能类型过滤
     * @param entityName 组织实体名称
     * @param orgId 组织
     * @param select 查询字段
     * @param filter {@link QFilter}
     * @return 符合职能类型的组织数据
     */
    public static DynamicObjectCollection queryOrgUnit(String entityName, Long orgId, String select, QFilter filter) {
        // Only bos_org and bos_adminorg are accepted; any other entity name returns an empty
        // collection without querying.
        if (!"bos_org".equalsIgnoreCase(entityName)
                && !"bos_adminorg".equalsIgnoreCase(entityName)) {
            return new DynamicObjectCollection();
        }
        // The duty type is chosen by entity name and is used as the tree-type id in both branches
        // below.
        long orgDutyType = "bos_org".equalsIgnoreCase(entityName) ? 15L : 1L;
        // The system parameter defaults to "true". In that case the organizations are fetched
        // first and then filtered per org view, so the select list must include "id".
        if (Boolean.parseBoolean(SysParamConfig.get(SysParamConfigKey.ORG_UNIT_QUERY_BY_BOS, "true"))) {
            DynamicObjectCollection orgIdNumbers = queryBaseData(entityName, orgId, select, filter);
            if (CollectionUtils.isEmpty(orgIdNumbers)) {
                return orgIdNumbers;
            }
            DynamicObjectCollection filterOrgDutyRes = new DynamicObjectCollection();
            List<Long> orgIds = orgIdNumbers.stream().map(e -> e.getLong("id")).collect(Collectors.toList());
            List<String> orgViewNumberList = getOrgViewNumberList(orgDutyType);
            // For each view schema of the chosen tree type, rows whose id passes filterOrgDuty are
            // appended. Results are therefore grouped in view order, and each group keeps the
            // original row order.
            for (String orgViewNumber : orgViewNumberList) {
                List<Long> filteredOrgIds = OrgUnitServiceHelper.filterOrgDuty(orgIds, orgViewNumber);
                if (CollectionUtils.isNotEmpty(filteredOrgIds)) {
                    Set<Long> orgIdSet = new HashSet<>(filteredOrgIds);
                    for (DynamicObject orgIdNumDyn : orgIdNumbers) {
                        if (orgIdSet.contains(orgIdNumDyn.getLong("id"))) {
                            filterOrgDutyRes.add(orgIdNumDyn);
                        }
                    }
                }
            }
            return filterOrgDutyRes;
        } else {
            // This branch adds the tree-type condition to the caller's filter in place, so the
            // filter must be non-null here and is changed for the caller.
            filter.and("structure.view.treetypeid", "=", orgDutyType);
            return queryBaseData(entityName, orgId, select, filter);
        }
    }

    /**
     * 根据 treeType 查询 fnumber
     *
     * @param orgDutyType 组织职能类型
     * @return fnumber
     */
    private static List<String> getOrgViewNumberList(long orgDutyType) {
        // Reads from the "sys" route the numbers of every org view schema with the given tree
        // type, in the order the database returns them.
        return DB.query(DBRoute.of("sys"), "select fnumber from t_org_viewschema where ftreetypeid = ? ",
                new Object[]{orgDutyType}, resultSet -> {
                    List<String> orgViewNumberList = new LinkedList<>();
                    while (resultSet.next()) {
                        orgViewNumberList.add(resultSet.getString("fnumber"));
                    }
                    return orgViewNumberList;
                });
    }
}
