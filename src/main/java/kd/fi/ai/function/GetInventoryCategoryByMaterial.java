/*
 * Formula function that maps a material ID and an organization ID to an inventory category ID
 * through the MaterialCategoryService business service of the "bd" app. call handles a single
 * pair. execute groups a whole batch by organization into one service request and hands each
 * function its own answer.
 */
package kd.fi.ai.function;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 按物料取得存货类别 function
 * 参数物料/组织
 * @return 存货类别
 */
public class GetInventoryCategoryByMaterial implements BOSUDFunction,IBatchFunctionHandler{

    @Override
    public Object call(Object... args) {
        // Both arguments must be Longs. The request map is org to material set, and the answer is
        // nested org to material to category.
        Long material = (Long)args[0];
        Long org = (Long)args[1];
        Map<Long, Set<Long>> map = new HashMap<Long, Set<Long>>(1);
        Set<Long> set = new HashSet<Long>(1);
        set.add(material);
        map.put(org, set);
        Map<Long, Map<Long, Long>> result = (Map<Long, Map<Long, Long>>)DispatchServiceHelper.invokeBizService(
                "bd", "bd", "MaterialCategoryService",
                "getMaterialCategoryByOrgAndMaterial", new Object[] { map });
        if(result != null){
            if(result.containsKey(org)){
                // A material missing under a present org gives null from the inner map.
                return result.get(org).get(material);
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return "GetInventoryCategoryByMaterial";
    }
    @Override
    public Map<Function, Object> execute(Set<Function> functions) {
        // Keys are "material-org", so material 10 with org 5 gives "10-5". When two functions
        // share a pair, only the last one is kept here, and resultMap gets an entry only for the
        // kept one.
        Map<String, Function> funCache = new HashMap<>(functions.size());
        Map<Function, Object> resultMap = new HashMap<>(functions.size());
        Map<Long,Set<Long>> map = new HashMap<Long, Set<Long>>();
        functions.forEach(fun -> {
            List<Object> param = fun.getParams();
            Long material = (Long)param.get(0);
            Long org = (Long)param.get(1);
            funCache.put(material + "-" + org, fun);
            // Example: pairs (10,5), (11,5) and (12,6) build {5:[10,11], 6:[12]}, so the service
            // is called once for the whole batch.
            Set<Long> materialIds = map.computeIfAbsent(org, k -> new HashSet<>());
            materialIds.add(material);
        });
        Map<Long, Map<Long, Long>> result = (Map<Long, Map<Long, Long>>)DispatchServiceHelper.invokeBizService(
            "bd", "bd", "MaterialCategoryService",
            "getMaterialCategoryByOrgAndMaterial", new Object[] { map });
        for (Map.Entry<String,Function> entry : funCache.entrySet()) {
            //获取数据
            String key = entry.getKey();
            Long orgId = (Long)entry.getValue().getParams().get(1);
            Long materialId = (Long)entry.getValue().getParams().get(0);
            Object resultvalue=null;
           // Orgs absent from the answer leave the value null, but the function still gets an
           // entry.
           if(result.containsKey(orgId)){
               Map<Long, Long> materialmap = result.get(orgId);
               resultvalue=materialmap.get(materialId);
           }
            resultMap.put(entry.getValue(), resultvalue);
        }
        return resultMap;
    }

    public GetInventoryCategoryByMaterial(ExpressionContext expContext) {
    }

    public GetInventoryCategoryByMaterial() {
    }

    @Override
    public BOSUDFunction getInstance(ExpressionContext expContext) {
        return new GetInventoryCategoryByMaterial(expContext);
    }
}
