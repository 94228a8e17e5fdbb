/*
 * Carries a prepared SQL query for one event block: the full select statement, its where part and
 * its parameter list, together with the block's event id, event class, previous event class and
 * field value key. Only the full constructor derives queryKey, by joining eventClassId,
 * preEventClassId and fieldValueKey with "-". queryKey has no setter, and the setters for its
 * three parts do not rebuild it. The key therefore reflects the constructor arguments only, and
 * stays null when an instance is built with the no-argument constructor.
 */
package kd.fi.ai.event.dto;

import java.io.Serializable;
import java.util.List;

/**
 *  note:存储sql 参数 用于快速查询
 *
 */
public class AiEventSqlQueryDto implements Serializable {

    /**
     * A fixed id lets serialized instances still be read after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 2494371843771895542L;

    /**
     * 以-连接；按顺序分别为：eventClassId-preEventClassId-fieldValueKey
     */
    private String queryKey;
    /**
     * 事件块对应事件的实例id
     */
    private Long eventId;
    /**
     * 事件块eventClassId
     */
    private Long eventClassId;
    /**
     * 事件块preEventClassId
     */
    private Long preEventClassId;
    /**
     * Third part of queryKey.
     */
    private String fieldValueKey;
    /**
     * 事件块对应事件的完整sql
     */
    private String fullSelectQuery;
    /**
     * sql的where条件
     */
    private String selectQueryWhere;
    /**
     * sql中的参数
     */
    private List<String> params;

    /**
     * Returns the key computed at construction. Later setter calls leave it unchanged.
     */
    public String getQueryKey() {
        return queryKey;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getEventClassId() {
        return eventClassId;
    }

    public void setEventClassId(Long eventClassId) {
        this.eventClassId = eventClassId;
    }

    public Long getPreEventClassId() {
        return preEventClassId;
    }

    public void setPreEventClassId(Long preEventClassId) {
        this.preEventClassId = preEventClassId;
    }

    public String getFieldValueKey() {
        return fieldValueKey;
    }

    public void setFieldValueKey(String fieldValueKey) {
        this.fieldValueKey = fieldValueKey;
    }

    public String getFullSelectQuery() {
        return fullSelectQuery;
    }

    public void setFullSelectQuery(String fullSelectQuery) {
        this.fullSelectQuery = fullSelectQuery;
    }

    public String getSelectQueryWhere() {
        return selectQueryWhere;
    }

    public void setSelectQueryWhere(String selectQueryWhere) {
        this.selectQueryWhere = selectQueryWhere;
    }

    public List<String> getParams() {
        return params;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public AiEventSqlQueryDto() {
    }

    public AiEventSqlQueryDto(Long eventId, Long eventClassId, Long preEventClassId, String fieldValueKey, String fullSelectQuery, String selectQueryWhere, List<String> params) {
        // String concatenation turns a null part into "null". For example, eventClassId 10,
        // preEventClassId null and fieldValueKey "A" give "10-null-A".
        this.queryKey = eventClassId + "-" + preEventClassId + "-" + fieldValueKey;
        this.eventId = eventId;
        this.eventClassId = eventClassId;
        this.preEventClassId = preEventClassId;
        this.fieldValueKey = fieldValueKey;
        this.fullSelectQuery = fullSelectQuery;
        this.selectQueryWhere = selectQueryWhere;
        // The caller's list is stored as is, not copied, so later changes to that list show
        // through getParams.
        this.params = params;
    }

    @Override
    public String toString() {
        // Prints queryKey and every other field, with null values shown as "null".
        return "AiEventSqlQueryDto [queryKey=" + queryKey + ", eventId=" + eventId + ", eventClassId=" + eventClassId
                + ", preEventClassId=" + preEventClassId + ", fieldValueKey=" + fieldValueKey + ", fullSelectQuery="
                + fullSelectQuery + ", selectQueryWhere=" + selectQueryWhere + ", params=" + params + "]";
    }
}
