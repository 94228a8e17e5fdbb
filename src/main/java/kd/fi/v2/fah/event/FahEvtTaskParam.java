/*
 * Identifies one dispatch run by its dispatch id, version and bill type, and renders all three in
 * toString.
 */
package kd.fi.v2.fah.event;

public class FahEvtTaskParam {
    /**
     * 事件调度分派的主键 参数
     */
    private Long dispatchId;
    /**
     * 事件调度分派的版本号 参数
     */
    private Integer dispatchVersion;
    /**
     * 事件调度分派的单据类型
     */
    private String billType;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public FahEvtTaskParam() {
    }

    public FahEvtTaskParam(Long dispatchId, Integer dispatchVersion, String billType) {
        this.dispatchId = dispatchId;
        this.dispatchVersion = dispatchVersion;
        this.billType = billType;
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

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    @Override
    public String toString() {
        // Example output: FahEvtTaskParam{dispatchId=5, dispatchVersion=2, billType='X'}. Null
        // fields print as null, and a null bill type still appears inside the quotes as 'null'.
        return "FahEvtTaskParam{" +
                "dispatchId=" + dispatchId +
                ", dispatchVersion=" + dispatchVersion +
                ", billType='" + billType + '\'' +
                '}';
    }
}
