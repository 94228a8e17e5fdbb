/*
 * Mutable holder for a tenant id, an account id, an account list, and three string maps: user
 * license groups and license details, each paired with a type string, plus system parameters.
 * Apart from setAccountList, every member is a plain getter or setter. setAccountList also fills
 * the tenant and account ids from the first account. toString prints every field, so the holder
 * can be logged whole.
 */
package kd.fi.v2.fah.junit.env;

import java.util.List;
import java.util.Map;

import kd.bos.dc.api.model.Account;

public class FahJUnitEnvRestoreInfo {

    /**
     * Protected, unlike the other fields, so subclasses can read it directly; writing it there
     * bypasses the id derivation done in setAccountList.
     */
    protected List<Account> accountList;
    private String tenantId;
    private String accountId;

    private String type4UserLicenseGroups;
    private Map<String, String> userLicenseGrp;
    
    private String licenseDetailType;
    private Map<String, String> licenseDetail;
    
    private Map<String, String> systemParams;
    
    @Override
    public String toString() {
        return "FahJUnitEnvRestoreInfo{"
            + "accountList=" + accountList
            + ", tenantId='" + tenantId + '\''
            + ", accountId='" + accountId + '\''
            + ", type4UserLicenseGroups='" + type4UserLicenseGroups + '\''
            + ", userLicenseGrp=" + userLicenseGrp
            + ", licenseDetailType='" + licenseDetailType + '\''
            + ", licenseDetail=" + licenseDetail
            + ", systemParams=" + systemParams
            + '}';
    }

    public String getTenantId() {
        return tenantId;
    }
    
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
    
    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getType4UserLicenseGroups() {
        return type4UserLicenseGroups;
    }

    public void setType4UserLicenseGroups(String type4UserLicenseGroups) {
        this.type4UserLicenseGroups = type4UserLicenseGroups;
    }

    public Map<String, String> getUserLicenseGrp() {
        return userLicenseGrp;
    }

    public void setUserLicenseGrp(Map<String, String> userLicenseGrp) {
        this.userLicenseGrp = userLicenseGrp;
    }

    public String getLicenseDetailType() {
        return licenseDetailType;
    }

    public void setLicenseDetailType(String licenseDetailType) {
        this.licenseDetailType = licenseDetailType;
    }

    public Map<String, String> getLicenseDetail() {
        return licenseDetail;
    }

    public void setLicenseDetail(Map<String, String> licenseDetail) {
        this.licenseDetail = licenseDetail;
    }

    public Map<String, String> getSystemParams() {
        return systemParams;
    }

    public void setSystemParams(Map<String, String> systemParams) {
        this.systemParams = systemParams;
    }

    public List<Account> getAccountList() {
        return accountList;
    }

    /**
     * Stores the list as given, then copies accountId and tenantId from its first element. If the
     * list is null or empty, or its first element is null, the ids set earlier stay. A later
     * setTenantId or setAccountId call overrides the derived values, so call order decides which
     * ids win.
     */
    public void setAccountList(List<Account> accountList) {
        this.accountList = accountList;
        if (accountList != null && !accountList.isEmpty()) {
            Account account = accountList.get(0);
            if (account != null) {
                this.accountId = account.getAccountId();
                this.tenantId = account.getTenantId();
            }
        }
    }
}
