/*
 * Looks up a target base-data record for a source record through a stored mapping rule of entity
 * "ai_basedatamapping", and works as a formula function. call handles one invocation: it builds an
 * ordered map from entity keys to source values and a concatenated key, loads the rule, and finds
 * the target through a plugin invoked by reflection, through custom rows in
 * t_ai_basedatamappingentry, or by matching number and/or name. execute does the same work for a
 * set of Function calls at once: it groups them by rule id and property, queries the entry table
 * and target entities in bulk, and returns a map from each Function to its value. Both paths rely
 * on the concatenated key being built in the same order as the matching entry-table columns.
 */
package kd.fi.ai.function;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * @description 基础资料映射内置函数
 *
 */
public class GetMappingBaseData implements BOSUDFunction, IBatchFunctionHandler {
    /**
     * Plugin-type rules log reflection failures here, and that lookup then yields no value.
     */
    private Log log = LogFactory.getLog(GetMappingBaseData.class);

    /**
     * Holds the context passed through getInstance; it is set only by the one-argument constructor
     * and is null for the no-argument one.
     */
    private ExpressionContext expContext;

    /**
     * Reads every entry row of one rule: the target id in fdestdatamapping and the source-value
     * columns. Callers pick a column by putting "f" in front of an entry's fieldkey, so fieldkey
     * values must match these names without that prefix, e.g. "srcdatamapping0".
     */
    private static final String QUERY_SQL = "select fdestdatamapping,fsrcdatamapping0,fsrcdatamapping1,fsrcdatamapping2,fsrcdatamapping3,fsrcdatamapping4,fsrcdatamapping5,fsrcdatamapping6,fsrcdatamapping7,fsrcdatamapping8,fsrcdatamapping9,fassistsouce0,fassistsouce1,fassistsouce2,fassistsouce3,fassistsouce4,fassistsouce5,fassistsouce6,fassistsouce7,fassistsouce8,fassistsouce9 from t_ai_basedatamappingentry where fid = ?";

    /**
     * Selects the same columns plus fid for several rules. It ends after "where" so that execute
     * can append an IN condition on fid through SqlBuilder, and fid ties each row back to its
     * rule.
     */
    private static final String MORE_QUERY_SQL = "select fid,fdestdatamapping,fsrcdatamapping0,fsrcdatamapping1,fsrcdatamapping2,fsrcdatamapping3,fsrcdatamapping4,fsrcdatamapping5,fsrcdatamapping6,fsrcdatamapping7,fsrcdatamapping8,fsrcdatamapping9,fassistsouce0,fassistsouce1,fassistsouce2,fassistsouce3,fassistsouce4,fassistsouce5,fassistsouce6,fassistsouce7,fassistsouce8,fassistsouce9 from t_ai_basedatamappingentry where ";

    public GetMappingBaseData() {

    }

    public GetMappingBaseData(ExpressionContext expContext) {
        this.expContext = expContext;
    }

    /**
     * Returns a fresh instance bound to the given context instead of reusing this one.
     */
    @Override
    public BOSUDFunction getInstance(ExpressionContext expContext) {
        return new GetMappingBaseData(expContext);
    }

    /**
     * Expected arguments: 0 source entity key (may be blank), 1 source id (must parse as a long),
     * 2 target entity key, 3 property to return, 4 mapping rule id, then optional pairs of entity
     * key and value from index 5. Returns the target's property value, or the target id when the
     * property is "id". Returns null when the array or the id or property is null, when no rule id
     * is given, or when nothing matches.
     */
    @Override
    public Object call(Object... arg) {

        // Index 4 is read below without a length check, so callers must pass at least five
        // arguments.
        if (arg == null || null == arg[1] || null == arg[3]) {
            return null;
        }
        String srcEntityKey = String.valueOf(arg[0]);
        String srcIdStr = String.valueOf(arg[1]);
        // Long.parseLong throws NumberFormatException for a non-numeric id, and nothing here
        // catches it.
        Long srcID = Long.parseLong(srcIdStr);
        String destEntityKey = String.valueOf(arg[2]);
        String propertyName = String.valueOf(arg[3]);
        // Zero means no rule; the whole lookup is then skipped and null is returned.
        Long mappingid = 0L;
        String mappingIdStr = arg[4] == null ? "" : String.valueOf(arg[4]);
        if (StringUtils.isNotEmpty(mappingIdStr)) {
            mappingid = Long.parseLong(mappingIdStr);
        }

        // Insertion order matters. The custom lookup joins row columns in this map's order and
        // compares the result with proValueBuilder, which is appended in the same order.
        Map<String, String> paramMap = new LinkedHashMap<>(5);
        StringBuilder proValueBuilder = new StringBuilder();

        if (StringUtils.isNotBlank(srcEntityKey)) {
            paramMap.put(srcEntityKey, srcIdStr);
            proValueBuilder.append(srcIdStr);
        }

        // Extra arguments are read in pairs, with the index moving two per pass, so an odd count
        // of extras reads past the end and throws. For example, extras ("bd_customer", "200") with
        // source id 100 make the key "100200".
        int length = arg.length;
        if (5 < length) {
            for (int i = 5; i < length; i++) {
                String entity = String.valueOf(arg[i]);
                i++;
                String entityValue = String.valueOf(arg[i]);
                proValueBuilder.append(entityValue);
                paramMap.put(entity, entityValue);
            }
        }

        // A lookup runs only when a rule id is given; arg[2] is replaced below by the rule's own
        // target entity.
        if (mappingid != 0L) {
            DynamicObject mapping = BusinessDataServiceHelper.loadSingle(mappingid, "ai_basedatamapping");
            DynamicObjectCollection fieldmapentry = mapping.getDynamicObjectCollection("fieldmapentry");
            Map<String, String> fieldMap = new HashMap<>(fieldmapentry.size());
            // Builds the entity-to-column lookup. When no source key was given, the first entry
            // entity not already present takes the source id. That id is appended last to both
            // paramMap and the key, so their orders still agree, and later entries are skipped
            // because srcEntityKey is no longer blank.
            for (DynamicObject fieldentry : fieldmapentry) {
                String entityId = (String) fieldentry.get("entityid");
                fieldMap.put(entityId, (String) fieldentry.get("fieldkey"));

                if (StringUtils.isBlank(srcEntityKey) && !paramMap.containsKey(entityId)) {
                    srcEntityKey = entityId;
                    paramMap.put(srcEntityKey, srcIdStr);
                    proValueBuilder.append(srcIdStr);
                }
            }
            destEntityKey = mapping.getDynamicObject("destbasedata").getPkValue().toString();
            String mapType = mapping.getString("type");
            // Plugin rules instantiate the class named in mappingplugin and invoke its
            // getMappingBaseDataID(Object) with the source id as a Long. The result must be a
            // Long, and a null or zero result returns null. Reflection failures are logged, and
            // the method then falls through to return null.
            if ("plugin".equalsIgnoreCase(mapType)) {
                String mappingplugin = mapping.getString("mappingplugin");
                try {
                    Object mapIns = TypesContainer.createInstance(mappingplugin);
                    Method getMe = mapIns.getClass().getMethod("getMappingBaseDataID", Object.class);
                    Object destID = getMe.invoke(mapIns, srcID);
                    Long destIDL = (Long) destID;
                    if ((destID == null || destIDL == 0L)) {
                        return null;
                    }
                    // Loads only the requested property of the target.
                    DynamicObject destObj = BusinessDataServiceHelper.loadSingle(destID, destEntityKey, propertyName);
                    return destObj.get(propertyName);
                } catch (IllegalAccessException | NoSuchMethodException | SecurityException
                        | IllegalArgumentException | InvocationTargetException e) {
                    log.error(e);
                }
            } else {
                boolean bynumber = mapping.getBoolean("bynumber");
                boolean byname = mapping.getBoolean("byname");
                boolean bycustom = mapping.getBoolean("bycustom");

                // Custom rules turn each entry row into a key by joining its columns for the
                // entities in paramMap order: fsrcdatamapping0 "100" and fsrcdatamapping1 "200"
                // give "100200", mapped to the row's target id. A later row with the same key
                // replaces an earlier one. If no nonzero id is found, the number and name checks
                // below still run.
                if (bycustom) {
                    Map<String, Long> customMap = DB.query(DBRoute.of("gl"), QUERY_SQL, new Object[] {mappingid},
                        rs -> {
                            Map<String, Long> map = new HashMap<>(16);
                            while (rs.next()) {
                                StringBuilder sqlValueBuilder = new StringBuilder();
                                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                                    sqlValueBuilder.append(rs.getString("f" + fieldMap.get(entry.getKey())));
                                }
                                map.put(sqlValueBuilder.toString(), rs.getLong("fdestdatamapping"));
                            }
                            return map;
                        });
                    Long id = customMap.get(proValueBuilder.toString());
                    if (id != null && id != 0L) {
                        // For "id" the stored id is returned without loading the target.
                        if ("id".equalsIgnoreCase(propertyName)) {
                            return id;
                        }
                        DynamicObject destObj = BusinessDataServiceHelper.loadSingle(id, destEntityKey, propertyName);
                        return destObj.get(propertyName);
                    }
                }

                // Each enabled flag loads the source record and adds an equality filter on the
                // target using the source's number or name. With both flags set, the source is
                // loaded twice and both filters go into the same query.
                List<QFilter> filter = new ArrayList<>();
                if (bynumber) {
                    DynamicObject srcObj = BusinessDataServiceHelper.loadSingle(srcID, srcEntityKey);
                    String srcNumber = srcObj.getString("number");
                    QFilter numberFilter = new QFilter("number", "=", srcNumber);
                    filter.add(numberFilter);
                }

                if (byname) {
                    DynamicObject srcObj = BusinessDataServiceHelper.loadSingle(srcID, srcEntityKey);
                    String srcName = srcObj.getString("name");
                    QFilter nameFilter = new QFilter("name", "=", srcName);
                    filter.add(nameFilter);
                }

                // With neither flag set nothing is queried and null results. The first load
                // fetches only the id. The target is reloaded with the property only when
                // something other than "id" is asked for, and no match gives null.
                if (filter.size() > 0) {
                    QFilter[] filters = filter.toArray(new QFilter[filter.size()]);
                    DynamicObject destObj = BusinessDataServiceHelper.loadSingle(destEntityKey, "id", filters);
                    if (destObj != null && "id".equalsIgnoreCase(propertyName)) {
                        return destObj.getPkValue();
                    }
                    if (destObj != null) {
                        destObj = BusinessDataServiceHelper.loadSingle(destObj.getPkValue(), destEntityKey,
                            propertyName);
                        return destObj.get(propertyName);
                    }
                }
            }
        }

        return null;
    }

    @Override
    public String getName() {
        return "GetMappingBaseData";
    }

    /**
     * Batch form of call that returns a map from each Function to its value. Functions whose fifth
     * parameter is missing, empty or zero get no entry, and neither do those whose lookups find
     * nothing. An empty map comes back when no rule ids are collected or none of the rules load.
     */
    @Override
    public Map<Function, Object> execute(Set<Function> args) {
        Map<Function, Object> returnMap = new HashMap<>(args.size());

        // Maps "property_ruleId_joinedKey" back to its Function, so results found per rule and
        // property reach the right caller.
        Map<String, Function> getFunMap = new HashMap<>(args.size());
        // 将所有的映射规则id取出，按映射规则和属性分组
        Map<Long, Map<String, Set<String>>> mappingMap = new HashMap<>(16);// mappingid，content
        Map<Long, DynamicObject> dyoMap = new HashMap<>(16);

        // Long.parseLong in this filter throws for a non-numeric rule id.
        Set<Function> mappingArgs = args.stream().filter(
            fun -> fun.getParams().get(4) != null && StringUtils.isNotEmpty(String.valueOf(fun.getParams().get(4)))
                && Long.parseLong(String.valueOf(fun.getParams().get(4))) != 0L)
            .collect(Collectors.toSet());
        List<Long> mappingids = new ArrayList<>();

        // These maps are keyed only by rule id. When several functions share a rule, the link map,
        // joined key and blank-key source id keep the values of the last function processed, while
        // srcIdMap gathers the source ids of all of them.
        Map<Long, Map<String, String>> linkBigMap = new HashMap<>(mappingArgs.size());
        Map<Long, String> pageSrcIdMap = new HashMap<>(mappingArgs.size());
        Map<Long, String> lackSrcKeyMap = new HashMap<>(mappingArgs.size());
        Map<Long, Set<String>> srcIdMap = new HashMap<>(mappingArgs.size());
        mappingArgs.forEach(tempfun -> {
            List<Object> param = tempfun.getParams();
            if (param == null || null == param.get(1) || null == param.get(3)) {
                return;
            }
            String srcEntityKey = String.valueOf(param.get(0));
            String srcIdStr1 = String.valueOf(param.get(1));
            String idStr = String.valueOf(param.get(4));
            Long mappingid = Long.parseLong(idStr);
            // The joined key starts with the rule id, then the source id, then the pair values.
            // For example, rule 7, source 100 and pair ("bd_customer","200") give "7100200", and
            // the getFunMap key "name_7_7100200" for property name.
            StringBuilder sb = new StringBuilder(idStr);

            Map<String, String> linkMap1 = new LinkedHashMap<>(5);
            if (StringUtils.isNotBlank(srcEntityKey)) {
                sb.append(srcIdStr1);
                linkMap1.put(srcEntityKey, srcIdStr1);
            } else {
                // With a blank source key the id still goes into the joined key but not into the
                // link map. It is remembered so that the rule's entity list can supply the key
                // later.
                sb.append(srcIdStr1);
                lackSrcKeyMap.put(mappingid, srcIdStr1);
            }

            int length = param.size();
            if (5 < length) {
                for (int i = 5; i < length; i++) {
                    String entity = String.valueOf(param.get(i));
                    i++;
                    String entityValue = String.valueOf(param.get(i));
                    sb.append(entityValue);
                    linkMap1.put(entity, entityValue);
                }
            }
            linkBigMap.put(mappingid, linkMap1);
            String srcIdJoin = sb.toString();
            pageSrcIdMap.put(mappingid, srcIdJoin);
            // Unlike call, this casts the property parameter instead of converting it, so it must
            // be a String.
            String propertyName = (String)param.get(3);
            getFunMap.put(propertyName + "_" + mappingid + "_" + srcIdJoin, tempfun);
            mappingids.add(mappingid);

            srcIdMap.computeIfAbsent(mappingid, k -> new HashSet<>()).add(srcIdStr1);
            Map<String, Set<String>> mappingMap2 =
                mappingMap.computeIfAbsent(mappingid, k -> new HashMap<String, Set<String>>());
            // Each rule and property collects its joined keys here, and step 3 iterates them.
            mappingMap2.computeIfAbsent(propertyName, k -> new HashSet<String>());
            Set<String> srcIDs = mappingMap2.get(propertyName);
            if (StringUtils.isNotBlank(srcIdJoin)) {
                srcIDs.add(srcIdJoin);
            }
        });
        if (mappingids.isEmpty()) {
            return returnMap;
        }

        // The rules load in one call; mappingids holds duplicates when several functions share a
        // rule.
        DynamicObject[] mappings = BusinessDataServiceHelper.load(mappingids.toArray(new Long[mappingids.size()]),
            MetadataServiceHelper.getDataEntityType("ai_basedatamapping"));
        if (mappings.length <= 0) {
            return returnMap;
        }
        Map<Long, Map<String, String>> fieldMap = new HashMap<>(mappingids.size());
        for (DynamicObject dynamicObject : mappings) {// 遍历每条基础数据映射
            long fid = (long)dynamicObject.getLong("id");
            dyoMap.put(fid, dynamicObject);
            // 1获取这个映射的fsrc
            DynamicObjectCollection fieldmapentry = dynamicObject.getDynamicObjectCollection("fieldmapentry");
            Map<String, String> entryMap = new HashMap<>(fieldmapentry.size());
            // For a rule seen with a blank source key, every entity of the rule not yet in the
            // link map gets the source id appended to the joined key. For example, rule 7, source
            // 100, no pairs and two entities turn "7100" into "7100100100". The new key is added
            // to each property set and registered in getFunMap as an alias of the function stored
            // under the old key, which stays in place.
            if (lackSrcKeyMap.containsKey(fid)) {
                // 如果key是空的，需要把这个key在映射中增加
                String srcIdStr = lackSrcKeyMap.get(fid);
                Map<String, String> linkMap = linkBigMap.get(fid);
                StringBuilder newPageSb = new StringBuilder(pageSrcIdMap.get(fid));
                for (DynamicObject fieldentry : fieldmapentry) {
                    String entityId = (String)fieldentry.get("entityid");
                    if (!linkMap.containsKey(entityId)) {
                        linkMap.put(entityId, srcIdStr);
                        newPageSb.append(srcIdStr);
                    }
                    entryMap.put(entityId, (String)fieldentry.get("fieldkey"));
                }
                linkBigMap.put(fid, linkMap);
                String pageSrc = newPageSb.toString();
                lackSrcKeyMap.put(fid, pageSrc);

                Map<String, Set<String>> properMap = mappingMap.get(fid);
                // Replacing values while iterating entrySet is not a structural change, so the
                // iteration is not disturbed.
                for (Map.Entry<String, Set<String>> proper : properMap.entrySet()) {
                    Set<String> valueSet = proper.getValue();
                    valueSet.add(pageSrc);
                    properMap.put(proper.getKey(), valueSet);

                    String funKey = proper.getKey() + "_" + fid + "_";
                    getFunMap.put(funKey + pageSrc,
                        getFunMap.get(funKey + pageSrcIdMap.get(fid)));
                }
            } else {
                for (DynamicObject fieldentry : fieldmapentry) {
                    entryMap.put((String)fieldentry.get("entityid"), (String)fieldentry.get("fieldkey"));
                }
            }
            fieldMap.put(fid, entryMap);
        }
        // 2，批量查询拼接sql，并按照fid存到map里
        SqlBuilder entrySql = new SqlBuilder().append(MORE_QUERY_SQL);
        // One query covers all rules.
        entrySql.appendIn("fid", new ArrayList<Object>(mappingids));

        // Each row yields a key made of its rule id followed by the columns for the link map's
        // entities, in that map's order, mapped to fdestdatamapping. For rule 7 with columns "100"
        // and "200" the key is "7100200", the same as the joined key built in step 1 when a source
        // key is given.
        Map<String, Long> mappingEntryMap = DB.query(DBRoute.of("gl"), entrySql, rs -> {
            Map<String, Long> map = new HashMap<>(16);
            while (rs.next()) {// 遍历每个映射行
                Long fid = rs.getLong("fid");

                Map<String, String> pageFieldMap = linkBigMap.get(fid);
                Map<String, String> fieldKeyMap = fieldMap.get(fid);
                StringBuilder sqlValueBuilder = new StringBuilder(String.valueOf(fid));
                for (Map.Entry<String, String> entry : pageFieldMap.entrySet()) {// 按链接因子取映射行中对应源字段的值
                    sqlValueBuilder.append(rs.getString("f" + fieldKeyMap.get(entry.getKey())));

                }
                map.put(sqlValueBuilder.toString(), rs.getLong("fdestdatamapping"));
            }
            return map;
        });
        // 3，mappingMap取数据，单据标识、映射值
        mappingMap.forEach((mappingid, propertyMap) -> {// 每个映射规则走一次
            Map<String, Set<String>> mappingMap2 = mappingMap.get(mappingid);

            mappingMap2.forEach((propertyName, ids) -> {
                DynamicObject mappingDyn = dyoMap.get(mappingid);
                // The source entity is the first key of the link map; with an empty link map it
                // stays blank.
                String srcEntityKey = "";
                Map<String, String> pageFieldMap = linkBigMap.get(mappingid);
                for (String key : pageFieldMap.keySet()) {
                    if (StringUtils.isNotEmpty(srcEntityKey)) {
                        break;
                    }
                    srcEntityKey = key;
                }
                String destEntityKey = mappingDyn.getDynamicObject("destbasedata").getPkValue().toString();
                String mapType = mappingDyn.getString("type");
                // srcIDs是拼接后的key，srcOneIds只含源id
                Set<String> srcIDs = ids;
                Set<String> srcOneIds = srcIdMap.get(mappingid);
                // Plugin rules invoke getMappingBaseDataID once per distinct source id, passing it
                // here as a String, and group the target ids with the source ids that produced
                // them. Targets are then read in one query. Results are stored under
                // "property_rule_" followed by the rule id and source id, which equals the joined
                // key only for functions without extra pairs.
                if ("plugin".equalsIgnoreCase(mapType)) {
                    // 如果是插件的方式
                    String mappingplugin = mappingDyn.getString("mappingplugin");
                    try {
                        Object mapIns = TypesContainer.createInstance(mappingplugin);
                        Method getMe = mapIns.getClass().getMethod("getMappingBaseDataID", Object.class);
                        Set<Long> destIDs = new HashSet<>();
                        Map<Long, List<String>> srcIDtodestID = new HashMap<>();
                        // 3遍srcid,取出目标id
                        for (String srcID : srcOneIds) {
                            Object destID = getMe.invoke(mapIns, srcID);
                            if (destID != null && (Long)destID != 0L) {
                                List<String> list = srcIDtodestID.computeIfAbsent((Long)destID, k -> new ArrayList<>());
                                list.add(srcID);
                                destIDs.add((Long)destID);
                            }
                        }
                        QFilter[] filters = new QFilter[] {new QFilter("id", "in", destIDs)};
                        String selectFields = propertyName;
                        // id is added to the select list so that rows can be grouped back, unless
                        // id is the property itself.
                        if (!"id".equals(selectFields)) {
                            selectFields = propertyName + ",id";
                        }
                        DataSet destObjs =
                            QueryServiceHelper.queryDataSet("kd.fi.ai.function.GetMappingBaseData.destObjs",
                                destEntityKey, selectFields, filters, "id");
                        for (Row row : destObjs) {
                            List<String> list = srcIDtodestID.get(row.get("id"));
                            for (String s : list) {
                                returnMap.put(getFunMap.get(propertyName + "_" + mappingid + "_" + mappingid + s),
                                    row.get(propertyName));
                            }
                        }
                        destObjs.close();
                    } catch (IllegalAccessException | NoSuchMethodException | SecurityException
                            | IllegalArgumentException | InvocationTargetException e) {
                        log.error(e);
                    }
                } else {
                    boolean bynumber = mappingDyn.getBoolean("bynumber");
                    boolean byname = mappingDyn.getBoolean("byname");
                    boolean bycustom = mappingDyn.getBoolean("bycustom");
                    // Custom rules look up each joined key in the entry-table map built above. For
                    // "id" the stored id is returned directly; otherwise target ids are gathered
                    // and read in one query, and each row's value goes to every joined key that
                    // produced that target. Unlike call, there is no fallback to number or name
                    // matching.
                    if (bycustom) {
                        Set<Long> customIDs = new HashSet<>(2);
                        Map<Long, List<String>> customIDtodestID = new HashMap<>();
                        // 3遍srcid,取出自定义中的目标id
                        for (String srcID : srcIDs) {
                            Long id = mappingEntryMap.get(srcID);
                            if (id == null || id == 0L) {
                                continue;
                            }
                            if ("id".equalsIgnoreCase(propertyName)) {
                                returnMap.put(getFunMap.get((propertyName + "_" + mappingid + "_" + srcID)), id);
                                continue;
                            }
                            List<String> list = customIDtodestID.computeIfAbsent(id, k -> new ArrayList<>());
                            list.add(srcID);
                            customIDs.add(id);
                        }
                        if (customIDs.size() > 0) {
                            QFilter[] filters = new QFilter[] {new QFilter("id", "in", customIDs)};
                            DataSet destObjs =
                                QueryServiceHelper.queryDataSet("kd.fi.ai.function.GetMappingBaseData.destObjs1",
                                    destEntityKey, propertyName + ",id", filters, "id");
                            for (Row row : destObjs) {
                                List<String> list = customIDtodestID.get(row.get("id"));
                                for (String s : list) {
                                    returnMap.put(getFunMap.get(propertyName + "_" + mappingid + "_" + s),
                                        row.get(propertyName));
                                }
                            }
                            destObjs.close();
                        }
                    } else if (bynumber || byname) {
                        List<Long> srcIds = srcOneIds.stream().map(v -> Long.parseLong(v)).collect(Collectors.toList());
                        // 前面把srcid取出来了
                        QFilter[] filters = new QFilter[] {new QFilter("id", "in", srcIds)};
                        DataSet srcSet = QueryServiceHelper.queryDataSet("kd.fi.ai.function.GetMappingBaseData.src",
                            srcEntityKey, "number,name,id", filters, "id");
                        // 目标数据没有进行过滤
                        DataSet destSet = QueryServiceHelper.queryDataSet("kd.fi.ai.function.GetMappingBaseData.dest",
                            destEntityKey, "number destnumber,name,id destid," + propertyName, null, "id");

                        // With number matching and property "id", the target number keeps its own
                        // name, so the join is number to number; otherwise it is renamed
                        // destnumber. A set name flag adds a join on name, and without number
                        // matching, name alone is the join condition.
                        if (bynumber) {
                            if ("id".equalsIgnoreCase(propertyName)) {
                                destSet =
                                    QueryServiceHelper.queryDataSet("kd.fi.ai.function.GetMappingBaseData.dest",
                                        destEntityKey, "number,name,id destid," + propertyName, null, "id");
                                JoinDataSet join = srcSet.leftJoin(destSet).on("number", "number");
                                srcSet = (byname ? join.on("name", "name") : join)
                                    .select(new String[] {"id"}, new String[] {"destid"}).finish();
                            } else {
                                JoinDataSet join = srcSet.leftJoin(destSet).on("number", "destnumber");
                                srcSet = (byname ? join.on("name", "name") : join)
                                    .select(new String[] {"id"}, new String[] {"destid", propertyName}).finish();
                            }

                        } else {
                            if ("id".equalsIgnoreCase(propertyName)) {
                                srcSet = srcSet.leftJoin(destSet).on("name", "name")
                                    .select(new String[] {"id"}, new String[] {"destid"}).finish();
                            } else {
                                srcSet = srcSet.leftJoin(destSet).on("name", "name")
                                    .select(new String[] {"id"}, new String[] {"destid", propertyName}).finish();
                            }
                        }
                        // Results go under "property_rule_" plus the rule id and source id. For
                        // "id" the target id is stored; otherwise the property value is stored.
                        for (Row row : srcSet) {
                            if ("id".equalsIgnoreCase(propertyName)) {
                                returnMap.put(
                                    getFunMap.get(propertyName + "_" + mappingid + "_" + mappingid + row.get("id")),
                                    row.get("destid"));
                            } else {
                                returnMap.put(
                                    getFunMap.get(propertyName + "_" + mappingid + "_" + mappingid + row.get("id")),
                                    row.get(propertyName));
                            }
                        }
                        // Both data sets are closed once their rows have been read.
                        srcSet.close();
                        destSet.close();
                    }

                }
            });
        });
        return returnMap;
    }
}
