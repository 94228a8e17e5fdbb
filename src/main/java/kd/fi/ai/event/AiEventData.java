/*
 * Carries one event's id, number, org id and data tag as plain fields with getters and setters.
 */
package kd.fi.ai.event;

import java.util.ArrayList;
import java.util.List;

public class AiEventData {
    private long   id;
    private String number;
    private long   orgId;
    private String data_tag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getData_tag() {
        return data_tag;
    }

    public void setData_tag(String data_tag) {
        this.data_tag = data_tag;
    }

    /**
     * Emits the four fields in the fixed order id, number, orgId, data_tag, boxing the two longs;
     * the capacity of 10 only sizes the list's buffer.
     */
    public Object[] toObjectArray() {
        List<Object> entity = new ArrayList<>(10);
        entity.add(id);
        entity.add(number);
        entity.add(orgId);
        entity.add(data_tag);
        return entity.toArray();
    }

}
