/*
 * A user-defined function that reads one field of a base data record by id, either one call at a
 * time through call or for many calls at once through execute. Each call takes an entity number,
 * an id and a field path. The first segment of the path must be id, masterid or a field with a
 * non-empty alias; otherwise the function yields a message text instead of a value. The batch path
 * groups ids by entity and field, so one query serves every call that shares the pair.
 */
package kd.fi.ai.function;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class GetMuliBaseData implements BOSUDFunction, IBatchFunctionHandler {
    private static Log logger = LogFactory.getLog(GetMuliBaseData.class);
    private ExpressionContext expContext;

    public ExpressionContext getExpContext() {
        return this.expContext;
    }

    public GetMuliBaseData() {
    }

    public GetMuliBaseData(ExpressionContext expContext) {
        this.expContext = expContext;
    }

    /**
     * params[0] + "" turns a null entity into the text "null", so only an empty or whitespace
     * entity returns null here.
     */
    public Object call(Object... params) {
        String entity = params[0] + "";
        if (StringUtils.isBlank(entity)) {
            return null;
        }
        Object id = params[1];
        String select = params[2] + "";
        String contains = "";
        // Only the first segment of a dotted path is validated, for example "org" for "org.name".
        if (select.contains(".")) {
            contains = select.substring(0, select.indexOf('.'));
        }else {
            contains = select;
        }
        MainEntityType type = MetadataServiceHelper.getDataEntityType(entity);
        boolean isContain = type.getAllFields().containsKey(contains) && StringUtils.isNotEmpty(type.getProperty(contains).getAlias());
        if (!Objects.equals("id", contains) && !Objects.equals("masterid", contains) && !isContain) {
            return String.format(ResManager.loadKDString("不存在“%s”属性。",
                    "GetMuliBaseData_0", "fi-ai-common", new Object[0]), select);
        }
        DynamicObject queryOne = QueryServiceHelper.queryOne(entity, select, new QFilter("id", "=", id).toArray());

        // Yields null when no record has the given id.
        return queryOne == null ? null : queryOne.get(select);
    }

    public String getName() {
        return "GetMuliBaseData";
    }

    /**
     * Each expression context gets its own instance, which holds that context.
     */
    public BOSUDFunction getInstance(ExpressionContext expContext) {
        return new GetMuliBaseData(expContext);
    }

    /**
     * Each Function is cached under entity + id + selector concatenated, for example "bd_org" +
     * 100 + "name" gives "bd_org100name". Query rows are matched back by rebuilding that key from
     * each row's id. A call whose record is not found, or whose group is skipped or fails, gets no
     * entry in the result map.
     */
    public Map<Function, Object> execute(Set<Function> args) {
        Map<String, Function> funCache = new HashMap<String, Function>(args.size());
        Map<Function, Object> resultMap = new HashMap<>();
        // group the requested ids by entity and selected field so each group is queried once
        Map<String, Map<String, Set<Object>>> paramGroup = new HashMap<>(2);
        args.forEach(fun -> {
            List<Object> param = fun.getParams();
            String entityType = (String) param.get(0);
            Object id = param.get(1);
            String selector = (String) param.get(2);
            funCache.put(entityType + id + selector, fun);
            paramGroup.computeIfAbsent(entityType, key -> new HashMap<>(2));
            Map<String, Set<Object>> selectGroup = paramGroup.get(entityType);
            selectGroup.computeIfAbsent(selector, key -> new HashSet<>(2));
            Set<Object> idSet = selectGroup.get(selector);
            idSet.add(id);
        });
        for (Map.Entry<String, Map<String, Set<Object>>> me : paramGroup.entrySet()) {
            String entity = me.getKey();
            // Groups with a blank entity or the entity "other" are not queried, so their calls get
            // no result.
            if (StringUtils.isBlank(entity) || "other".equalsIgnoreCase(entity)) {
                continue;
            }
            MainEntityType type = MetadataServiceHelper.getDataEntityType(entity);
            Map<String, Set<Object>> selectMap = me.getValue();
            for (Map.Entry<String, Set<Object>> m2 : selectMap.entrySet()) {
                String select = m2.getKey();
                Set<Object> ids = m2.getValue();
                String contains = "";
                if (select.contains(".")) {
                    contains = select.substring(0, select.indexOf('.'));
                }else {
                    contains = select;
                }
                boolean isContain = type.getAllFields().containsKey(contains) && StringUtils.isNotEmpty(type.getProperty(contains).getAlias());
                if (!Objects.equals("id", contains) && !Objects.equals("masterid", contains)
                        && !isContain) {
                    // The message is stored under only one call: the one whose id comes first in
                    // the set's iteration order.
                    resultMap.put(funCache.get(entity + ids.iterator().next() + select),
                            String.format(ResManager.loadKDString("不存在“%s”属性。",
                                    "GetMuliBaseData_0", "fi-ai-common", new Object[0]), select));
                    continue;
                }
                try {
                    DynamicObjectCollection query = loadBaseData(entity, select, ids);
                    query.forEach(dyn -> resultMap.put(funCache.get(entity + dyn.get("id") + select), dyn.get(select)));
                } catch (Throwable e) {
                    logger.error(e);
                }
            }
        }
        return resultMap;
    }

    public DynamicObjectCollection loadBaseData(String entity, String select, Set<Object> ids) {
        // id is added to the selected fields so each row can be matched back to its call, unless
        // the field requested is id itself.
        DynamicObjectCollection query = QueryServiceHelper.query(entity,
                "id".equalsIgnoreCase(select) ? select : select + ",id",
                new QFilter("id", "in", ids).toArray());
        return query;
    }
}
