/*
 * Writes extracted event data and its side records: saving through SDOSaveHelper, inserting error
 * messages into t_fah_ext_data_err, marking other data with the same number as expired,
 * reactivating events, and clearing tables of events whose paging did not finish. No state is
 * shared beyond the SQL constants. updateRepeatEventData chains
 * ExtDataQueryHelper.getRepeatEventDataIds into updateToExpired(Set). Most methods return early on
 * empty input.
 */
package kd.fi.v2.fah.dao.biz;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.util.CollectionUtils;
import kd.fi.v2.fah.cache.cacheservice.FAHDataCacheMgr;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.DefaultDataFieldGroupEnum;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicObject;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.validator.MsgInfo;

/**
 * @description: 保存数据
 **/
public class ExtDataSaveHelper {

  /**
   * Eight placeholders, filled by saveErrorMsg in this column order.
   */
  private static final String SAVE_ERROR_SQL =
      "insert into t_fah_ext_data_err (fid, fdataid, fseq, ffieldid, fvalue, fmsg, fcreatetime, "
          + "fstatus) values (?,?,?,?,?,?,?,?)";
  /**
   * %1$s takes the table name through String.format; the last placeholder excludes rows already
   * holding the new status, so a repeated number updates nothing the second time.
   */
  private static final String UPDATE_SQL =
      "update %1$s set fbillstatus = ? where fnumber = ? and fbillstatus != ? ";

  /**
   * Ends in "and " because updateToExpired(Set) appends the fid IN clause right after it; fstatus
   * != '2' leaves rows already at '2' untouched.
   */
  private static final String UPDATE_EVENT_EXPIRED_SQL =
      "update t_ai_event set fstatus = '2' where fstatus != '2' and ";

  /**
   * 保存提取的数据
   *
   * @param sdo 待保存的数据
   */
  public static void saveExtData(SimpleDynamicObject sdo) {
    SDOSaveHelper.save(sdo);
  }

  /**
   * 保存验证结果为false的数据
   */
  public static void saveFalseData(List<ExtendedDataEntity> falseDataEntities) {
    if (CollectionUtils.isEmpty(falseDataEntities)) {
      return;
    }
    DynamicObject[] datas =
        falseDataEntities.stream().map(ExtendedDataEntity::getDataEntity).toArray(
            DynamicObject[]::new);
    // Every entity is saved with the type of the first one, so the list must hold a single entity
    // type.
    DynamicObjectType dynamicObjectType = datas[0].getDynamicObjectType();
    BusinessDataWriter.save(dynamicObjectType, datas);
  }

  /**
   * 保存错误信息
   *
   * @param msgInfoList 错误信息
   */
  public static void saveErrorMsg(List<MsgInfo> msgInfoList) {
    if (CollectionUtils.isEmpty(msgInfoList)) {
      return;
    }
    List<Object[]> paramsList = new ArrayList<>(msgInfoList.size());
    // Ids are fetched as one block for all messages; fseq is the message's position in the list
    // starting at 0, and all rows share one creation time and fstatus '0'.
    Long[] ids = SDOSaveHelper.getIds("t_fah_ext_data_err", "fi", msgInfoList.size());
    int i = 0;
    Date date = new Date();
    for (MsgInfo msgInfo : msgInfoList) {
      Object[] params = new Object[8];
      params[0] = ids[i];
      params[1] = msgInfo.getDataId();
      params[2] = i++;
      params[3] = msgInfo.getFieldId();
      params[4] = msgInfo.getOriValue();
      params[5] = msgInfo.getMsg();
      params[6] = date;
      params[7] = "0";
      paramsList.add(params);
    }
    DB.executeBatch(new DBRoute("fi"), SAVE_ERROR_SQL, paramsList);
  }

  public static void saveExtDataBatch(List<SimpleDynamicObject> sdoList) {
    if (CollectionUtils.isEmpty(sdoList)) {
      return;
    }
    // The whole list is saved with the first object's type, so it must all belong to one model.
    SDOSaveHelper.saveBatch(sdoList.get(0).getDynamicObjectType(), sdoList);
  }

  public static void updateToExpired(String tableName, List<String> extDataNumList) {
    if (CollectionUtils.isEmpty(extDataNumList)) {
      return;
    }
    List<Object[]> paramsList = new ArrayList<>(extDataNumList.size());
    for (String extDataNum : extDataNumList) {
      // Each number becomes one batch entry setting fbillstatus to "E" where it is not already
      // "E".
      Object[] params = new Object[3];
      params[0] = "E";
      params[1] = extDataNum;
      params[2] = "E";
      paramsList.add(params);
    }
    // tableName is formatted straight into the SQL text, while the numbers and statuses are bound
    // as parameters.
    DB.executeBatch(new DBRoute("fi"), String.format(UPDATE_SQL, tableName), paramsList);
  }

  public static void updateToExpired(Set<Long> repeatEventDataIds) {
    if (CollectionUtils.isEmpty(repeatEventDataIds)) {
      return;
    }
    SqlBuilder sql = new SqlBuilder();
    sql.append(UPDATE_EVENT_EXPIRED_SQL)
        .appendIn("fid", new ArrayList<>(repeatEventDataIds));
    DB.execute(new DBRoute("fi"), sql);
  }

  /**
   * 查找与传入事件同模型、同编码的其他事件，并将其置为失效
   *
   * @param entities 更新的数据实体
   */
  public static void updateRepeatEventData(DynamicObject[] entities) {
    // Collects the numbers of the given entities per model master id, plus their ids so they are
    // excluded from expiry.
    Map<Object, Set<String>> evtMap = new HashMap<>();
    Set<Object> ids = new HashSet<>(entities.length);
    for (DynamicObject entity : entities) {
      Long modelMasterId =
          entity.getDynamicObject("eventclass").getLong("masterid");
      ids.add(entity.get("id"));
      //使用createtime标记更新时间
      entity.set("createtime", new Date());
      evtMap.computeIfAbsent(modelMasterId, key -> new HashSet<>(8)).add(entity.getString("number"));
    }
    // Only other events of the same master id and number with a status other than '2' come back;
    // updateToExpired then sets them to '2'.
    Set<Long> repeatEventDataIds = ExtDataQueryHelper.getRepeatEventDataIds(ids, evtMap);
    updateToExpired(repeatEventDataIds);
  }

  public static void updateToActive(Set<Object> successIds) {
    SqlBuilder sql = new SqlBuilder();
    // Sets status '1' and the modify time for the given ids in a single statement on the AI route.
    sql.append("update t_ai_event set fstatus = '1'");
    sql.append(" ,fmodifytime = ?", new Object[] {new Date()});
    sql.appendIn(" where fid", successIds.toArray());
    DB.execute(FAHCommonConstant.AI, sql);
  }

  /**
   * 按模型把同编码的已有数据置为失效
   *
   * @param allSuccessExtDataSdoMap 模型编码与成功保存的数据
   * @param modelTables 模型编码与表名
   */
  public static void checkRepeatDataAndUpdateToExpired(
      Map<String, List<SimpleDynamicObject>> allSuccessExtDataSdoMap,
      Map<String, String> modelTables) {
    // For each model number, all of its saved data numbers go to updateToExpired together with the
    // table mapped to that model.
    for (Map.Entry<String, List<SimpleDynamicObject>> modelAndData : allSuccessExtDataSdoMap.entrySet()) {
      String modelNum = modelAndData.getKey();
      List<SimpleDynamicObject> extDataList = modelAndData.getValue();
      List<String> extDataNumList = extDataList.stream()
            .map(e -> e.getString("number"))
            .collect(Collectors.toList());
      updateToExpired(modelTables.get(modelNum), extDataNumList);
    }
  }

  /**
   * 把数据对应的错误信息置为失效
   *
   * @param ids 数据id
   */
  public static void updateErrorDataToExpired(Set<Object> ids) {
    if (!ids.isEmpty()) {
      SqlBuilder sql = new SqlBuilder();
      // Sets fstatus '9' on every error row of the given data ids; the empty check avoids an IN
      // clause with no values.
      sql.appendIn("update t_fah_ext_data_err set fstatus = '9'" +
          " where fdataid", ids.toArray());
      DB.execute(FAHCommonConstant.AI, sql);
    }
  }

  /**
   * 分录追加
   * @param sdo 待保存的数据
   */
  public static void appendEntries(SimpleDynamicObject sdo) {
    if (null == sdo) {
      return;
    }
    // Same save as saveExtData, but the true flag tells SDOSaveHelper.save to append entries.
    boolean appendEntries = true;
    SDOSaveHelper.save(sdo, appendEntries);
  }

  /**
   * 删除t_ai_eventblock中指定id的数据
   *
   * @param ids 数据id
   */
  public static void deleteBlock(Collection<Long> ids) {
    if (CollectionUtils.isEmpty(ids)) {
      return;
    }
    SqlBuilder deleteSql = new SqlBuilder();
    deleteSql.append("delete from t_ai_eventblock");
    // Removes all given block ids in one statement.
    deleteSql.appendIn(" where fid", ids.toArray());
    DB.execute(FAHCommonConstant.AI, deleteSql);
  }

  /**
   * 删除分页未完成(fpaging = 'F')事件的分录数据和错误信息
   *
   * @param ids 事件id
   * @param modelNum 模型编码
   * @param isNewExtDataModel 是否新应用
   */
  public static void deleteUnfinishedEntryData(Collection<Long> ids, String modelNum, boolean isNewExtDataModel) {
    if (CollectionUtils.isEmpty(ids)) {
      return;
    }

    List<Long> unFinishedIds = new LinkedList<>();
    SqlBuilder selectSql = new SqlBuilder();
    selectSql.append("select fid from t_ai_event ");
    // Only events whose fpaging is 'F' are kept; the DataSet is closed by try-with-resources.
    selectSql.appendIn(" where fpaging = 'F' and fid ", ids.toArray());
    try (DataSet dataset =
        DB.queryDataSet("deleteUnfinishedEntryData", FAHCommonConstant.FI, selectSql)) {
      while (dataset.hasNext()) {
        Row row = dataset.next();
        unFinishedIds.add(row.getLong("fid"));
      }
    }
    if (CollectionUtils.isEmpty(unFinishedIds)) {
      return;
    }
    // t_ai_event_en rows are deleted for both app versions; model entry tables and error rows are
    // deleted only for new-app models.
    SqlBuilder deleteSql = new SqlBuilder();
    deleteSql.append("delete from t_ai_event_en ");
    deleteSql.appendIn(" where feventid", unFinishedIds.toArray());
    DB.execute(FAHCommonConstant.AI, deleteSql);
    if (!isNewExtDataModel) {
      return;
    }
    // Collects each entry-type field group above level 0 from the cached model config, noting its
    // parent table when the parent is also an entry group above level 0.
    DataModelCfg dataModelCfg = (DataModelCfg) FAHDataCacheMgr.instance.getDataModelCfgCacheService().loadFromCache(modelNum);
    List<EntryTable> entryTables = new LinkedList<>();
    for (DataModelFieldCollection fieldCollection : (BaseMutableArrayMapStorage<?, DataModelFieldCollection>) (BaseMutableArrayMapStorage) dataModelCfg.getCollections()) {
      if (fieldCollection.getGroupType() == DefaultDataFieldGroupEnum.ENTRY && fieldCollection.getGroupLevel() > 0) {
        EntryTable entryTable = new EntryTable();
        entryTable.entryLevel = fieldCollection.getGroupLevel();
        entryTable.entryTableName = fieldCollection.getTableName();
        DataModelFieldCollection parentGroup = fieldCollection.getParentGroup();
        if (parentGroup != null && parentGroup.getGroupLevel() > 0 && parentGroup.getGroupType() == DefaultDataFieldGroupEnum.ENTRY) {
          entryTable.parentEntryTableName = parentGroup.getTableName();
        }
        entryTables.add(entryTable);
      }
    }
    // 从最深层级的分录开始删除
    entryTables.sort(Comparator.comparing(EntryTable::getEntryLevel).reversed());
    for (EntryTable entryTable : entryTables) {
      entryTable.deleteRows(unFinishedIds);
    }
    // Error rows are cleared last, and only on the new-app path, since the old-app path has
    // already returned.
    SqlBuilder deleteSql2 = new SqlBuilder();
    deleteSql2.append("delete from t_fah_ext_data_err ");
    deleteSql2.appendIn(" where fdataid", unFinishedIds.toArray());
    DB.execute(FAHCommonConstant.AI, deleteSql2);
  }

  /**
   * One entry table to clear; deleteRows picks its SQL by whether a parent entry table was
   * recorded.
   */
  private static class EntryTable {
    private String entryTableName;
    private String parentEntryTableName;
    private Integer entryLevel;

    public Integer getEntryLevel() {
      return entryLevel;
    }
    public void deleteRows(List<Long> unFinishedIds) {
      // A top-level entry table links to the event through fid, so its rows are deleted by the
      // event ids directly.
      if (parentEntryTableName == null) {
        SqlBuilder deleteSql = new SqlBuilder();
        deleteSql.append("delete from ").append(entryTableName);
        deleteSql.appendIn(" where fid", unFinishedIds.toArray());
        DB.execute(FAHCommonConstant.AI, deleteSql);
      } else {
        // A child table is reached through its parent's fentryid values for those event ids, so
        // the parent rows must still exist; the deepest-first sort deletes children before their
        // parents.
        SqlBuilder deleteSql = new SqlBuilder();
        deleteSql.append("delete from ").append(entryTableName);
        deleteSql.append(" where fentryid in (");
        deleteSql.append("select fentryid from ").append(parentEntryTableName);
        deleteSql.appendIn(" where fid", unFinishedIds.toArray());
        deleteSql.append(")");
        DB.execute(FAHCommonConstant.AI, deleteSql);
      }
    }
  }
}
