// Stand-in for the platform's class kd.bos.servicehelper.parameter.SystemParamServiceHelper, written from this
// project's calls: application parameters in memory, one map of values per application, view type, organisation
// and account book; the host (and the project) set them with saveAppParameter.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {

    private static final Map<String, Map<String, Object>> PARAMS = new ConcurrentHashMap<>();

    private static String key(String appId, String viewType, Long orgId, Long actBookId) {
        return appId + "|" + viewType + "|" + (orgId == null ? 0L : orgId) + "|" + (actBookId == null ? 0L : actBookId);
    }

    public static void saveAppParameter(String appId, String viewType, Long orgId, long actBookId, Map<String, Object> params) {
        PARAMS.computeIfAbsent(key(appId, viewType, orgId, actBookId), k -> new ConcurrentHashMap<>()).putAll(params);
    }

    public static Map<String, Object> loadAppParameterFromCache(AppParam param) {
        return new HashMap<>(PARAMS.getOrDefault(key(param.getAppId(), param.getViewType(), param.getOrgId(), param.getActBookId()), new HashMap<>()));
    }

    public static Object loadAppParameterFromCache(AppParam param, String paramKey) {
        return loadAppParameterFromCache(param).get(paramKey);
    }

    /** Each organisation's parameters, by organisation id. */
    public static Map<String, Map<String, Object>> loadBatchAppParameterByOrgFromCache(AppParam param, java.util.List<Long> orgIds) {
        Map<String, Map<String, Object>> params = new HashMap<>();
        for (Long orgId : orgIds) {
            params.put(String.valueOf(orgId), loadAppParameterFromCache(new AppParam(param.getAppId(), param.getViewType(), orgId, param.getActBookId())));
        }
        return params;
    }

    public static Object getSystemParameter(String appNumber, String appId, String viewType, Long orgId, String paramKey) {
        return loadAppParameterFromCache(new AppParam(appId, viewType, orgId, 0L), paramKey);
    }
}
