/*
 * Mutable record that links a source bill and entry to an id, a request id, a dispatch task id and
 * version, and an error message. Each field has its own getter and setter. Two grouped setters
 * fill the dispatch pair and the five bill fields in one call. No field is checked or defaulted,
 * so any unset value reads back as null.
 */
package kd.fi.v2.fah.dto;

public class FahTaskNoEvtBillInfo {
    private Long id; // NE id
    private Long requestId; // 事件id

    // 业务单据数据
    private String billType; // 业务单元标识
    private Long srcBillId; // 业务单据Id
    private String srcBillNo; // 业务单据编号
    private String srcBillEntry; // 业务分录
    private Long srcBillEntryId; // 业务分录Id

    // 规则调度信息
    private Long dispatchId; // EVT 任务id
    /**
     * Stays null until set. The grouped setter further down can only store a non-null version.
     */
    private Integer dispatchVersion; // EVT 任务版本号

    // 错误信息
    private String msg;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public Long getSrcBillId() {
        return srcBillId;
    }

    public void setSrcBillId(Long srcBillId) {
        this.srcBillId = srcBillId;
    }

    public String getSrcBillNo() {
        return srcBillNo;
    }

    public void setSrcBillNo(String srcBillNo) {
        this.srcBillNo = srcBillNo;
    }

    public String getSrcBillEntry() {
        return srcBillEntry;
    }

    public void setSrcBillEntry(String srcBillEntry) {
        this.srcBillEntry = srcBillEntry;
    }

    public Long getSrcBillEntryId() {
        return srcBillEntryId;
    }

    public void setSrcBillEntryId(Long srcBillEntryId) {
        this.srcBillEntryId = srcBillEntryId;
    }

    public Long getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(Long dispatchId) {
        this.dispatchId = dispatchId;
    }

    public Integer getDispatchVersion() {
        return dispatchVersion;
    }

    public void setDispatchVersion(Integer dispatchVersion) {
        this.dispatchVersion = dispatchVersion;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Numeric fields print bare and String fields print in quotes, so an unset id shows as
        // id=null and an unset msg as msg='null'.
        return "FahTaskNoEvtBillInfo{" +
                "id=" + id +
                ", requestId=" + requestId +
                ", billType='" + billType + '\'' +
                ", srcBillId=" + srcBillId +
                ", srcBillNo='" + srcBillNo + '\'' +
                ", srcBillEntry='" + srcBillEntry + '\'' +
                ", srcBillEntryId=" + srcBillEntryId +
                ", dispatchId=" + dispatchId +
                ", dispatchVersion=" + dispatchVersion +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * The version is a primitive int, so passing a null Integer here throws NullPointerException
     * on unboxing, whereas setDispatchVersion accepts null.
     */
    public void setDispatchIdAndVersion(Long dispatchId, int dispatchVersion) {
        this.dispatchId = dispatchId;
        this.dispatchVersion = dispatchVersion;
    }


    /**
     * Overwrites all five bill fields together, so a null argument clears that field. The id,
     * requestId, dispatch data and msg are left unchanged.
     */
    public void setBillInfo(String billType, Long srcBillId, String srcBillNo, String srcBillEntry, Long srcBillEntryId) {
        this.billType = billType;
        this.srcBillId = srcBillId;
        this.srcBillNo = srcBillNo;
        this.srcBillEntry = srcBillEntry;
        this.srcBillEntryId = srcBillEntryId;
    }
}
