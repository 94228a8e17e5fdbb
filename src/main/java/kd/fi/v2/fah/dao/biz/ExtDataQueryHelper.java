/*
 * Reads ai_event to sort event ids by the entity their data lives in, and to find other events
 * with a status other than '2' that share a model master id and a number with given events.
 * ExtDataSaveHelper.updateRepeatEventData uses the second method to pick events to expire.
 */
package kd.fi.v2.fah.dao.biz;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.v2.fah.constant.enums.AppVersionEnum;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;

/**
 * @description: 数据查询
 **/
public class ExtDataQueryHelper {

  /**
   * 对事件的id按单据类型分组，旧应用的事件归入ai_event
   *
   * @param ids 事件的id
   **/
  public static Map<String, List<Long>> groupByBillType(Collection<Long> ids) {
    Map<String, List<Long>> billTypeGroup = new HashMap<>(8);
    DynamicObjectCollection events = QueryServiceHelper.query("ai_event",
        "id, eventclass.number eventclassnum, eventclass.appversion appversion",
        new QFilter[]{new QFilter("id", "in", ids)});
    // Ids with no matching ai_event row drop out, so the lists can hold fewer ids than were
    // passed; a NEW_APP event of model X goes under X's meta entity number, any other under
    // ai_event.
    for (DynamicObject event : events) {
      long id = event.getLong("id");
      String appVersion = event.getString("appversion");
      String billType = DataModelDaoImpl.getMetaEntityNumber(event.getString("eventclassnum"));
      if (!String.valueOf(AppVersionEnum.NEW_APP.getCode()).equals(appVersion)) {
        billType = "ai_event";
      }
      billTypeGroup.computeIfAbsent(billType, k -> new ArrayList<>(8)).add(id);
    }
    return billTypeGroup;
  }


  /**
   * 查询同一模型下编码相同且未失效的事件id，排除当前事件
   *
   * @param currentEventIds 当前事件id
   * @param evtMap 模型masterid与事件编码
   */
  public static Set<Long> getRepeatEventDataIds(Set<Object> currentEventIds, Map<Object, Set<String>> evtMap) {
    // One query runs per model master id, matching status other than '2', that master id, and any
    // of that key's numbers; the results of all keys are merged.
    Set<Long> eventIds = new HashSet<>(8);
    for (Map.Entry<Object, Set<String>> entry : evtMap.entrySet()) {
      List<QFilter> qFilters = new ArrayList<>(3);
      QFilter statusFilter = new QFilter("status", "!=", "2");
      QFilter modelFilter = new QFilter("eventclass.masterid", "=", entry.getKey());
      QFilter numFilter = new QFilter("number", "in", entry.getValue());
      qFilters.add(statusFilter);
      qFilters.add(modelFilter);
      qFilters.add(numFilter);
      List<Object> eventSubIds = QueryServiceHelper.queryPrimaryKeys("ai_event",
          qFilters.toArray(new QFilter[0]), null,
          -1);
      if (CollectionUtils.isEmpty(eventSubIds)) {
        continue;
      }
      // Keys are cast to Long, so the set holds Long values that removeAll below can match.
      eventIds.addAll(eventSubIds.stream().map(e -> (Long)e).collect(Collectors.toSet()));
    }
    // The given events match their own numbers and are removed here; for example, current id 5
    // with number N and another live event 9 with N in the same model yields {9}.
    eventIds.removeAll(currentEventIds);
    return eventIds;
  }

}
