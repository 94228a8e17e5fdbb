// Stand-in for the platform's class kd.bos.servicehelper.DispatchServiceHelper, written from this project's calls:
// calls a method of another application's service. The stand-in keeps the services by application and name and
// invokes the method by reflection; it holds one service of its own, the base-data application's
// MaterialCategoryService, which reads the stored rows of "bd_materialcategorydetail" (createorg, material, category).
package kd.bos.servicehelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class DispatchServiceHelper {

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        SERVICES.put("bd.MaterialCategoryService", new MaterialCategoryService());
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
                                          Object... params) {
        Object service = SERVICES.get(appId + "." + serviceName);
        if (service == null) {
            throw new IllegalArgumentException("no service " + appId + "." + serviceName);
        }
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                try {
                    return method.invoke(service, params);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no method " + serviceName + "." + methodName);
    }

    /** The base-data application's material categories: category of each material per organisation. */
    public static class MaterialCategoryService {

        public Map<Long, Map<Long, Long>> getMaterialCategoryByOrgAndMaterial(Map<Long, Set<Long>> materialsByOrg) {
            Map<Long, Map<Long, Long>> result = new HashMap<>(materialsByOrg.size());
            for (Map.Entry<Long, Set<Long>> entry : materialsByOrg.entrySet()) {
                QFilter[] filters = {new QFilter("createorg", "=", entry.getKey()),
                        new QFilter("material", "in", new HashSet<>(entry.getValue()))};
                Map<Long, Long> categories = new HashMap<>();
                for (DynamicObject row : QueryServiceHelper.query("bd_materialcategorydetail", "material,category", filters)) {
                    categories.put(row.getLong("material"), row.getLong("category"));
                }
                result.put(entry.getKey(), categories);
            }
            return result;
        }
    }
}
