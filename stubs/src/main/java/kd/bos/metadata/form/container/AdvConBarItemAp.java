// Stand-in for the platform's class kd.bos.metadata.form.container.AdvConBarItemAp, written from this project's calls (a plain bean).
package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ControlAp;

public class AdvConBarItemAp extends ControlAp<AdvConBarItemAp> {
    private String operationKey;

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }
}
