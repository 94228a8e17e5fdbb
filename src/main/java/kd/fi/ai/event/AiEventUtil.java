/*
 * Reads and writes the records that link events to vouchers and that mark events as blocked, plus
 * the flag on each event row that records whether a voucher exists. Tracker queries use the
 * ai_daptracker entity; blocks are ai_eventblock rows matched by event class, field name and field
 * value. To find the blocks that apply to a set of events, getEventBlockEventInfoV2 picks one of
 * two paths per data model: a legacy path that reads field values from ai_event_index, or a
 * new-app path that reads them straight from the model's own table. Filter conditions stored as
 * JSON are also turned back into expressions here.
 */
package kd.fi.ai.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ai.event.dto.AiEventBlockDto;
import kd.fi.ai.util.DapBuildVoucherCommonUtil;
import kd.fi.v2.fah.constant.enums.AppVersionEnum;
import kd.fi.v2.fah.dao.biz.ExtDataModelHelper;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;

public class AiEventUtil {

    private static final String ENTITY_AI_EVENTTRACKER = "ai_daptracker";

    /**
     * Resolves the bill type of the given id first, so only tracker rows whose bill type number
     * and source bill id both match are returned, with their source bill, voucher and org.
     */
    public static DynamicObjectCollection queryDapRelationById(Long id) {
        ExtDataModelHelper.ModelIdAndBillType modelIdAndBillType = ExtDataModelHelper.queryModelIdAndBillType(id);
        List<QFilter> qFilters = new ArrayList();
        qFilters.add(new QFilter("billtype.number", "=", modelIdAndBillType.getBillType()));
        qFilters.add(new QFilter("sourcebillid", "=", id));
        DynamicObjectCollection dyn = QueryServiceHelper
            .query(ENTITY_AI_EVENTTRACKER, "sourcebillid,voucherid,org", qFilters.toArray(new QFilter[0]));
        return dyn;
    }

    /**
     * Map keys are bill type ids and values are the source bill ids of that type; each pair adds
     * one branch of the form bill type = key and source bill id in list.
     */
    public static DynamicObjectCollection queryDapRelationByIds(Map<String, List<Long>> billTypeGroup) {
        // Starts from a condition that is always false, so the result is decided by the ORed
        // branches alone; an empty map therefore matches no rows.
        QFilter qFilter = QFilter.of("1!=1");
        Set<Entry<String, List<Long>>> billTypeIds = billTypeGroup.entrySet();
        for (Entry<String, List<Long>> billTypeEntry : billTypeIds) {
            qFilter.or(new QFilter("billtype.id", "=", billTypeEntry.getKey()))
                .and("sourcebillid", "in", billTypeEntry.getValue());
        }
        DynamicObjectCollection dyn = QueryServiceHelper.query(ENTITY_AI_EVENTTRACKER, "sourcebillid,voucherid", qFilter.toArray());
        return dyn;
    }
    
    /**
     * True when at least one tracker row exists for the id under the fixed ai_event bill type.
     */
    public static boolean queryIsExistDapRelation(Long id) {
        List<QFilter> qFilters = new ArrayList();
        qFilters.add(new QFilter("billtype.number", "=", "ai_event"));
        qFilters.add(new QFilter("sourcebillid", "=", id));
            DynamicObjectCollection dyn = QueryServiceHelper
                .query(ENTITY_AI_EVENTTRACKER, "voucherid",
                    qFilters.toArray(new QFilter[0]));
        return dyn != null && !dyn.isEmpty();
    }

    /**
     * Builds one unsaved ai_eventblock object per DTO, keeping list order, and stores the DTO's
     * previous status in textfield so checkEventIfBlock can hand it back. A null or empty list
     * returns false without touching storage.
     */
    public static boolean saveEventBlock(List<AiEventBlockDto> blockDtoList) {

        if (blockDtoList == null || blockDtoList.isEmpty()) {
            return false;
        }

        DynamicObject[] entities = new DynamicObject[blockDtoList.size()];
        for (int i = 0; i < blockDtoList.size(); i++) {
            AiEventBlockDto dto = blockDtoList.get(i);

            DynamicObject dyEventBlock = BusinessDataServiceHelper.newDynamicObject("ai_eventblock");
            dyEventBlock.set("eventclass", dto.getEventClassId());
            dyEventBlock.set("fieldname", dto.getFieldName());
            dyEventBlock.set("fieldvalue", dto.getFieldValue());
            dyEventBlock.set("eventid", dto.getEventId());
            dyEventBlock.set("textfield", dto.getPreStatus());

            entities[i] = dyEventBlock;
        }

        // Success is judged only by the save call returning a non-empty array.
        Object[] ret = SaveServiceHelper.save(entities);

        if (ret != null && ret.length > 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns null when nothing is selected or no block row references any of the given event ids;
     * otherwise returns the textfield of the single row that queryOne yields.
     */
    public static String checkEventIfBlock(Set<Long> selectPks) {
        if (selectPks == null || selectPks.isEmpty()) {
            return null;
        }

        QFilter idFilter = new QFilter("eventid", "in", selectPks);
        DynamicObject eventBlock = QueryServiceHelper.queryOne("ai_eventblock", "textfield", new QFilter[] {idFilter});
        if (eventBlock == null) {
            return null;
        }
        // Blocks saved without a previous status come back as the marker "oldData" instead of an
        // empty value.
        if (StringUtils.isEmpty(eventBlock.getString("textfield"))) {
            return "oldData";
        }
        return eventBlock.getString("textfield");
    }

    /**
     * Legacy lookup that maps each matching block id to its event id. Returns null for empty input
     * or when the index yields no filter, and an empty map when the filter matches no block.
     */
    public static Map<Long, Long> getEventBlockEventInfo(List<Object> pkIds) {
        if (pkIds == null || pkIds.isEmpty()) {
            return null;
        }
        QFilter[] filters = getEventBlockFilter(pkIds);
        if (filters == null || filters.length == 0) {
            return null;
        }
        try (DataSet dsData = QueryServiceHelper.queryDataSet("AiEventUtil.getEventBlockIds",
            "ai_eventblock", "id,eventid",
            filters, null);) {
            Iterator<Row> iter = dsData.iterator();
            Map<Long, Long> ret = new HashMap<>();
            while (iter != null && iter.hasNext()) {
                Row row = iter.next();
                ret.put(row.getLong("id"), row.getLong("eventid"));
            }

            return ret;
        }
    }

    /**
     * Turns the index rows of the given events into one block filter. Rows are grouped by event
     * class and field name: rows (100, amount, 5) and (100, amount, 7) share the key "100:amount",
     * and that branch becomes eventclass = 100 and fieldname = amount and fieldvalue in (5, 7).
     * Branches for different keys are ORed. Returns null when no index row exists.
     */
    private static QFilter[] getEventBlockFilter(List<Object> pkIds) {
        String selectFields = "eventclassid,fieldname,fieldvalue";
        QFilter filter = new QFilter("eventid", "in", pkIds);
        try (DataSet dsData = QueryServiceHelper.queryDataSet("AiEventUtil.getEventBlockFilter",
            "ai_event_index", selectFields, new QFilter[] {filter}, null);) {
            Iterator<Row> iter = dsData.iterator();
            Map<String, List<String>> fiterMap = new HashMap<>();
            while (iter != null && iter.hasNext()) {
                Row row = iter.next();
                String filterKey = row.getString("eventclassid") + ":"
                    + row.getString("fieldname");
                fiterMap.computeIfAbsent(filterKey, p -> new ArrayList<>())
                    .add(row.getString("fieldvalue"));
            }

            QFilter allFilter = null;
            for (Entry<String, List<String>> ety : fiterMap.entrySet()) {
                // The key is split back on the colon, so its first part must parse as a long for
                // Long.valueOf below.
                String[] evtClsNameArr = StringUtils.split(ety.getKey(), ":");
                String evtClsName = evtClsNameArr[0];
                String evtClsFieldName = evtClsNameArr[1];

                QFilter evtClassIdFilter = new QFilter("eventclass", "=", Long.valueOf(evtClsName));
                QFilter fildNameFilter = new QFilter("fieldname", "=", evtClsFieldName);
                QFilter fildValueFilter = new QFilter("fieldvalue", "in", ety.getValue());
                QFilter singleFilter = evtClassIdFilter.and(fildNameFilter).and(fildValueFilter);
                if (allFilter == null) {
                    allFilter = singleFilter;
                } else {
                    allFilter.or(singleFilter);
                }
            }

            if (allFilter != null) {
                return allFilter.toArray();
            }

            return null;
        }
    }

    /**
     * Deletes blocks by their own ids, not by event ids, and reports true only when at least one
     * row was removed.
     */
    public static boolean deleteEventBlock(Set<Long> pkIds) {
        if (pkIds == null || pkIds.isEmpty()) {
            return false;
        }
        QFilter idFilter = new QFilter("id", "in", pkIds);
        int ret = DeleteServiceHelper.delete("ai_eventblock", new QFilter[] {idFilter});
        if (ret > 0) {
            return true;
        }
        return false;
    }

    /**
     * Deserializes the JSON form of a CRCondition; null or empty text yields null instead of an
     * exception.
     */
    public static CRCondition getFilterCondition(String filter) {
        if (filter != null && filter.length() > 0) {
            CRCondition condition = (CRCondition)SerializationUtils.fromJsonString(filter, CRCondition.class);
            return condition;
        }
        return null;
    }

    /**
     * Starts from the condition's plain expression, but when a structured filter condition is
     * present, the full formula built against the entity type replaces it. Returns null when the
     * text holds no condition.
     */
    public static String getFilterExpression(String desc, MainEntityType entityType) {
        CRCondition condition = getFilterCondition(desc);
        String expression = null;
        if (condition != null) {
            expression = condition.getExpression();
            if (condition.getFilterCondition() != null) {
                expression = condition.buildFullFormula(entityType);
            }
        }
        return expression;
    }

    /**
     * New-app counterpart of getEventBlockEventInfo, with the same null and empty-map results; a
     * blank model number also yields null.
     */
    private static Map<Long, Long> getEventBlockEventInfoNew(Long modelMasterId, String modelNum, List<Object> pkIds) {
        if (pkIds == null || pkIds.isEmpty() || StringUtils.isEmpty(modelNum)) {
            return null;
        }
        QFilter[] filters = getEventBlockFilterNew(modelMasterId, modelNum, pkIds);
        if (filters == null || filters.length == 0) {
            return null;
        }
        try (DataSet dsData = QueryServiceHelper.queryDataSet("AiEventUtil.getEventBlockIds",
                "ai_eventblock", "id,eventid",
                filters, null);) {
            Iterator<Row> iter = dsData.iterator();
            Map<Long, Long> ret = new HashMap<>();
            while (iter != null && iter.hasNext()) {
                Row row = iter.next();
                ret.put(row.getLong("id"), row.getLong("eventid"));
            }

            return ret;
        }
    }

    /**
     * Collects the predecessor fields named by the relations that use this model as the pre-model,
     * reads their values for the given rows from the model's table, and builds the block filter
     * from those values. Returns null when the model has no such relation.
     */
    private static QFilter[] getEventBlockFilterNew(Long modelMasterId, String modelNum, List<Object> pkIds) {
        DynamicObject[] relations = DataModelDaoImpl.getModelRelationsAsPreModel(modelMasterId);
        if (null != relations && 0 != relations.length) {
            Set<String> preFieldSet = getPreFieldSet(relations);
            SqlBuilder sqlBuilder = createSql(modelNum, preFieldSet, pkIds);
            Map<String, Set<String>> fieldValuesMap = new HashMap<>(preFieldSet.size());
            try (DataSet dataSet = DB.queryDataSet("AiEventUtil.getEventBlockFilterNew",
                    DBRoute.of("ai"), sqlBuilder);) {
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    // Every row contributes a value for every pre field, so each set ends up
                    // holding the distinct values of that column across the selected rows.
                    for (String preField : preFieldSet) {
                        fieldValuesMap.computeIfAbsent(preField, k -> new HashSet<>(pkIds.size())).add(row.getString(preField));
                    }
                }
            }

            // The array holds the event class condition and, when any values were read, one
            // further condition combining the (fieldname, fieldvalue in values) pairs of all
            // fields; the two are passed to the query as separate entries.
            List<QFilter> allFilters = new LinkedList<>();
            QFilter evtClassIdFilter = new QFilter("eventclass", "=", modelMasterId);
            allFilters.add(evtClassIdFilter);

            QFilter fieldFilter = null;
            for (Entry<String, Set<String>> fieldValuesEntry : fieldValuesMap.entrySet()) {
                String field = fieldValuesEntry.getKey();
                Set<String> values = fieldValuesEntry.getValue();

                QFilter fildNameFilter = new QFilter("fieldname", "=", field);
                QFilter fildValueFilter = new QFilter("fieldvalue", "in", values);
                // Only the first pair's filter is added to the list, and later pairs are joined to
                // it with or, so the list holds at most two entries.
                if (fieldFilter == null) {
                    fieldFilter = fildNameFilter.and(fildValueFilter);
                    allFilters.add(fieldFilter);
                } else {
                    fieldFilter.or(fildNameFilter.and(fildValueFilter));
                }
            }
            return allFilters.toArray(new QFilter[0]);
        }
        return null;
    }

    /**
     * Selects fid plus, for each pre field, its column (the field name prefixed with f) aliased to
     * the bare field name, which is the name getEventBlockFilterNew reads from each row; rows are
     * limited to the given ids.
     */
    private static SqlBuilder createSql(String modelNum, Set<String> preFieldSet, List<Object> pkIds) {
        String tableName = DataModelDaoImpl.getTableName(modelNum);
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fid");
        for (String preField : preFieldSet) {
            sqlBuilder.append(",f" + preField).append(preField);
        }
        sqlBuilder.append( "from").append(tableName).appendIn("where fid", pkIds);
        return sqlBuilder;
    }

    /**
     * Duplicate field names across relations collapse into one entry.
     */
    private static Set<String> getPreFieldSet(DynamicObject[] relations) {
        Set<String> preFieldSet = new HashSet<>(relations.length);
        for (DynamicObject relation : relations) {
            preFieldSet.add(relation.getString("predatafield"));
        }
        return preFieldSet;
    }

    /**
     * Keys are source bill types and values their bill ids. The first "fah_e_" in each key is
     * removed to get the model number, so "fah_e_abc" loads model abc. Results from all models are
     * merged, with a later model overwriting equal block ids, and an empty map is returned when
     * nothing matches.
     */
    public static Map<Long, Long> getEventBlockEventInfoV2(Map<String, List<Long>> srcBillMap) {
        Map<Long, Long> blockEventMapNew = new HashMap<>(8);
        for (Entry<String, List<Long>> entry : srcBillMap.entrySet()) {
            String srcBillType = entry.getKey();
            List<Long> srcBillIds = entry.getValue();
            String modelNum = srcBillType.replaceFirst("fah_e_", "");
            DynamicObject model = DataModelDaoImpl.queryDataModelByNumberCommon(modelNum);
            // Arrays.asList over toArray turns the List<Long> into the List<Object> that the inner
            // lookup takes.
            Map<Long, Long> blockEventMap = getEventBlockEventInfoV2Inner(model, Arrays.asList(srcBillIds.toArray()));
            if (null != blockEventMap && blockEventMap.size() > 0){
                blockEventMapNew.putAll(blockEventMap);
            }
        }
        return blockEventMapNew;
    }

    public static Map<Long, Long> getEventBlockEventInfoV2(Long modelMasterId, List<Object> pkIds) {
        DynamicObject model = DataModelDaoImpl.queryDataModelById(modelMasterId);
        return getEventBlockEventInfoV2Inner(model, pkIds);
    }

    private static Map<Long, Long> getEventBlockEventInfoV2Inner(DynamicObject model, List<Object> pkIds) {
        // appversion is compared with the string form of the new-app code; any other value,
        // including null, takes the legacy index path.
        if (String.valueOf(AppVersionEnum.NEW_APP.getCode()).equals(model.get("appversion"))){
            return getEventBlockEventInfoNew(model.getLong("masterid"), model.getString("number"), pkIds);
        } else {
            return getEventBlockEventInfo(pkIds);
        }
    }

    /**
     * Sets fhasvoucher on the given t_ai_event rows; a null or empty list does nothing.
     */
    public static void updateHasVoucher(List<Long> ids,boolean value) {
    	if(ids == null || ids.isEmpty()) {return;}
    	// Above 1998 ids, the update runs once per batch returned by splitbatch with a size
    	// argument of 999, so 2500 ids never go into a single IN list; 1998 or fewer ids go in one
    	// statement.
    	if(ids.size() > 1998) {
    		List<List<Long>> prtIds = DapBuildVoucherCommonUtil.splitbatch(ids, 999);
    		for(List<Long> pIds : prtIds) {
    			SqlBuilder sqlBuilder = new SqlBuilder();
    			sqlBuilder.append("update t_ai_event set fhasvoucher=? where ",value).appendIn(" fid ", new ArrayList<Long>(pIds));
    			DB.execute(DBRoute.of("ai"), sqlBuilder);
    		}
    	}else {
    		SqlBuilder sqlBuilder = new SqlBuilder();
    		sqlBuilder.append("update t_ai_event set fhasvoucher=? where ",value).appendIn(" fid ", new ArrayList<Long>(ids));
    		DB.execute(DBRoute.of("ai"), sqlBuilder);
    	}
    }
}
