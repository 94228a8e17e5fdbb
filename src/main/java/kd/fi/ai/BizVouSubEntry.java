/*
 * Carries one sub-entry row of a business voucher: detail and entry ids, a sequence number, and a
 * flex field name with its value as text. All members are plain accessors; the ids stay null and
 * seq stays 0 until set.
 */
package kd.fi.ai;

public class BizVouSubEntry {
    private Long detailid;

    private Long entryId;

    private int seq;

    private String flexField;

    private String value;

    public Long getDetailid() {
        return detailid;
    }

    public void setDetailid(Long detailid) {
        this.detailid = detailid;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getFlexField() {
        return flexField;
    }

    public void setFlexField(String flexField) {
        this.flexField = flexField;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long entryId) {
        this.entryId = entryId;
    }
}
