/*
 * Resolves auxiliary-data values that a sub-entry table stores vertically: each row holds a type
 * code column and a value column under a parent entry id. call serves one invocation: it reads the
 * value for one entry id and type code, converts it to the primary-key type of the entity named by
 * the type code (or of bos_assistantdata_detail when that name resolves to no entity), and may
 * then read one property of that record. execute serves a batch: it groups invocations by table
 * and columns, reads their rows with IN lists, lets getPropValue hand each function a placeholder
 * key, and replacePropValue swaps those keys for values read in one query per entity.
 */
package kd.fi.ai.function;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 自定义UDF
 *
 */
public class GetSubEntryVerticalAssData implements BOSUDFunction, IBatchFunctionHandler {

    /**
     * 表示属性名称为null，添加一个特殊标识
     */
    private static final String NULL = "@null@";

    private final static Log log = LogFactory.getLog(GetSubEntryVerticalAssData.class);

    private ExpressionContext expContext;

    public GetSubEntryVerticalAssData() {
    }

    /**
     * Keeps the expression context of the instance that getInstance creates.
     */
    public GetSubEntryVerticalAssData(ExpressionContext expContext) {
        this.expContext = expContext;
    }

    /**
     *
     * @param arg 建议按照传输按照顺序传入，如果取辅助资料本身需要传6，如果是取辅助资料属性，需要传7
     */
    @Override
    public Object call(Object... arg) {
        // Positions are fixed: type code, parent entry id, sub-entry table, type column, value
        // column and owning entity number; an optional seventh argument names a property to read.
        String assType = (String) arg[0];
        long mainEntryId = (long) arg[1];
        String subEntryTable = (String) arg[2];
        String assTypeField = (String) arg[3];
        String assValueField = (String) arg[4];
        //这里要明确知道传递的
        String baseEntity = (String) arg[5];
        // Stays null with six arguments, and then the converted id itself is returned.
        String assTypeProp = null;
        if (arg.length > 6) {
            assTypeProp = (String) arg[6];
        }

        // Table and column names are spliced into the text, while the entry id and the type code
        // are bound as parameters in that order.
        String sql = "select " + assValueField + " assvalue" +
            " from " + subEntryTable +
            " where fentryid=? and " + assTypeField + " =? ";
        log.info("SQL:" + sql);
        log.info("baseEntity" + baseEntity);
        log.info("mainEntryId" + mainEntryId);
        log.info("assType" + assType);

        String entityNumber = assType;
        // The owning entity only supplies the database route for the sub-entry table.
        MainEntityType baseType = EntityMetadataCache.getDataEntityType(baseEntity);
        MainEntityType entityType = null;
        // The type code is first tried as an entity number; any lookup exception is swallowed so
        // that the fallback below applies.
        try {
            entityType = EntityMetadataCache.getDataEntityType(assType);
        } catch (Exception e) {
        }
        if (entityType == null) {
            entityNumber = "bos_assistantdata_detail";
            entityType = EntityMetadataCache.getDataEntityType(entityNumber);
        }
        // The primary-key column type decides how the raw stored value is converted below.
        ISimpleProperty pkp = entityType.getPrimaryKey();
        //获取辅助资料类型值
        Object id = DB.query(DBRoute.of(baseType.getDBRouteKey()), sql
            , new Object[] {mainEntryId, assType}, rs -> {
            // Only the first matching row is read; an absent row or a null value column yields
            // null.
            if (rs.next()) {
                Object assvalue = rs.getObject("assvalue");
                if (assvalue == null) {
                    return null;
                }
                // For example, a BIGINT key with the stored text "123" gives 123L, so the later id
                // filter compares like types.
                switch (pkp.getDbType()) {
                    case Types.BIGINT:
                        if (assvalue instanceof Long) return assvalue;
                        else return Long.parseLong(assvalue.toString());
                    case Types.VARCHAR:
                        return assvalue.toString();
                    default:
                        return assvalue;
                }
            }
            return null;
        });

        if (assTypeProp == null) {
            return id;
        }
        //查询辅助资料具体的值
        QFilter filter = new QFilter("id", "=", id);
        //查询引用类型
        DynamicObject obj = QueryServiceHelper.queryOne(entityNumber, assTypeProp, filter.toArray());
        if (obj != null) {
            return obj.get(assTypeProp);
        }

        // Reached when no record of that entity has the id.
        return null;
    }

    @Override
    public String getName() {
        return "GetSubEntryVerticalAssData";
    }

    @Override
    public BOSUDFunction getInstance(ExpressionContext expressionContext) {
        return new GetSubEntryVerticalAssData(expressionContext);
    }

    @Override
    public Map<Function, Object> execute(Set<Function> args) {
        // Maps a string built from all of a call's parameters back to its function, so that query
        // rows can find their caller.
        Map<String, Function> funCache = new HashMap<>(args.size());
        // Groups calls that share owning entity, table, type column and value column, so that each
        // group's rows are fetched together.
        Map<String, Config> datas = new HashMap<>(2);
        for (Function fun : args) {
            List<Object> param = fun.getParams();
            String assType = (String) param.get(0);
            long mainEntryId = (long) param.get(1);
            String subEntryTable = (String) param.get(2);
            String assTypeField = (String) param.get(3);
            String assValueField = (String) param.get(4);
            //这里要明确知道传递的
            String baseEntity = (String) param.get(5);
            // The marker stands in for a missing property, so every call still yields a property
            // entry and a distinct cache key.
            String assTypeProp = NULL;
            if (param.size() > 6) {
                assTypeProp = (String) param.get(6);
            }
            // For example, entity E, table T, columns A and B give the key "E|T|A|B"; calls
            // differing only in type code or entry id share one Config.
            Config cfg =
                datas.computeIfAbsent(baseEntity + "|" + subEntryTable + "|" + assTypeField + "|" + assValueField,
                                      key -> new Config(subEntryTable, assTypeField, assValueField));

            // Collects, per type code, every property asked for in this group, across all entry
            // ids.
            Set<String> propMap = cfg.getAssTypeMap()
                .computeIfAbsent(assType, key -> new HashSet<>(2));
            propMap.add(assTypeProp);
            // Ids are stored as text for joining into the IN list; an entry id used by several
            // calls is added once per call.
            cfg.getEnryIds().add(Long.toString(mainEntryId));

            // Pieces are concatenated without separators; calls with identical parameters produce
            // one key, and the later function replaces the earlier one.
            funCache.put(
                assType + mainEntryId + subEntryTable + assTypeField + assValueField + baseEntity
                    + assTypeProp, fun);

        }
        Map<Function, Object> rs = new HashMap<>();
        // Per resolved entity number, the properties and ids that replacePropValue must query.
        Map<String, Object> typeReplaces = new HashMap<>();

        datas.forEach((cfgKey, cfg) -> {
            // The owning entity is taken back out of the group key as the text before the first
            // '|'.
            String baseEntity = cfgKey.substring(0, cfgKey.indexOf('|'));
            MainEntityType baseType = EntityMetadataCache.getDataEntityType(baseEntity);
            // Resolves each type code once per group, with the same fallback used in call.
            Map<String, MainEntityType> assEntityTypeMap = cfg.getAssTypeMap().keySet().stream()
                .collect(Collectors.toMap(v -> v, v -> {
                    String entityNumber = v;
                    MainEntityType entityType;
                    entityType = null;
                    try {
                        entityType = EntityMetadataCache.getDataEntityType(entityNumber);
                    } catch (Exception e) {
                    }
                    if (entityType == null) {
                        entityNumber = "bos_assistantdata_detail";
                        entityType = EntityMetadataCache.getDataEntityType(entityNumber);
                    }
                    return entityType;
                }));
            List<Map<String, Object>> queryDataCol = new ArrayList<>(cfg.getEnryIds().size());
            // Large id lists are split into chunks of 5000: 12000 ids give i = 3 and ranges
            // 0-5000, 5000-10000 and 10000-12000; exactly 10000 ids also give i = 3, and the empty
            // third range is skipped by the start == end check.
            if (cfg.getEnryIds().size() >= 5000) {
                int i = cfg.getEnryIds().size() / 5000 + 1;
                for (int j = 0; j < i; j++) {
                    int start = 5000 * j;
                    int end = 5000 * (j + 1) > cfg.getEnryIds().size() ? cfg.getEnryIds().size() : 5000 * (j + 1);
                    if (start == end) {
                        continue;
                    }
                    List<String> idscol = cfg.getEnryIds().subList(start, end);
                    String join_id = String.join(",", idscol);
                    // Type codes become quoted literals with any single quote doubled.
                    List<String> collect =
                        cfg.getAssTypeMap().keySet().stream().map(v -> "'" + v.replace("'", "''") + "'")
                            .collect(Collectors.toList());
                    String join_asstype = String.join(",", collect);
                    String sql = "select " + cfg.getAssTypeField() + " asstype," + cfg
                        .getAssValueField() + " assvalue,fentryid from "
                        + cfg.getSubEntryTable() + " where fentryid in (" + join_id + ") and "
                        + cfg.getAssTypeField() + " in (" + join_asstype + ")";
                    List<Map<String, Object>> batchQueryData =
                        batchQueryData(baseType.getDBRouteKey(), sql);
                    queryDataCol.addAll(batchQueryData);
                }
            } else {
                String join_id = String.join(",", cfg.getEnryIds());

                List<String> collect = cfg.getAssTypeMap().keySet().stream()
                    .map(v -> "'" + v.replace("'", "''") + "'").collect(Collectors.toList());
                String join_asstype = String.join(",", collect);
                String sql = "select " + cfg.getAssTypeField() + " asstype," + cfg
                    .getAssValueField() + " assvalue,fentryid from " + cfg.getSubEntryTable()
                    + " where fentryid in (" + join_id + ") and " + cfg.getAssTypeField() + " in ("
                    + join_asstype + ")";
                // Single-query path; rows get the same three-key shape that batchQueryData builds.
                try (DataSet queryDataSet = DB
                    .queryDataSet(GetSubEntryVerticalAssData.class.getName(),
                        DBRoute.of(baseType.getDBRouteKey()), sql);) {
                    for (Row row : queryDataSet) {
                        Map<String, Object> valuem = new HashMap<>(3);
                        valuem.put("assvalue", row.get("assvalue"));
                        valuem.put("fentryid", row.get("fentryid"));
                        valuem.put("asstype", row.getString("asstype"));
                        queryDataCol.add(valuem);
                    }

                }
            }
            if (!queryDataCol.isEmpty()) {
                for (Map<String, Object> row : queryDataCol) {
                    Object assvalue = row.get("assvalue");
                    // Rows whose value column is null add nothing to rs, so their functions are
                    // absent from the returned map.
                    if (assvalue == null) {
                        continue;
                    }
                    Object fentryid = row.get("fentryid");
                    String assType = (String) row.get("asstype");
                    MainEntityType mainEntityType = assEntityTypeMap.get(assType);
                    Object assid;
                    // Same conversion as in call, chosen by the primary key of the entity resolved
                    // for this row's type code.
                    switch (mainEntityType.getPrimaryKey().getDbType()) {
                        case Types.BIGINT:
                            if (assvalue instanceof Long) {
                                assid = assvalue;
                            } else {
                                assid = Long.parseLong(assvalue.toString());
                            }
                            break;
                        case Types.VARCHAR:
                            assid = assvalue.toString();
                            break;
                        default:
                            assid = assvalue;
                            break;
                    }

                    // Every property requested for this type code in the group is resolved for
                    // this row.
                    Set<String> props = cfg.getAssTypeMap().get(assType);
                    for (String p : props) {
                        // The cache key is rebuilt from the row's fentryid, so it matches only
                        // when that value's string form equals the Long.toString text recorded in
                        // the first loop.
                        rs.put(funCache.get(
                            assType + fentryid + cfg.getSubEntryTable() + cfg.getAssTypeField()
                                + cfg.getAssValueField() + baseEntity + p),
                            getPropValue(p, assType, assid,
                                typeReplaces, mainEntityType.getName().equalsIgnoreCase("bos_assistantdata_detail")));
                    }
                }
            }
        });
        //替换属性值
      return replacePropValue(rs, typeReplaces);

    }


    /**
     * Runs one chunk query on the given route and copies each row into a map keyed assvalue,
     * fentryid and asstype.
     */
    private List<Map<String, Object>> batchQueryData(String rk, String sql) {
        List<Map<String, Object>> queryDataCol = new ArrayList<>(16);
        try (DataSet queryDataSet = DB
            .queryDataSet(GetSubEntryVerticalAssData.class.getName(),
                DBRoute.of(rk), sql);) {
            for (Row row : queryDataSet) {
                Map<String, Object> valuem = new HashMap<>(3);
                valuem.put("assvalue", row.get("assvalue"));
                valuem.put("fentryid", row.get("fentryid"));
                valuem.put("asstype", row.getString("asstype"));
                queryDataCol.add(valuem);
            }

        }
        return queryDataCol;
    }

    /**
     *
     * @param assTypeProp       辅助资料的字段
     * @param baseEntryType     辅助资料类型
     * @param id                辅助资料对应的id
     * @param typeReplace       存放待查询的属性和id
     * @param isnotbaseData     是否为辅助资料（非基础资料）
     * @return 用于之后替换属性值的键
     */
    private Object getPropValue(String assTypeProp, String baseEntryType, Object id,
        Map<String, Object> typeReplace, Boolean isnotbaseData) {
        //id这里后面用来查询辅助资料实体具体的属性值
        if(isnotbaseData){
            // Every type that fell back to bos_assistantdata_detail is recorded under that entity,
            // so one query later serves them all.
            baseEntryType = "bos_assistantdata_detail";
        }
        // A null property returns a key for the bare id, and nothing is recorded for it.
        if (assTypeProp == null) {
            return baseEntryType + "-id-" + id;
        }
        //基础资料的值
        Map<String, Object> bets =
            typeReplace.get(baseEntryType) == null ? new HashMap<>() :
                (HashMap<String, Object>) typeReplace.get(baseEntryType);

        // Property and id lists grow in parallel, one entry per call, and may hold duplicates;
        // replacePropValue removes them.
        List<Object> props =
            bets.get("Prop") == null ? new ArrayList<>() : (ArrayList<Object>) bets.get("Prop");
        List<Object> ids =
            bets.get("Ids") == null ? new ArrayList<>() : (ArrayList<Object>) bets.get("Ids");
        props.add(assTypeProp);
        //辅助资料的属性
        bets.put("Prop", props);
        ids.add(id);
        //辅助资料对应的id
        bets.put("Ids", ids);
        typeReplace.put(baseEntryType, bets);

        // For example, type X, property name and id 7 give "X-name-7", which replacePropValue
        // later rebuilds from the queried row.
        return baseEntryType + "-" + assTypeProp + "-" + id;
    }


    /**
     * Runs one query per entity recorded in typeReplace, builds a map from "entity-property-id"
     * keys to values, then maps each function's placeholder key through it.
     */
    private Map<Function, Object> replacePropValue(Map<Function, Object> rs,
                                                   Map<String, Object> typeReplace) {
        Map<String, Object> result = new HashMap<>();
        Map<Function, Object> recol = new HashMap<>(rs.size());
        Set<Object> propcol =null;
        for (Map.Entry<String, Object> cc : typeReplace.entrySet()) {
            if (cc.getValue() == null) {
                continue;
            }
            Object ids = ((HashMap) cc.getValue()).get("Ids");

            Object props = ((HashMap) cc.getValue()).get("Prop");

            if (ids == null) {
                continue;
            }
            List<Object> idcol = (List<Object>) ids;
            // Duplicate ids from several calls are removed before the IN filter.
            idcol =
                idcol.stream().distinct().collect(Collectors.toList());

             if (props == null) {
                propcol = new HashSet<>();
            } else {
                 propcol =new HashSet<>((List<Object>) props);
            }
            // id is always selected, because each result key needs the row's id.
            propcol.add("id");
            propcol = new HashSet<>(propcol);
            Boolean hasHistoryData = false;
            // The marker is no field, so it leaves the select list; calls without a property are
            // answered from the id after the query.
            if (propcol.remove(NULL)) {
                hasHistoryData = true;
            }
            String selectFields = StringUtils.join(propcol.toArray(), ",");
            // Selects the remaining properties from the entity named by the map key, only for the
            // collected ids.
            DataSet queryDataSet = QueryServiceHelper
                .queryDataSet(GetSubEntryVerticalAssData.class.getName(), cc.getKey(),
                    selectFields, new QFilter("id", "in", idcol).toArray(), null);

            try {
                for (Row row : queryDataSet) {
                    Object id = row.get("id");
                    for (Object v : propcol) {
                        Object propFieldValue = row.get(v.toString());
                        // Keys use the same entity-property-id format that getPropValue returned.
                        String key =
                            StringUtils.join(new String[] {cc.getKey(), v.toString(), id.toString()},
                                "-");
                        result.put(key, propFieldValue);
                    }
                    if(hasHistoryData){
                        // For example, "X-@null@-7" maps to 7, so a call without a property
                        // receives the id, but only when a record with that id exists.
                        String key = StringUtils.join(new String[] {cc.getKey(), NULL, id.toString()}, "-");
                        result.put(key, id);
                    }
                }
            } finally {
                // The dataset is closed even when reading a row fails.
                queryDataSet.close();
            }
        }

        for (Map.Entry<Function, Object> os : rs.entrySet()) {
            // Placeholder keys that no queried row produced map to null.
            recol.put(os.getKey(), result.get(os.getValue()));
        }
        return recol;
    }


    /**
     * Holds one group's table and column names, the type codes with their requested properties,
     * and the entry ids for the IN list.
     */
    private static class Config {
        private String subEntryTable;
        private String assTypeField;
        private String assValueField;
        /**
         * key:辅助资料编号
         * value:辅助资料的属性集合
         */
        private Map<String, Set<String>> assTypeMap = new HashMap<>(4);

        /**
         * Entry ids as text, in the order their calls were seen.
         */
        private List<String> enryIds = new ArrayList<>(128);

        public List<String> getEnryIds() {
            return enryIds;
        }

        public Config(String subEntryTable, String assTypeField, String assValueField) {
            this.subEntryTable = subEntryTable;
            this.assTypeField = assTypeField;
            this.assValueField = assValueField;

        }

        public String getSubEntryTable() {
            return subEntryTable;
        }

        public String getAssTypeField() {
            return assTypeField;
        }

        public String getAssValueField() {
            return assValueField;
        }

        public Map<String, Set<String>> getAssTypeMap() {
            return assTypeMap;
        }
    }

}
