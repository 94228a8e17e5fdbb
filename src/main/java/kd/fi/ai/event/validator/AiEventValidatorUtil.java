/*
 * Decides whether selected events may proceed by checking that the events they depend on exist
 * and, where a relation requires it, already have vouchers. checkPreEvent first honours a stored
 * block flag. It then loads each event class's data-model relations, reads the current events'
 * linking field values, and turns each relation and value pair into a parameter set.
 * setEventBlockBatch runs all those sets in one ORed query over the event index joined with
 * tracker rows, marks events whose predecessor is missing or has no voucher, and builds the
 * message. checkPreEvent saves the block records collected there only when that message is
 * non-empty.
 */
package kd.fi.ai.event.validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.enums.EventPreStatusEnum;
import kd.fi.ai.event.AiEventUtil;
import kd.fi.ai.event.DataSourceFactory;
import kd.fi.ai.event.dto.AiEventBlockDto;
import kd.fi.ai.event.dto.AiEventSqlQueryDto;
import kd.fi.ai.util.AiEventMetaUtil;
import kd.fi.v2.fah.constant.enums.AppVersionEnum;
import kd.fi.v2.fah.constant.enums.StatusEnum;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;

/**
 * Holds only static constants and methods; apart from the shared logger, nothing is kept between
 * calls.
 */
public class AiEventValidatorUtil {

    private static final String ENTITY_AI_EVENT = "ai_event";
    /**
     * Marker that ends the key part (pre-event class id and current field) of each filter template
     * built in checkPreEvent; used to cut that key back out.
     */
    private static final String PRE_AI_WHERE = "| where";
    /**
     * Marker between the where clause and the pre-event field name in a filter template;
     * everything after it becomes the parameter text.
     */
    private static final String PRE_AI_PRAMS = "| params:";
    /**
     * Separator between the pre-event field name and the current event's actual value; split with
     * limit 2 so only its first occurrence divides them.
     */
    private static final String PRE_AI_SPLITS = "@@";
    /**
     * Fields loaded for each event class; only masterid is read in this class, while the relations
     * come from DataModelDaoImpl.
     */
    private static final String FIELD_AI_CLASSENTRY = "masterid,preevent.preeventclass,preevent.preevtfield,preevent.evtfield,preevent.prestatus";
    private static final Log log = LogFactory.getLog(AiEventValidatorUtil.class);

    /**
     * Shared query head: index rows (a) of events (c), left-joined to tracker rows (b) whose
     * source bill is the event, so voucherid is null when no tracker row exists. It ends on
     * b.fbilltype so callers append the bill-type condition.
     */
    private static final String PRE_AI_SELECT = " select a.feventclassid eventclassid, a.feventid eventid,a.ffieldname ffieldname,a.ffieldvalue ffieldvalue, b.fid daptrackerid, b.fvoucherid voucherid from t_ai_event_index a " +
            "inner join t_ai_event c on a.feventid=c.fid " +
            "left join t_ai_daptracker b on a.feventid=b.fsourcebillid and b.fbilltype  ";

    /**
     * 判断事件是否被前置阻塞
     *
     * @param selectPks 选中的事件ID
     */
    public static ValidatorResultData checkPreEvent(Set<Long> selectPks) {
        // Status true means the selection may proceed; every early return below leaves it true
        // except the stored-block branch.
        ValidatorResultData retData = new ValidatorResultData();
        boolean checkStatus = true;
        // An empty selection has nothing to block.
        if (selectPks == null || selectPks.isEmpty()) {
            retData.setStatus(checkStatus);
            return retData;
        }
        String selectFields = "id,number,eventclass.masterid eventclass";
        // The maps below are filled from this query, so ids not found in ai_event get no class and
        // no number.
        QFilter filter = new QFilter("id", "in", selectPks);
        DynamicObjectCollection eventColl = QueryServiceHelper.query(ENTITY_AI_EVENT, selectFields, filter.toArray());
        // None of the ids exist, so there is nothing to check.
        if (eventColl.isEmpty()) {
            retData.setStatus(checkStatus);
            return retData;
        }
        //当前事件ID关联的事件类
        Map<Long, Long> eventIdClassMap = new HashMap<>();
        // 事件ID和事件编号的map
        Map<Long, String> eventIdNumberMap = new HashMap<>();
        //事件类关联的事件
        Map<Long, Set<Long>> eventClassIdMap = new HashMap<>();
        //事件关联的字段
        Map<Long, Set<String>> eventClassSelFieldMap = new HashMap<>();
        // 事件类id--前置事件sql
        Map<Long, List<String>> eventMainClassFilterMap = new HashMap<>();

        // Groups events by class so each class is later queried once with all of its event ids.
        for (DynamicObject dyAiEvent : eventColl) {
            Long aiPK = dyAiEvent.getLong("id");
            Long eventClassId = dyAiEvent.getLong("eventclass");
            eventIdNumberMap.put(aiPK, dyAiEvent.getString("number"));
            eventIdClassMap.put(aiPK, eventClassId);
            eventClassIdMap.computeIfAbsent(eventClassId, p -> new HashSet<>()).add(aiPK);
        }
        //判断原始阻塞标志位是有对应事件被阻塞
        String eventPreStatus = AiEventUtil.checkEventIfBlock(selectPks);
        if (!StringUtils.isEmpty(eventPreStatus)) {
            //有阻塞，返回错误信息
            Set<Long> eventIds = new HashSet<>(selectPks);
            // The oldData result gets a fixed localized message; any other value lists the numbers
            // of every selected event, using the voucher template only when it equals the VOUCHER
            // status value.
            if (eventPreStatus.equals("oldData")) {
                retData.setMessage(ResManager.loadKDString("\u9009\u4e2d\u7684\u5916\u90e8\u6570\u636e\u4e2d\u5b58\u5728\u963b\u585e\u4e8b\u4ef6\uff0c\u8bf7\u68c0\u67e5\u3002", "AiEventValidatorUtil_0", "fi-ai-common"));
            } else {
                retData.setMessage(getMessageInfo(eventIds, eventIdNumberMap, eventPreStatus.equals(EventPreStatusEnum.VOUCHER.getValue())));
            }
            retData.setStatus(false);
            return retData;
        }
        // 根据事件类关联数据模型中的前置事件属性进行阻塞
        // 同一所有的事件类
        QFilter eventClassFilter = new QFilter("masterid", "in", eventClassIdMap.keySet());
        // 老应用版本数据
        QFilter oldAppVersionFilter = new QFilter("appversion", "=", String.valueOf(AppVersionEnum.OLD_APP.getCode()));
        // 新应用版本中已发布的最新版本
        QFilter newAppVersionFilter = new QFilter("appversion", "=", String.valueOf(AppVersionEnum.NEW_APP.getCode()))
                .and("latestversion", "=", "1").and("status", "=", StatusEnum.PUBLISHED.getCode());
        // The OR is attached to oldAppVersionFilter, the element passed below, so a class matches
        // if it is old-version or the published latest new version.
        oldAppVersionFilter.or(newAppVersionFilter);
        DynamicObject[] aiEventClassMap = BusinessDataServiceHelper.load("ai_eventclass", FIELD_AI_CLASSENTRY,
                new QFilter[]{eventClassFilter, oldAppVersionFilter});

        // 简单的事件类&字段&依赖的前置字段&传递前置事件的字段的关系记录
        Map<String, AiEventBlockDto> dtoMap = new HashMap<>();

        // 《前置事件类ID_前置事件类字段》与前置事件具体字段值之间的map
        Map<String, String> classIdFieldValueMap = new HashMap<>();
        // Classes not returned here, for example with no row passing the version filter, stay in
        // eventClassIdMap but get no field set, so the later loop skips them.
        for (DynamicObject dyEventClass : aiEventClassMap) {
            //获取事件类ID，遍历创建正则的query语句
            Long eventMainClassId = dyEventClass.getLong("masterid");
            DynamicObject[] dyCols = DataModelDaoImpl.getModelRelations(eventMainClassId);
            // A class without relations cannot be blocked; removing it lets its events pass and
            // may empty the map, which triggers the early pass below.
            if (dyCols == null || dyCols.length == 0) {
                // 筛选掉没设置前置事件的事件类事件
                eventClassIdMap.entrySet().removeIf(p -> p.getKey().longValue() == eventMainClassId.longValue());
                continue;
            }
            MainEntityType entityType = AiEventMetaUtil.getEntityType(eventMainClassId);
            //构建一级需要查询的字段，二级字段，以及过滤条件的query语句
            for (DynamicObject dyEntry : dyCols) {
                //先处理一级字段到查询的set里面，然后处理二级字段，过滤条件之后再处理
                StringBuilder sbFilters = new StringBuilder();
                //前置事件类ID
                Long evtClsId = dyEntry.getDynamicObject("predatamodel").getLong("masterid");
                String fieldName = dyEntry.getString("predatafield");
                // 事件类字段可能在分录中，所以在分录内的字段需要设置前缀
                IDataEntityProperty prop = entityType.findProperty(dyEntry.getString("datafield"));
                String propFullName = prop.getName();
                IDataEntityType parentProp = prop.getParent();
                if (parentProp instanceof EntryType) {
                    propFullName = parentProp.getName() + "." + propFullName;
                }
                //添加当前字段的set集合中
                eventClassSelFieldMap.computeIfAbsent(eventMainClassId, key -> new HashSet<>()).add(propFullName);
                // Template format, e.g. pre class 100, current field billno, pre field srcno:
                // 100|billno| where c.fstatus= ? and a.feventclassid = ? and a.ffieldname = ? and
                // a.ffieldvalue = '@billno'| params:srcno. The quoted placeholder is replaced per
                // event, and the markers let the pieces be cut apart again.
                sbFilters.append(evtClsId).append('|').append(propFullName)
                        .append("| where c.fstatus= ? and a.feventclassid = ? and a.ffieldname")
                        .append(" = ? and a.ffieldvalue = '@").append(propFullName).append('\'')
                        .append(PRE_AI_PRAMS).append(fieldName);
                eventMainClassFilterMap.computeIfAbsent(eventMainClassId, key -> new ArrayList<>())
                        .add(sbFilters.toString());

                // 为了匹配到对应的业务数据所关联的字段命名，处理的时候重新构造
                AiEventBlockDto dto = new AiEventBlockDto();
                dto.setEventClassId(evtClsId);
                dto.setFieldName(fieldName);
                dto.setPreStatus(dyEntry.getString("prestatus"));
                dto.setFieldValue(propFullName);
                // Keyed current class-pre class-current field, the same shape setEventBlockBatch
                // rebuilds from query rows.
                dtoMap.put(eventMainClassId + "-" + evtClsId + "-" + propFullName, dto);
                // Maps pre class plus pre field back to the current field path; a query row only
                // carries the pre side, so this recovers the current side.
                classIdFieldValueMap.put(evtClsId + "-" + fieldName, propFullName);
            }
        }

        //事件类关联的事件为数据，遍历进行组合查询
        if (eventClassIdMap == null || eventClassIdMap.isEmpty()) {
            //没有设置前置事件的事件类，直接通过
            checkStatus = true;
            // Every selected class was removed for lacking relations.
            retData.setStatus(checkStatus);
            return retData;
        }
        Set<Long> eventIds = new HashSet<>();
        //字段列表
        Set<String> selectFieldSet = new HashSet<>();
        selectFieldSet.add("id");
        List<AiEventBlockDto> blockDtoList = new ArrayList<>();
        // 事件id-字段值-前置事件值
        Map<String, Map<String, String>> fieldValueMap = new HashMap<>();
        // 前置事件id--前置事件类id-字段名称-实际传递的字段值
        Map<String, Long> paramParentEventIdMap = new HashMap<>();
        // 保存事件对应的动态sqlQueryDto
        List<AiEventSqlQueryDto> sqlDtoList = new ArrayList<>();
        // Starts as ai_event and becomes the table name of the last class that has one;
        // setEventBlockBatch uses it to choose the bill-type values.
        String billType = ENTITY_AI_EVENT;
        for (Map.Entry<Long, Set<Long>> entry : eventClassIdMap.entrySet()) {
            Long eventClassId = entry.getKey();
            eventIds = entry.getValue();
            //事件类型关联的字段全名，分录内字段带分录前缀
            Set<String> fieldSet = eventClassSelFieldMap.get(eventClassId);
            // Null for classes not loaded under the version filter.
            if (fieldSet == null) {
                continue;
            }
            // 根据事件的id循环生产sql
            List<String> filterList = eventMainClassFilterMap.get(eventClassId);
            // The set is reused across classes, so it is reset to avoid selecting another class's
            // fields.
            selectFieldSet.clear();
            selectFieldSet.add("id");
            selectFieldSet.addAll(fieldSet);
            String selector = StringUtils.join(selectFieldSet.toArray(), ",");
            // A class with its own table is queried directly; otherwise its events come from the
            // configured data source.
            String metaEntityNum = DataModelDaoImpl.getTableNameById(eventClassId);
            DynamicObjectCollection billCols;
            if (!StringUtils.isEmpty(metaEntityNum)) {
                billCols = QueryServiceHelper.query(metaEntityNum, selector, new QFilter[]{new QFilter("id", "in", eventIds)});
                billType = metaEntityNum;
            } else {
                billCols = DataSourceFactory.getDataSource().getEventObjectCollection(eventClassId, eventIds, selector);
            }
            if (billCols != null && !billCols.isEmpty()) {
                for (DynamicObject dyBill : billCols) {
                    List<String> resolveFilterList = new ArrayList<>();
                    // Values are keyed by the event id as a string, the same form
                    // initEventBlockDto uses to read them back.
                    Map<String, String> valueMap = fieldValueMap.computeIfAbsent(dyBill.getString("id"), key -> new HashMap<>());
                    // 根据事件的事件类关联的字段设置字段值的替换，下面统计筛选事件用
                    for (String field : fieldSet) {
                        valueMap.put(field, dyBill.getString(field));
                        // Matching on the quoted '@field' keeps field billno from hitting a
                        // template for billno2. For value X01, '@billno' becomes '' and the text
                        // ends with | params:srcno@@X01.
                        filterList.stream().filter(p -> p.contains("'@" + field + "'")).forEach(p -> {
                            StringBuilder sbFilter = new StringBuilder(p.replace('@' + field, ""));
                            sbFilter.append(PRE_AI_SPLITS).append(dyBill.getString(field));
                            resolveFilterList.add(sbFilter.toString());
                        });
                    }
                    Long parentEventId = dyBill.getLong("id");
                    for (String whereSql : resolveFilterList) {
                        // Continuing the example: blockKeyStr is 100|billno and paramsStr is
                        // srcno@@X01, so blockKeyArr is [100, billno] and paramsArr is [srcno,
                        // X01].
                        String blockKeyStr = whereSql.substring(0, whereSql.indexOf(PRE_AI_WHERE));
                        String paramsStr = whereSql.substring(whereSql.indexOf(PRE_AI_PRAMS) + PRE_AI_PRAMS.length());
                        String[] blockKeyArr = StringUtils.split(blockKeyStr, "|");
                        String[] paramsArr = paramsStr.split(PRE_AI_SPLITS, 2);
                        String preEventClassIdStr = blockKeyArr[0];
                        String fieldValueKey = blockKeyArr[1];
                        // Skips the key and its trailing bar, and stops two characters before the
                        // params marker to drop the empty quotes, leaving the clause ending at
                        // a.ffieldvalue = .
                        whereSql = whereSql.substring(blockKeyStr.length() + 1, whereSql.indexOf(PRE_AI_PRAMS) - 2);
                        StringBuilder sbSelQuery = new StringBuilder();
                        // The value is appended back as a bind placeholder.
                        sbSelQuery.append(PRE_AI_SELECT).append(whereSql).append('?');
                        Long preEventClassId = Long.parseLong(preEventClassIdStr.trim());
                        StringBuilder sbBlockKey = new StringBuilder();
                        sbBlockKey.append(eventClassId).append('-').append(preEventClassId).append('-').append(fieldValueKey);
                        // 参数依次为：状态、前置事件类ID、字段名、字段值
                        List<String> params = new ArrayList<>(paramsArr.length);
                        params.add("1");
                        params.add(preEventClassIdStr);
                        // With the example the parameter list is [1, 100, srcno, X01].
                        for (int i = 0; i < paramsArr.length; i++) {
                            params.add(paramsArr[i]);
                        }
                        StringBuilder sbParamKey = new StringBuilder();
                        // Key 100-billno-X01 leads a query row back to this event; when several
                        // events share class, field and value, the last one stored is kept.
                        sbParamKey.append(preEventClassId).append('-').append(fieldValueKey).append('-').append(paramsArr[1]);
                        paramParentEventIdMap.put(sbParamKey.toString(), parentEventId);
                        AiEventSqlQueryDto sqlDto = new AiEventSqlQueryDto(parentEventId, eventClassId, preEventClassId,
                                fieldValueKey, sbSelQuery.toString(), whereSql, params);
                        sqlDtoList.add(sqlDto);
                    }
                }
            }
        }
        // All collected parameter sets are checked in one query; the returned text is null or
        // empty when nothing is blocked.
        String errorMessage = setEventBlockBatch(blockDtoList, sqlDtoList, eventIdClassMap, dtoMap,
                classIdFieldValueMap, paramParentEventIdMap, fieldValueMap, eventIdNumberMap, billType);
        if (!StringUtils.isEmpty(errorMessage)) {
            checkStatus = false;
            // Block records are persisted only when a message exists, then cleared.
            AiEventUtil.saveEventBlock(blockDtoList);
            blockDtoList.clear();
            // Logs all selected ids, including ones that were not blocked.
            log.info(String.format("\u4e8b\u4ef6ID:%s\u5df2\u88ab\u963b\u585e", StringUtils.join(selectPks.toArray(), ",")));
            retData.setStatus(false);
            retData.setMessage(errorMessage);
        }
        // checkStatus is false here only when a block message was produced.
        retData.setStatus(checkStatus);
        return retData;
    }

    /**
     * 设置前置事件阻塞
     *
     * @param blockDtoList        装载的黑名单数据
     * @param sqlDtoList          sql 精简信息列表
     * @param eventIdClassMap     事件id-事件类id
     * @param dtoMap              事件类-字段-前置阻塞设置
     * @param classIdFieldValueMap 事件类-字段-事件字段
     * @param paramParentEventIdMap 事件类-字段-前置事件id
     * @param fieldValueMap        事件id-字段-对应字段值
     */
    private static String setEventBlockBatch(List<AiEventBlockDto> blockDtoList, List<AiEventSqlQueryDto> sqlDtoList,
                                             Map<Long, Long> eventIdClassMap, Map<String, AiEventBlockDto> dtoMap,
                                             Map<String, String> classIdFieldValueMap,
                                             Map<String, Long> paramParentEventIdMap,
                                             Map<String, Map<String, String>> fieldValueMap,
                                             Map<Long, String> eventIdNumberMap, String billType) {

        // Nothing to check; the caller treats null as no message.
        if (sqlDtoList == null || sqlDtoList.isEmpty()) {
            return null;
        }
        // The SQL is PRE_AI_SELECT, then the bill-type IN list, then one ORed condition group per
        // parameter set.
        StringBuilder sbSelectSql = new StringBuilder(PRE_AI_SELECT);
        StringBuilder sbSelectParam = new StringBuilder(" in (");
        List<Object> fullParams = new ArrayList<>(10);
        List<String> statusParams = new ArrayList<>(10);
        List<Long> eventClassIdParams = new ArrayList<>(10);
        List<String> fieldNameParams = new ArrayList<>(10);
        List<String> fieldValueParams = new ArrayList<>(10);
        // Distinct table names of the pre-event classes, bound as the bill-type values.
        Set<String> billTypeSet = new HashSet<>(10);
        for (AiEventSqlQueryDto dto : sqlDtoList) {
            sbSelectParam.append("?,");
            statusParams.add(dto.getParams().get(0));
            eventClassIdParams.add(Long.parseLong(dto.getParams().get(1)));
            fieldNameParams.add(dto.getParams().get(2));
            fieldValueParams.add(dto.getParams().get(3));
            billTypeSet.add(DataModelDaoImpl.getTableNameById(dto.getPreEventClassId()));
        }
        sbSelectParam.deleteCharAt(sbSelectParam.length() - 1).append(')');
        //外部数据模型没有分表存储，如果是ai_event 默认数据单据名称为ai_event
        if (ENTITY_AI_EVENT.equals(billType)) {
            billTypeSet = new HashSet<>();
            billTypeSet.add(ENTITY_AI_EVENT);
            sbSelectSql.append(" in (?)");
        } else {
            // One placeholder per distinct table name, e.g. two names give in (?,?).
            sbSelectSql.append(" in (").append(String.join(",", Collections.nCopies(billTypeSet.size(), "?"))).append(')');
        }
        sbSelectSql.append(" where (");
        // For two sets the clause reads where ((c.fstatus = ? ...) or (c.fstatus = ? ...)).
        for (int i = 0; i < sqlDtoList.size(); i++) {
            if (i > 0) {
                sbSelectSql.append(" or ");
            }
            sbSelectSql.append("(c.fstatus = ? and a.feventclassid = ? and a.ffieldname = ? and a.ffieldvalue = ?)");
        }
        sbSelectSql.append(')');
        // Bind order must follow the SQL: bill types first, then four values per set in list
        // order.
        fullParams.addAll(billTypeSet);
        for (int i = 0; i < sqlDtoList.size(); i++) {
            fullParams.add(statusParams.get(i));
            fullParams.add(eventClassIdParams.get(i));
            fullParams.add(fieldNameParams.get(i));
            fullParams.add(fieldValueParams.get(i));
        }
        // Events whose predecessor is missing go to generateEventIds when the relation requires an
        // event; all other blocked events get the voucher message.
        Set<Long> generateEventIds = new HashSet<>();
        Set<Long> generateVoucherEventIds = new HashSet<>();
        // Records which pre class, field and value combinations returned a row, so unmatched
        // parameter sets can be found afterwards.
        Set<String> matchedKeys = new HashSet<>();
        // Runs on the ai route; try-with-resources closes the DataSet.
        try (DataSet dsData = DB.queryDataSet("AiEventValidatorUtil.setEventBlockBatch", DBRoute.of("ai"),
            sbSelectSql.toString(), fullParams.toArray())) {
            Iterator<Row> iterRow = dsData.iterator();
            if (iterRow != null) {
                //查询出数据，需要进行比对，接着判断是否根据前置事件阻塞状态进行阻塞
                while (iterRow.hasNext()) {
                    Row row = iterRow.next();
                    Long voucherId = row.getLong("voucherid");
                    Long preEventClassId = row.getLong("eventclassid");
                    String fieldName = row.getString("ffieldname");
                    String fieldRealValue = row.getString("ffieldvalue");
                    // Same shape as the key checked for each parameter set below, e.g.
                    // 100-srcno-X01.
                    matchedKeys.add(preEventClassId + "-" + fieldName + "-" + fieldRealValue);
                    //找到对应事件服务能够使用的字段名称，对应的是《前置事件类ID_前置事件类字段与前置事件具体字段值》除了字段值所有的都是数据库查询出来的。
                    String fieldValue = classIdFieldValueMap.get(preEventClassId + "-" + fieldName);
                    Long parentEventId = paramParentEventIdMap.get(preEventClassId + "-" + fieldValue + "-" + fieldRealValue);
                    //当前事件类ID
                    Long eventClassId = eventIdClassMap.get(parentEventId);
                    StringBuilder sbBlockKey = new StringBuilder();
                    sbBlockKey.append(eventClassId).append('-').append(preEventClassId).append('-').append(fieldValue);
                    AiEventBlockDto tplDto = dtoMap.get(sbBlockKey.toString());
                    String preStatus = tplDto.getPreStatus();
                    // A predecessor exists, but when the relation needs a voucher and the tracker
                    // has none (null or 0), the event is still blocked; an EVENT relation is
                    // satisfied by the row alone.
                    if (EventPreStatusEnum.VOUCHER.getValue().equals(preStatus) && (voucherId == null || voucherId == 0L)) {
                        //前置事件类的阻塞状态为 需要凭证。并且凭证ID为空或0，默认需要阻塞
                        initEventBlockDto(tplDto, blockDtoList, parentEventId, fieldValueMap, null);
                        generateVoucherEventIds.add(parentEventId);
                    }
                }
            }
            //未查询到前置事件的sql（没有查询出数据时，所有的sql列表），对应的事件被阻塞
            for (AiEventSqlQueryDto sqlDto : sqlDtoList) {
                // Sets with a matching row were handled above, whatever their voucher state.
                if (matchedKeys.contains(sqlDto.getPreEventClassId() + "-" + sqlDto.getParams().get(2) + "-" + sqlDto.getParams().get(3))) {
                    continue;
                }
                //这里获取到的事件类和字段都是表示当前事件。不是前置事件。所以判断是否是事件。没有任何过滤条件，也不回填相关的缓存
                AiEventBlockDto tplDto = dtoMap.get(sqlDto.getQueryKey());
                // No predecessor at all: an EVENT relation gets the missing-event message, any
                // other status the voucher message.
                if (EventPreStatusEnum.EVENT.getValue().equals(tplDto.getPreStatus())) {
                    generateEventIds.add(sqlDto.getEventId());
                } else {
                    generateVoucherEventIds.add(sqlDto.getEventId());
                }
                // Unlike the voucher case above, this record stores the query dto's where text.
                initEventBlockDto(tplDto, blockDtoList, sqlDto.getEventId(), fieldValueMap, sqlDto.getSelectQueryWhere());
            }
        }
        //组装对应的错误提示信息

        return getMessageInfo(generateVoucherEventIds, eventIdNumberMap, true)
            + getMessageInfo(generateEventIds, eventIdNumberMap, false);
    }

    /**
     * Copies the template into a new record for one event, so the shared template in dtoMap stays
     * unchanged. The record's field value is the event's actual value for the template's current
     * field path, left unset when no values were read for that event.
     */
    private static void initEventBlockDto(AiEventBlockDto tplDto, List<AiEventBlockDto> blockDtoList,
                                          Long parentEventId, Map<String, Map<String, String>> fieldValueMap, String whereSql) {
        AiEventBlockDto dto = new AiEventBlockDto();
        dto.setEventClassId(tplDto.getEventClassId());
        dto.setFieldName(tplDto.getFieldName());
        dto.setEventId(parentEventId);
        dto.setWhereSql(whereSql);
        dto.setPreStatus(tplDto.getPreStatus());
        Map<String, String> preValueMap = fieldValueMap.get(parentEventId.toString());
        if (preValueMap != null) {
            dto.setFieldValue(preValueMap.get(tplDto.getFieldValue()));
        }
        blockDtoList.add(dto);
    }

    /**
     * Joins the events' numbers with commas and inserts them into a localized template chosen by
     * isVoucher; a null or empty set returns an empty string so results can be concatenated.
     */
    private static String getMessageInfo(Set<Long> eventIds, Map<Long, String> eventIdNumberMap, boolean isVoucher) {
        if (eventIds == null || eventIds.isEmpty()) {
            return "";
        }
        Iterator<Long> iter = eventIds.iterator();
        StringBuilder sbMsg = new StringBuilder();
        while (iter.hasNext()) {
            Long eventId = iter.next();
            // An id with no number in the map appends as null.
            sbMsg.append(eventIdNumberMap.get(eventId)).append(',');
        }
        if (sbMsg.length() > 0) {
            sbMsg.deleteCharAt(sbMsg.length() - 1);
        }
        String result;
        if (isVoucher) {
            result = String.format(ResManager.loadKDString("\u5916\u90e8\u6570\u636e\u7f16\u53f7\u201c%1$s\u201d\u5b58\u5728\u524d\u7f6e\u5916\u90e8\u6570\u636e\u6a21\u578b\u672a\u751f\u6210\u51ed\u8bc1\uff0c\u8bf7\u68c0\u67e5\u3002", "AiEventValidatorUtil_2", "fi-ai-common"), sbMsg);
        } else {
            result = String.format(ResManager.loadKDString("\u5916\u90e8\u6570\u636e\u7f16\u53f7\u201c%1$s\u201d\u5b58\u5728\u524d\u7f6e\u5916\u90e8\u6570\u636e\u6a21\u578b\u672a\u4ea7\u751f\u5916\u90e8\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u3002", "AiEventValidatorUtil_3", "fi-ai-common"), sbMsg);
        }
        return result;
    }
}
