/*
 * Inserts event line errors into t_fah_eventlines_err in one batch on the "fi" route, one row per
 * EventLineError with seven values in the column order of SAVE_ERROR_SQL; an empty list writes
 * nothing.
 */
package kd.fi.v2.fah.dao.biz;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.util.CollectionUtils;
import kd.fi.v2.fah.event.line.EventLineError;

public class FahEventSaveHelper {

  private static final String SAVE_ERROR_SQL = "insert into t_fah_eventlines_err (fid, fentryid, fseq, flineseq, flinetypeid, famount, fmsg) "
      + "values (?,?,?,?,?,?,?)";

  public static void batchSaveLineError(List<EventLineError> eventLineErrorList) {
    if (CollectionUtils.isEmpty(eventLineErrorList)) {
      return;
    }
    List<Object[]> paramsList = new ArrayList<>(eventLineErrorList.size());
    for (EventLineError lineError : eventLineErrorList) {
      Object[] params = new Object[7];
      // fid takes the event id and fentryid the line id, so no new row id is generated here.
      params[0] = lineError.getEventId();
      params[1] = lineError.getLineId();
      params[2] = lineError.getSeq();
      params[3] = lineError.getLineSeq();
      params[4] = lineError.getLineType();
      params[5] = lineError.getAmount();
      params[6] = lineError.getMsg();
      paramsList.add(params);
    }
    DB.executeBatch(new DBRoute("fi"), SAVE_ERROR_SQL, paramsList);
  }
}
