/*
 * Implements the DataSource lookups on top of four abstract queries that subclasses provide.
 * getEventData builds a selector from every non-entry header field of the event class's entity
 * type. It adds the class master id under the alias eventclass, then filters the result to that
 * class. The list variant first collects distinct event ids in order. batchEvtEntry joins the
 * entry ids of each event. getEventObjectCollection copies each row into an ai_event
 * DynamicObject, reading each column by the last word of its selector item. FieldType describes
 * one field of an event class.
 */
package kd.fi.ai.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.fi.ai.util.AiEventMetaUtil;

/**
 * 事件数据源：按事件类读取事件数据、事件分录；具体的查询由子类实现
 */
public abstract class AbstractDataSource implements DataSource {

    /** 按字段值查询已提交的事件数据（各事件类的事件） */
    protected abstract DataSet queryEventData(String filterFieldName, Set<Object> valueSet, String selector);

    /** 事件的分录ID */
    protected abstract List<Object> getEvtEntryIdList(Object eventPK);

    /** 一个事件分录的数据 */
    protected abstract DataSet getEvtEntryDataSet(Object evtEntryPk);

    /** 事件的全部分录数据 */
    protected abstract DataSet queryEventPartition(Object eventPK);

    @Override
    public DataSet getEventData(Object eventClassId, String fieldName, Set<Object> pkIds) {
        // The alias eventclass lets the filter compare rows with the requested class; the id is
        // placed in the text, as in "eventclass = 123".
        return queryEventData(fieldName, pkIds, getHeadSelector(eventClassId) + ",eventclass.masterid eventclass")
                .filter("eventclass = " + eventClassId);
    }

    @Override
    public DataSet getEventData(Object eventClassId, String fieldName, List<AiEventData> events) {
        // LinkedHashSet keeps the first-seen order and drops duplicate event ids.
        Set<Object> pkIds = new LinkedHashSet<>();
        for (AiEventData event : events) {
            pkIds.add(event.getId());
        }
        return getEventData(eventClassId, fieldName, pkIds);
    }

    @Override
    public List<Object> batchEvtEntry(Object eventClassId, Set<Object> pkIds) {
        // Entry ids are appended per event in the iteration order of pkIds; duplicates are kept.
        List<Object> entryIds = new ArrayList<>();
        for (Object pkId : pkIds) {
            entryIds.addAll(getEvtEntryIdList(pkId));
        }
        return entryIds;
    }

    /**
     * 事件数据：pkId 为一个或一组事件ID，selector 为查询字段（"字段 别名" 按别名取值）
     */
    @Override
    public DynamicObjectCollection getEventObjectCollection(Object eventClassId, Object pkId, String selector) {
        // A Collection is copied into an ordered set; any other value is used as the single id.
        Set<Object> pkIds = pkId instanceof Collection ? new LinkedHashSet<>((Collection<?>) pkId) : Collections.singleton(pkId);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        // try-with-resources closes the DataSet once every row is copied.
        try (DataSet ds = queryEventData("id", pkIds, selector)) {
            for (Row row : ds) {
                DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType("ai_event"));
                // Each selector item is "field" or "field alias", and the last
                // whitespace-separated word names the column. "eventclass.masterid eventclass"
                // gives eventclass, and "billno" gives billno.
                for (String field : selector.split(",")) {
                    String[] parts = field.trim().split("\\s+");
                    String name = parts[parts.length - 1];
                    obj.set(name, row.get(name));
                }
                rows.add(obj);
            }
        }
        return rows;
    }

    /**
     * Without an entity type for the class, only id is selected; entry properties are left out so
     * that only header fields are queried.
     */
    private String getHeadSelector(Object eventClassId) {
        MainEntityType entityType = AiEventMetaUtil.getEntityType(eventClassId);
        if (entityType == null) {
            return "id";
        }
        List<String> fields = new ArrayList<>();
        for (IDataEntityProperty prop : entityType.getProperties()) {
            if (!(prop instanceof EntryProp)) {
                fields.add(prop.getName());
            }
        }
        return String.join(",", fields);
    }

    /**
     * 事件类字段的类型：txt、long、number、date、boolean、basedata、assistant、org、entry（分录字段的类型在 entryFieldMap 中）
     */
    public static class FieldType {
        private final String type;
        /**
         * Entity id of the referenced base data.
         */
        private String baseDataEntityId;
        /**
         * Assist group id.
         */
        private Object asstGrpId;
        /**
         * Field types of an entry's own fields, keyed by field name.
         */
        private Map<String, FieldType> entryFieldMap;

        public FieldType(String type) {
            this.type = type;
        }

        public void setBaseDataEntityId(String baseDataEntityId) {
            this.baseDataEntityId = baseDataEntityId;
        }

        public void setAsstGrpId(Object asstGrpId) {
            this.asstGrpId = asstGrpId;
        }

        public Map<String, FieldType> getEntryFieldMap() {
            return entryFieldMap;
        }

        public void setEntryFieldMap(Map<String, FieldType> entryFieldMap) {
            this.entryFieldMap = entryFieldMap;
        }
    }
}
