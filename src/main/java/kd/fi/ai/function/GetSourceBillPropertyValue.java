/*
 * Formula function that starts from the current bill, finds its upstream bill and returns one
 * property of that bill. The bill link comes from a relationship plugin class registered in
 * ai_relationregister, or from the BOTP relation when no plugin row is found. The single path runs
 * call, then getUpStreamPropperyValue, then queryResult, and its result is cached per thread. The
 * batch path in execute groups functions by entity, property, plugin and voucher fields, resolves
 * each group's relations in one call, and lets queryBatchResult map values back to each Function.
 * queryResult and queryBatchResult are protected hooks that a subclass overrides to read a
 * different record for the same upstream bill.
 */
package kd.fi.ai.function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.botp.ConvertDataService;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.ext.fi.ai.relation.BOTPRelationShip;
import kd.bos.ext.fi.ai.relation.IGetBillRelationShip;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 获取上游单据属性自定义函数
 */
public class GetSourceBillPropertyValue implements BOSUDFunction, IBatchFunctionHandler {

    /**
     * Shared by all instances, because it is static.
     */
    private static Log log = LogFactory.getLog(GetSourceBillPropertyValue.class);

    private ExpressionContext expContext = null;

    public GetSourceBillPropertyValue() {
    }

    public GetSourceBillPropertyValue(ExpressionContext expContext) {
        this.expContext = expContext;
    }

    /**
     * 获取指定函数实例。
     * Get instance of specified function.
     *
     * @param expContext 公式上下文。The context for expression.
     * @return 返回函数实例。Return instance of this function.
     */
    @Override
    public BOSUDFunction getInstance(ExpressionContext expContext) {
        return new GetSourceBillPropertyValue(expContext);
    }

    /**
     * 函数实现方法，通过此方法对相应实现逻辑进行实现，并返回结果。
     * Function implementation method, through which the corresponding implementation logic is implemented and the result is returned.
     *
     * @param arg arg-0:当前单据实体，arg-1:当前单据ID，arg-2:上游单据实体，arg-3:属性名称，arg-4:关联关系插件对象id，arg-5:账簿类型，arg-6:凭证行号，arg-7:分录借贷方向
     * @return Object 执行结果。Execution result.
     */
    @Override
    @SuppressWarnings("unused")
    public Object call(Object... arg) {

        String currentEntityName = (String) arg[0];
        long currentBillId = Long.parseLong(arg[1].toString());
        String sourceEntityName = (String) arg[2];
        if (arg[3] == null) {
            throw new RuntimeException(ResManager.loadKDString("单据属性不能为空。",
                    "GetSourceBillPropertyValue_0", "fi-ai-common", new Object[0]));
        }
        if (!(arg[3] instanceof String)) {
            throw new RuntimeException(ResManager.loadKDString("单据属性应配置为字符类型。",
                    "GetSourceBillPropertyValue_1", "fi-ai-common", new Object[0]));
        }
        String propertyName = (String) arg[3];
        // Cache key built from the class name plus every argument's string form. Calls in the same
        // thread with equal arguments therefore reuse one result.
        String key = getClass().getName() + "-" + Arrays.toString(arg);
        if (arg.length > 7) {//多版本里面凭证
            Object bookTypeId = arg[5];
            // arg[6] must be an Integer. Any other type throws ClassCastException here.
            int rownum = (int) arg[6];
            String entrydc = (String) arg[7];
            key += "-" + bookTypeId + "-" + rownum + "-" + entrydc;
        }

        log.info("arg:" + arg);

        Object retValue = null;
        // The lambda supplies the value for this key when the thread cache does not already hold
        // one.
        retValue = ThreadCache.get(key, () -> {
            ConvertDataService tableService = new ConvertDataService();
            TableDefine sourceTable = tableService.loadTableDefine(sourceEntityName, sourceEntityName);
            Object retvalue = getUpStreamPropperyValue(currentEntityName, currentBillId, sourceEntityName, propertyName, sourceTable, arg);
            return retvalue;
        });
        return retValue;
    }

    @SuppressWarnings("unchecked")
    private Object getUpStreamPropperyValue(String currentEntityName, long currentBillId,
                                            String sourceEntityName, String propertyName, TableDefine sourceTable, Object... arg) {

        Collection<Long> billRelation = null;
        try {
            // The plugin id is the last argument. For example, in a five-argument call ("A", 42,
            // "B", "billno", 123) this is arg[4] = 123. In an eight-argument call the last
            // argument is the debit/credit direction, so the id is taken from arg[4] instead. A
            // non-numeric value throws here and falls through to the outer catch, which uses the
            // BOTP relation.
            Long id = Long.parseLong(arg[arg.length - 1] + "");
            if (arg.length > 7) { //带凭证附加属性时，关联关系插件id在arg[4]
                id = Long.parseLong(arg[4] + "");
            }
            DynamicObject plugin = null;
            // 添加缓存
            if (ThreadCache.exists("GetSourceBillPropertyValue-" + id)) {
                plugin = (DynamicObject) ThreadCache.get("GetSourceBillPropertyValue-" + id);
            } else {
                plugin = QueryServiceHelper.queryOne("ai_relationregister",
                        "relationshipplugin", new QFilter("id", "=", id).toArray());
                ThreadCache.put("GetSourceBillPropertyValue-" + id, plugin);
            }

            if (plugin != null) {
                try {

                    // The class named in relationshipplugin needs an accessible no-argument
                    // constructor. If reflection fails, billRelation stays null and the method
                    // returns null without the BOTP fallback. A class that does not implement
                    // IGetBillRelationShip throws ClassCastException, which reaches the outer
                    // catch and does use BOTP.
                    Object obj = Class.forName(plugin.getString("relationshipplugin").trim()).newInstance();
                    IGetBillRelationShip relation = (IGetBillRelationShip) obj;
                    billRelation = relation.getBillRelation(currentEntityName, currentBillId,
                            sourceEntityName);

                } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                    log.debug(e.getMessage());
                }

            } else {
                IGetBillRelationShip relation = new BOTPRelationShip();
                billRelation = relation.getBillRelation(currentEntityName, currentBillId,
                        sourceEntityName);
            }

        } catch (Exception e) {
            IGetBillRelationShip relation = new BOTPRelationShip();
            billRelation = relation.getBillRelation(currentEntityName, currentBillId,
                    sourceEntityName);
        }

        // Only the first upstream id the iterator yields is used. With several upstream bills, the
        // value comes from that one.
        if (billRelation != null && !billRelation.isEmpty()) {
            return queryResult(billRelation.iterator().next(), sourceEntityName, propertyName, arg);
        }
        return null;
    }

    /**
     * Loads the upstream bill with only the requested field. If that field reads as null, it
     * reloads the whole bill from cache and reads the field again. The extra arguments are passed
     * through unchanged for overriding classes.
     */
    protected Object queryResult(Object id, String entityName, String select, Object... arg) {
        DynamicObject srcObject = BusinessDataServiceHelper.loadSingle(id, entityName, select);
        if (srcObject != null) {
            Object result = srcObject.get(select);
            if (result != null) {
                return result;
            } else {
                srcObject = BusinessDataServiceHelper.loadSingleFromCache(id, entityName);
                return srcObject.get(select);
            }
        }
        return null;
    }

    /**
     * 获取自定义函数的名称。
     * Gets the name of the user-defined function.
     *
     * @return 用户自定义函数名称。The name of the user-defined function.
     */
    @Override
    public String getName() {
        return "GetSourceBillPropertyValue";
    }

    public ExpressionContext getExpContext() {
        return expContext;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<Function, Object> execute(Set<Function> args) {
        // Keyed by group key plus "@" plus current bill id, so each Function can be found again
        // after its group is resolved.
        Map<String, Function> functionMap = new HashMap<>();
        // Maps each group key to the current bill ids that share it, so relations are fetched once
        // per group.
        Map<String, List<Object>> keyAndbillids = new HashMap<>();
        args.forEach(fun -> {
            String key = "";
            final List<Object> param = fun.getParams();
            long currentBillId = Long.parseLong(param.get(1).toString());
            String currentEntityName = (String) param.get(0);
            String sourceEntityName = (String) param.get(2);
            // Validation failures throw from inside the lambda, which aborts the whole batch
            // rather than skipping one Function.
            if (param.get(3) == null) {
                throw new RuntimeException(ResManager.loadKDString("单据属性不能为空。",
                        "GetSourceBillPropertyValue_0", "fi-ai-common", new Object[0]));
            }
            if (!(param.get(3) instanceof String)) {
                throw new RuntimeException(ResManager.loadKDString("单据属性应配置为字符类型。",
                        "GetSourceBillPropertyValue_1", "fi-ai-common", new Object[0]));
            }

            String pluginId = "";
            // With four or fewer parameters the plugin id is empty. A present but null parameter
            // becomes the text "null".
            if (param.size() > 4) {
                pluginId = param.get(4) + "";
            }
            key = currentEntityName + "@" + sourceEntityName + "@" + param.get(3) + "@" + pluginId;
            if (param.size() > 7) {
                Object bookTypeId = param.get(5);
                int rownum = (int) param.get(6);
                String entrydc = (String) param.get(7);
                key += "@" + bookTypeId + "@" + rownum + "@" + entrydc;
            }
            // Example: parameters ("A", 42, "B", "billno", 7) give group "A@B@billno@7". With
            // eight parameters, book type 100, row 2 and direction "1", the group becomes
            // "A@B@billno@7@100@2@1". With four parameters the group is "A@B@billno@".
            String tmpkey = currentEntityName + "@" + sourceEntityName + "@" + param.get(3) + "@" + pluginId;
            if (param.size() > 7) {
                Object bookTypeId = param.get(5);
                int rownum = (int) param.get(6);
                String entrydc = (String) param.get(7);
                tmpkey += "@" + bookTypeId + "@" + rownum + "@" + entrydc;
            }
            if (keyAndbillids.containsKey(tmpkey)) {
                keyAndbillids.get(tmpkey).add(currentBillId);
            } else {
                List<Object> billIds = new ArrayList<>();
                billIds.add(currentBillId);
                keyAndbillids.put(tmpkey, billIds);
            }
            // A second Function with the same group and bill id replaces the first one here, so
            // only one of them gets a result.
            functionMap.put(tmpkey + "@" + currentBillId, fun);
        });

        return getBatchUpStreamPropperyValue(keyAndbillids, functionMap);
    }

    @SuppressWarnings({"unchecked", "unused"})
    private Map<Function, Object> getBatchUpStreamPropperyValue(Map<String, List<Object>> keyAndbillids, Map<String, Function> functionMap) {
        Map<Function, Object> result = new HashMap<>();
        for (Map.Entry<String, List<Object>> entry : keyAndbillids.entrySet()) {
            Map<Object, Collection<Long>> billRelation = null;
            final String key = entry.getKey();
            final List<Object> billids = entry.getValue();
            // Trailing empty segments are dropped by split. So "A@B@billno@" yields three parts,
            // and the plugin id stays 0.
            String[] arg = key.split("@");
            // Id 0, or an unparseable id such as "null", queries ai_relationregister for id 0.
            // When no row is found, the BOTP relation is used.
            Long id = 0L;
            if (arg.length > 3) {
                if (StringUtils.isEmpty(arg[3])) {
                } else {
                    try {
                        id = Long.parseLong(arg[3]);
                    } catch (NumberFormatException e) {
                        log.debug(e.getMessage());
                    }
                }

            }
            DynamicObject plugin = null;
            // arg[0] holds the current bill's entity and arg[1] the upstream entity. They are
            // passed in the same order as in the single-bill path.
            final String sourceEntityName = arg[0];
            final String targetEntityName = arg[1];
            try {
                // 添加缓存
                if (ThreadCache.exists("GetSourceBillPropertyValue-" + id)) {
                    plugin = (DynamicObject) ThreadCache.get("GetSourceBillPropertyValue-" + id);
                } else {
                    plugin = QueryServiceHelper.queryOne("ai_relationregister",
                            "relationshipplugin", new QFilter("id", "=", id).toArray());
                    ThreadCache.put("GetSourceBillPropertyValue-" + id, plugin);
                }

                if (plugin != null) {
                    try {

                        Object obj = Class.forName(plugin.getString("relationshipplugin").trim()).newInstance();
                        IGetBillRelationShip relation = (IGetBillRelationShip) obj;
                        // The batch overload returns, for each current bill id, the ids of its
                        // upstream bills.
                        billRelation = relation.getBillRelation(sourceEntityName, billids,
                                targetEntityName);

                    } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                        log.debug(e.getMessage());
                    }

                } else {
                    IGetBillRelationShip relation = new BOTPRelationShip();
                    billRelation = relation.getBillRelation(sourceEntityName, billids,
                            targetEntityName);
                }

            } catch (Exception e) {
                IGetBillRelationShip relation = new BOTPRelationShip();
                billRelation = relation.getBillRelation(sourceEntityName, billids,
                        targetEntityName);
            }

            // Groups with no relations add no entries, so their Functions are absent from the
            // result rather than mapped to null.
            if (billRelation != null && !billRelation.isEmpty()) {

                result.putAll(queryBatchResult(billRelation, functionMap, key));
            }
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "unused"})
    protected Map<Function, Object> queryBatchResult(Map<Object, Collection<Long>> billRelation,
                                                     Map<String, Function> functionMap, String key) {
        Map<Function, Object> result = new HashMap<>(100);
        // args[1] is the upstream entity and args[2] the property to read.
        String[] args = key.split("\\@");
        String entityName = args[1];

        Map<Long, Long> targetBillAndSrcBillMap = new HashMap<Long, Long>();
        for (Map.Entry<Object, Collection<Long>> entry : billRelation.entrySet()) {
            Long targetBillid = Long.parseLong(entry.getKey() + "");
            Collection<Long> srcBillIds = entry.getValue();
            if (srcBillIds != null && !srcBillIds.isEmpty()) {
                // Only the first upstream id of each current bill is kept, matching the
                // single-bill path.
                targetBillAndSrcBillMap.put(targetBillid, srcBillIds.iterator().next());
            }
        }
        //缓存
        Map<Object, DynamicObject> objectmap = BusinessDataServiceHelper.loadFromCache(targetBillAndSrcBillMap.values().toArray(new Object[0]),
                entityName);
        String select = args[2];
        for (Map.Entry<String, Function> entry : functionMap.entrySet()) {
            String[] arg = entry.getKey().split("\\@");
            // The last segment of a functionMap key is the current bill id.
            Long id = Long.parseLong(arg[arg.length - 1]);

            DynamicObject dyn = objectmap.get(targetBillAndSrcBillMap.get(id));
            Object value = null;
            // value stays null when the bill has no upstream link or the upstream bill was not
            // loaded.
            if (dyn != null) {
                value = dyn.get(select);
            }
            // functionMap holds every group's Functions. The prefix check keeps only this group's
            // entries.
            if (entry.getKey().startsWith(key + "@")) {
                result.put(entry.getValue(), value);
            }
        }

        return result;
    }

}
