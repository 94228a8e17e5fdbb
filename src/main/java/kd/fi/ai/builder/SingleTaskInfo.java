/*
 * Plain data holder for one build task: task id, book id, entity number, template id, source bill
 * and historical business voucher ids, group entry name, attachments, entry ids and an untyped
 * event payload. All of its collections start empty rather than null.
 */
package kd.fi.ai.builder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SingleTaskInfo {
    private String taskId;
    private long bookId;
	private String entityNumber;
    private String templateId;
    /**
     * A HashSet keeps each source bill id once, so adding the same id twice leaves one entry; ids
     * are matched by the equals and hashCode of whatever Object type is stored.
     */
    private HashSet<Object> srcBillIds = new HashSet<>();
    private HashSet<Long> histBizVoucherIds = new HashSet<>();
    /**
     * Starts as null and stays null until setGroupEntryName is called.
     */
    private String groupEntryName=null;
    private Map<Object, Integer> attachs=new HashMap<>();
    private List<Long> entryIds=new ArrayList<>();
    /**
     * Untyped payload; callers must cast it back to whatever type they stored.
     */
    private Object eventInfo;

    public Object getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(Object eventInfo) {
        this.eventInfo = eventInfo;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getGroupEntryName() {
        return groupEntryName;
    }

    public void setGroupEntryName(String entryName) {
        groupEntryName = entryName;
    }

    public Map<Object, Integer> getAttachs() {
        return attachs;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show here, and a null argument
     * replaces the empty default.
     */
    public void setAttachs(Map<Object, Integer>  attachs) {
        this.attachs = attachs;
    }
 
    
    
    /**
     * Returns the live set, not a copy, so callers can add ids in place.
     */
    public HashSet<Object> getSrcBillIds() {
        return srcBillIds;
    }

    public void setSrcBillIds(HashSet<Object> srcBillIds) {
        this.srcBillIds = srcBillIds;
    }

    public HashSet<Long> getHistBizVoucherIds() {
        return histBizVoucherIds;
    }

    public void setHistBizVoucherIds(HashSet<Long> histBizVoucherIds) {
        this.histBizVoucherIds = histBizVoucherIds;
    }

    public List<Long> getEntryIds() {
        return entryIds;
    }

    public void setEntryIds(List<Long> entryIds) {
        this.entryIds = entryIds;
    }
    
    
}
