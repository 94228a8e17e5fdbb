/*
 * Links one event entry to its source: the event primary key id, the bill id, the source entry
 * name and the source entry id. All four are set together by the constructor and can be changed
 * later through setters.
 */
package kd.fi.v2.fah.event;

public class EvtEntryInfo {
    private Long evtPkId;
    private Long billId;
    private String sourceEntry;
    private Long sourceEntryId;

    /**
     * No null checks are made; any of the four ids may be null.
     */
    public EvtEntryInfo(Long evtPkId, Long billId, String sourceEntry, Long sourceEntryId) {
        this.evtPkId = evtPkId;
        this.billId = billId;
        this.sourceEntry = sourceEntry;
        this.sourceEntryId = sourceEntryId;
    }

    public Long getEvtPkId() {
        return evtPkId;
    }

    public void setEvtPkId(Long evtPkId) {
        this.evtPkId = evtPkId;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getSourceEntry() {
        return sourceEntry;
    }

    public void setSourceEntry(String sourceEntry) {
        this.sourceEntry = sourceEntry;
    }

    public Long getSourceEntryId() {
        return sourceEntryId;
    }

    public void setSourceEntryId(Long sourceEntryId) {
        this.sourceEntryId = sourceEntryId;
    }
}
