/*
 * Static lookups that turn sets of ids into codes. Each method filters a base data or assistant
 * data entity by the given ids through SysBasePropDataDaoImpl. It returns a map from id to number,
 * or to number and name joined by a comma. getAsstDimTypeByEntryId reads an assistant type's
 * settings to choose between the base data lookup and the assistant data lookup. Ids with no
 * matching row are absent from every result map.
 */
package kd.fi.v2.fah.converters.basedata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.dao.sys.SysBasePropDataDaoImpl;

public class IDConvertNumberHelper {
    @SuppressWarnings("all")
    public static Map<Long, String> queryBaseDataNumberAndName(String entityNumber, Set<Long> ids, Long orgId) {
        QFilter filter = new QFilter("id", "in", ids);
        DynamicObjectCollection dynamicObjects = SysBasePropDataDaoImpl.queryBaseData(entityNumber, orgId, "id,number,name", filter);

        // Each value joins number and name with a comma, so number A01 and name Bank give
        // "A01,Bank".
        Map<Long, String> result = new HashMap<>(ids.size());

        for (DynamicObject obj : dynamicObjects) {
            result.put(obj.getLong("id"), obj.getString("number") + "," + obj.getString("name"));
        }
        return result;
    }

    @SuppressWarnings("all")
    public static Map<Long, String> queryAssistantInfo(Long groupId, Set<Long> ids, Long orgId) {

        // Rows are limited to the given group and to enabled entries, so ids of disabled entries
        // are left out of the map.
        Map<Long, String> result = new HashMap<>(ids.size());
        //辅助资料类型
        QFilter groupFilter = new QFilter("group.id", "=", groupId);
        //辅助资料资料ID
        QFilter numberFilter = new QFilter("id", "in", ids);
        //可用
        QFilter statusFilter = new QFilter("enable", "=", "1");

        DynamicObjectCollection dynamicObjects = SysBasePropDataDaoImpl.queryBaseData("bos_assistantdata_detail", orgId, "id,number,name", groupFilter, numberFilter, statusFilter);
        for (DynamicObject obj : dynamicObjects) {
            result.put(obj.getLong("id"), obj.getString("number") + "," + obj.getString("name"));
        }
        return result;
    }

    @SuppressWarnings("all")
    public static Map<Long, String> queryBaseDataNumbers(String entityNumber, Set<Long> ids, Long orgId) {

        QFilter filter = new QFilter("id", "in", ids);
        DynamicObjectCollection dynamicObjects = SysBasePropDataDaoImpl.queryBaseData(entityNumber, orgId, "id,number", filter);

        Map<Long, String> idAndNumberMap = new HashMap<>(ids.size());
        for (DynamicObject dynamicObject : dynamicObjects) {
            idAndNumberMap.put(dynamicObject.getLong("id"), dynamicObject.getString("number"));
        }
        return idAndNumberMap;
    }

    @SuppressWarnings("all")
    public static Map<Long, String> queryAssistantIds(Long groupId, Set<Long> ids) {
        Map<Long, String> idAndNumberMap = new HashMap<>(ids.size());

        //辅助资料类型
        QFilter groupFilter = new QFilter("group.id", "=", groupId);
        //辅助资料资料ID
        QFilter numberFilter = new QFilter("id", "in", ids);
        //可用
        QFilter statusFilter = new QFilter("enable", "=", "1");

        // Unlike queryAssistantInfo, no org id is passed here, so only group, id and enabled
        // status limit the rows.
        DynamicObjectCollection dynamicObjects = SysBasePropDataDaoImpl.queryBaseData("bos_assistantdata_detail", null, "id,number", groupFilter, numberFilter, statusFilter);

        for (DynamicObject dynamicObject : dynamicObjects) {
            idAndNumberMap.put(dynamicObject.getLong("id"), dynamicObject.getString("number"));
        }
        return idAndNumberMap;
    }

    @SuppressWarnings("all")
    public static Map<Long, String> getAsstDimTypeByEntryId(Long assistantId, Set<Long> ids, Long orgId) {
        String sql = "valuetype,valuesource.number,assistanttype.id";
        // Reads the assistant type row to learn how its values are stored; when no row is found,
        // control falls through to the empty map.
        DynamicObject dynamic = QueryServiceHelper.queryOne(
                "bd_asstacttype", sql, new QFilter("id", "=", assistantId).toArray());
        if (null != dynamic) {
            String valueType = dynamic.getString("valuetype");
            //基础资料
            if ("1".equals(valueType)) {
                // 核算项目类型.基础资料类别
                String type = dynamic.getString("valuesource.number");
                // Value type 1 resolves the ids against the entity named by valuesource.number,
                // scoped to orgId.
                return queryBaseDataNumbers(type, ids, orgId);
            }
            //辅助资料
            if ("2".equals(valueType)) {
                Long assistantTypeId = dynamic.getLong("assistanttype.id");
                // Value type 2 resolves the ids as assistant data of the referenced group, with no
                // org scoping.
                return queryAssistantIds(assistantTypeId, ids);
            }
        }
        // Any other value type also lands here; the map returned is immutable, so callers cannot
        // add to it.
        return Collections.emptyMap();
    }
}
