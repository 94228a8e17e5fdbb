// Stand-in for the platform's bean kd.bos.dc.api.model.Account, written from this project's calls: a data-centre
// account with its tenant.
package kd.bos.dc.api.model;

public class Account {

    private String accountId;
    private String tenantId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
