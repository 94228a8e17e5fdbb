package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ControlAp;

// Stand-in for the platform's class kd.bos.metadata.form.container.AdvConBarItemAp, written from this project's calls (a plain bean).
public class AdvConBarItemAp extends ControlAp<AdvConBarItemAp> {
    private String operationKey;

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }
}
