/*
 * Holds eight text settings for one business unit to be registered. These are its application, its
 * identifier, its write-back plugin class, and its bill status, organisation, bill date and event
 * status fields, plus the default status value. All values are fixed by the constructor and read
 * afterwards only through getters, since the class has no setters.
 */
package kd.fi.v2.fah.dto;

/**
 * @description: 待注册的业务单元信息
 **/
public class FahRegBillInfo {

    // 业务单元所属应用
    private String srcApp;
    // 业务单元标识
    private String srcBillType;
    // 业务单元对应的写回插件类
    private String writeBackPlugin;
    // 业务单元单据状态字段
    private String srcBillStatusField;
    // 业务单元所属组织字段
    private String srcBillOrgField;
    // 业务单元生成分录时，默认的单据状态字段值
    private String srcBillStatusVal;
    // 业务单元单据日期字段
    private String srcBillDateFieldNum;
    // 业务数据事件状态字段
    private String evtStatusFieldNum;

    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile. Match
     * them to the declared order.
     */
    public FahRegBillInfo(String srcApp, String srcBillType, String writeBackPlugin, String srcBillStatusField, String srcBillOrgField, String srcBillStatusVal, String srcBillDateFieldNum, String evtStatusFieldNum) {
        this.srcApp = srcApp;
        this.srcBillType = srcBillType;
        this.writeBackPlugin = writeBackPlugin;
        this.srcBillStatusField = srcBillStatusField;
        this.srcBillOrgField = srcBillOrgField;
        this.srcBillStatusVal = srcBillStatusVal;
        this.srcBillDateFieldNum = srcBillDateFieldNum;
        this.evtStatusFieldNum = evtStatusFieldNum;
    }

    public String getSrcApp() {
        return srcApp;
    }

    public String getSrcBillType() {
        return srcBillType;
    }

    public String getWriteBackPlugin() {
        return writeBackPlugin;
    }

    public String getSrcBillStatusField() {
        return srcBillStatusField;
    }

    public String getSrcBillOrgField() {
        return srcBillOrgField;
    }

    public String getSrcBillStatusVal() {
        return srcBillStatusVal;
    }

    public String getSrcBillDateFieldNum() {
        return srcBillDateFieldNum;
    }

    public String getEvtStatusFieldNum() {
        return evtStatusFieldNum;
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes even when null, so a missing srcApp prints as
        // srcApp='null'.
        return "FahRegBillInfo{" +
                "srcApp='" + srcApp + '\'' +
                ", srcBillType='" + srcBillType + '\'' +
                ", writeBackPlugin='" + writeBackPlugin + '\'' +
                ", srcBillStatusField='" + srcBillStatusField + '\'' +
                ", srcBillOrgField='" + srcBillOrgField + '\'' +
                ", srcBillStatusVal='" + srcBillStatusVal + '\'' +
                ", srcBillDateFieldNum='" + srcBillDateFieldNum + '\'' +
                ", evtStatusFieldNum='" + evtStatusFieldNum + '\'' +
                '}';
    }
}
