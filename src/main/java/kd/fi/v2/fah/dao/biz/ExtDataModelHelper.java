/*
 * Answers questions about an event's data model from the fah_ext_datamodel and ai_event records:
 * whether a model belongs to the new application version, optionally remembered in a per-thread
 * map, and which model id and bill type an event's data is stored under.
 */
package kd.fi.v2.fah.dao.biz;

import java.util.HashMap;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.util.QFBuilder;
import kd.fi.v2.fah.constant.enums.AppVersionEnum;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;

/**
 * @description: 对事件模型的操作
 **/
public class ExtDataModelHelper {

  private static final String CACHE_KEY = "ExtDataModelHelper.checkNewModel";

  /**
   * 判断是否是新应用事件模型
   *
   * @param modelId 事件模型ID
   **/
  public static boolean checkNewModel(Long modelId) {
    QFBuilder qfBuilder = new QFBuilder();
    qfBuilder.add(new QFilter("id", "=", modelId));
    DynamicObject dynamicObject = QueryServiceHelper.queryOne("fah_ext_datamodel",
        "id,appversion",
        qfBuilder.toArray());

    // appversion is compared as a string with the code of NEW_APP, so any other value, null
    // included, counts as an old-app model.
    if (String.valueOf(AppVersionEnum.NEW_APP.getCode()).equals(dynamicObject.get("appversion"))) {
      return true;
    }
    return false;
  }

  public static boolean checkNewModelFromCache(Long modelId) {
    // The map is taken from ThreadCache under CACHE_KEY and created on first use; computeIfAbsent
    // stores each Boolean result, so later calls for the same model id reuse it while that cached
    // map is kept.
    HashMap<Long, Boolean> modelAppVersionMap = (HashMap<Long, Boolean>) ThreadCache.get(CACHE_KEY, HashMap::new);
    return modelAppVersionMap.computeIfAbsent(modelId, ExtDataModelHelper::checkNewModel);
  }

  /**
   * 获取事件数据所属的事件模型id和单据类型，旧应用的单据类型为ai_event
   *
   * @param dataId 事件数据id
   */
  public static ModelIdAndBillType queryModelIdAndBillType(Object dataId) {
    DynamicObject event = QueryServiceHelper.queryOne("ai_event",
        "id, eventclass.id modelid,eventclass.number eventclassnum, eventclass.appversion appversion",
        new QFilter[]{new QFilter("id", "=", dataId)});
    Long modelId = event.getLong("modelid");
    String appVersion = event.getString("appversion");
    String billType = DataModelDaoImpl.getMetaEntityNumber(event.getString("eventclassnum"));
    // Events of a model that is not NEW_APP keep their data in ai_event itself, so the derived
    // bill type is replaced; for example, a null appversion yields ai_event.
    if (!String.valueOf(AppVersionEnum.NEW_APP.getCode()).equals(appVersion)) {
      billType = "ai_event";
    }
    return new ModelIdAndBillType(modelId, billType);
  }

  /**
   * Read-only pair returned by queryModelIdAndBillType, with no setters after construction.
   */
  public static class ModelIdAndBillType {
    private Long modelId;
    private String billType;

    public ModelIdAndBillType(Long modelId, String billType) {
      this.modelId = modelId;
      this.billType = billType;
    }

    public Long getModelId() {
      return modelId;
    }

    public String getBillType() {
      return billType;
    }
  }
}
