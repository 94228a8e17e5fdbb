/*
 * Reads event headers and event entries from the ai_event and ai_event_en entities through
 * QueryServiceHelper, filling in the query hooks that AbstractDataSource declares. Header queries
 * filter on a field and value set chosen by the caller. Entry queries filter either on one entry
 * id or on the owning event id. Every query passes AiEventMetaUtil's class name as its algo key.
 */
package kd.fi.ai.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.enums.EventPagingEnum;
import kd.fi.ai.util.AiEventMetaUtil;

public class SQLDataSource extends AbstractDataSource {

    @Override
    protected DataSet queryEventData(String filterFieldName, Set<Object> valueSet, String selector) {
        // The three conditions are joined with AND, so only headers whose paging differs from the
        // NO_COMMIT status and whose status is "1" are returned.
        QFilter qf = new QFilter(filterFieldName, "in", valueSet);
        qf.and(new QFilter("paging", "!=", EventPagingEnum.NO_COMMIT.getStatus()));
        qf.and(new QFilter("status", "=", "1"));
        return QueryServiceHelper.queryDataSet(AiEventMetaUtil.class.getName(), "ai_event", selector, qf.toArray(), null);
    }

    @Override
    protected List<Object> getEvtEntryIdList(Object eventPK) {
        List<Object> entryIdList = new ArrayList<>();
        // Try-with-resources closes this DataSet after the ids are copied out; an event with no
        // entries yields an empty list.
        try (DataSet rs = QueryServiceHelper.queryDataSet(AiEventMetaUtil.class.getName(), "ai_event_en", "id", new QFilter("eventid", "=", eventPK).toArray(), null)) {
            for (Row row : rs) {
                entryIdList.add(row.getLong("id"));
            }
        }
        return entryIdList;
    }

    @Override
    protected DataSet getEvtEntryDataSet(Object evtEntryPk){
        // Selects the same two columns as queryEventPartition, but for the single entry with this
        // id rather than for every entry of an event.
        return QueryServiceHelper.queryDataSet(AiEventMetaUtil.class.getName(), "ai_event_en", "entryname, entrydata_tag", new QFilter("id", "=", evtEntryPk).toArray(),null);
    }

    @Override
    protected DataSet queryEventPartition(Object eventPK) {
        return QueryServiceHelper.queryDataSet(AiEventMetaUtil.class.getName(), "ai_event_en", "entryname, entrydata_tag", new QFilter("eventid", "=", eventPK).toArray(), null);
    }
}
