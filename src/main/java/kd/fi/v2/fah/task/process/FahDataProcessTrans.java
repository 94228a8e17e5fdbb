package kd.fi.v2.fah.task.process;

import java.io.Serializable;
import java.util.Date;

import kd.fi.v2.fah.serializer.ISupportDeepEqual;

/**
 * Serializable record of one processing transaction: org id, task type code, registration time,
 * last completion time and instance id. The registration time is stamped with the current time
 * when the object is built. The other fields start null or 0 until set through the plain
 * accessors. The base task's default beginNewProcessTrans creates one without setting any field.
 */
public class FahDataProcessTrans implements ISupportDeepEqual, Serializable {
    private static final long serialVersionUID = -2752122131739862466L;
    protected Long orgId;
    protected int  taskType;
    protected Date transRegDt = new Date(System.currentTimeMillis());
    protected Date lastCompTime;
    protected String instanceID;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public Date getTransRegDt() {
        return transRegDt;
    }

    public void setTransRegDt(Date transRegDt) {
        this.transRegDt = transRegDt;
    }

    public Date getLastCompTime() {
        return lastCompTime;
    }

    public void setLastCompTime(Date lastCompTime) {
        this.lastCompTime = lastCompTime;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }
}
