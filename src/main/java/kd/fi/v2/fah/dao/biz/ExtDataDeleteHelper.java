/*
 * Deletes event data for a set of event ids: the rows in each event model's own entity, the
 * ai_event records, their ai_event_en and ai_event_index rows, and their error rows in
 * t_fah_ext_data_err.
 */
package kd.fi.v2.fah.dao.biz;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.data.BusinessDataWriter;
import kd.bos.db.DB;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;

public class ExtDataDeleteHelper {

  public static void deleteExtData(Set<Object> ids) {
        // 根据eventclass先group by, 然后批量删除
    DynamicObjectCollection events = QueryServiceHelper.query("ai_event", "id,eventclass.number modelnumber",
        new QFilter("id", "in", ids).toArray());
    // Groups the ids by their event class number so that each model's entity is deleted in one
    // batch call; ids with no ai_event row are not in events and are skipped in this step.
    Map<String, HashSet<Object>> modelNumberId = new HashMap<>(ids.size());
    events.stream().forEach(event -> {
            modelNumberId.computeIfAbsent(event.getString("modelnumber"), v -> new HashSet<>()).add(event.get("id"));
        });
    for (Map.Entry<String, HashSet<Object>> entry : modelNumberId.entrySet()) {
      // The entity type is resolved from the model number through DataModelDaoImpl, so each group
      // is deleted from its own model table.
      BusinessDataWriter.delete(
              EntityMetadataCache.getDataEntityType(DataModelDaoImpl.getMetaEntityNumber(entry.getKey())),
              entry.getValue().toArray(new Object[0]), true);
    }

    DeleteServiceHelper.delete("ai_event", new QFilter[]{new QFilter("id", "in", ids)});

    BusinessDataWriter.delete("ai_event_en", new QFilter("eventid", "in", ids).toArray());

    BusinessDataWriter.delete("ai_event_index", new QFilter("eventid", "in", ids).toArray());

    // The guard avoids building an IN clause with no values; the deletes above still run when the
    // set is empty.
    if (!ids.isEmpty()) {
      SqlBuilder sql = new SqlBuilder();
      sql.appendIn("delete from t_fah_ext_data_err where fdataid", ids.toArray());
      DB.execute(FAHCommonConstant.AI, sql);
    }
  }

}
