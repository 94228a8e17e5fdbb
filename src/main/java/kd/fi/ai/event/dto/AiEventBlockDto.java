/*
 * Serializable value object describing one event block: its entry id, event class, the field name
 * and value that code the block, its previous status, its owning event and a where-clause string.
 * Callers fill it through the all-argument constructor or the setters. No value is checked, so any
 * field may be null.
 */
package kd.fi.ai.event.dto;

import java.io.Serializable;

public class AiEventBlockDto implements Serializable {
    /**
     * A fixed id lets serialized instances still be read after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 820366858013204855L;
    /**
     * 块 id  --分录id
     */
    private Long id;
    /**
     * 事件类 id
     */
    private Long eventClassId;
    /**
     * 块代码字段值
     */
    private String fieldValue ;
    /**
     * 块代码关联字段 名
     */
    private String fieldName ;
    /**
     * 前狀態
     */
    private String preStatus;
    /**
     * 块所属事件实例
     */
    private Long eventId;
    /**
     * 块where 语句
     */
    private String whereSql;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventClassId() {
        return eventClassId;
    }

    public void setEventClassId(Long eventClassId) {
        this.eventClassId = eventClassId;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getWhereSql() {
        return whereSql;
    }

    public void setWhereSql(String whereSql) {
        this.whereSql = whereSql;
    }

    public String getPreStatus() {
        return preStatus;
    }

    public void setPreStatus(String preStatus) {
        this.preStatus = preStatus;
    }

    /**
     * Arguments follow the field declaration order. fieldValue comes before fieldName, and both
     * are Strings, so swapped arguments still compile without any error.
     */
    public AiEventBlockDto(Long id ,Long eventClassId, String fieldValue, String fieldName, String preStatus,Long eventId, String whereSql) {
        this.id=id;
        this.eventClassId = eventClassId;
        this.fieldValue = fieldValue;
        this.fieldName = fieldName;
        this.preStatus = preStatus;
        this.eventId = eventId;
        this.whereSql = whereSql;
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public AiEventBlockDto() {
    }

    @Override
    public String toString() {
        // Prints all seven fields, and null ones appear as "null".
        return "AiEventBlockDto [id=" + id + ", eventClassId=" + eventClassId + ", fieldValue=" + fieldValue
                + ", fieldName=" + fieldName + ", preStatus=" + preStatus + ", eventId=" + eventId + ", whereSql="
                + whereSql + "]";
    }
}
