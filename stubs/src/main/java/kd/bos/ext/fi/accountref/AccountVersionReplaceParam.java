// Stand-in for the vendor module's class kd.bos.ext.fi.accountref.AccountVersionReplaceParam, written from this
// project's calls: which account to find the version of, for which organisation, period and book type.
package kd.bos.ext.fi.accountref;

import kd.bos.dataentity.entity.DynamicObject;

public class AccountVersionReplaceParam {
    private final long orgId;
    private final long accountMasterId;
    private final long accountTableId;
    private final long accountId;
    private final String accountNumber;
    private final DynamicObject period;
    private final long bookTypeId;
    private final DynamicObject account;
    private final long versionId;

    public AccountVersionReplaceParam(long orgId, long accountMasterId, long accountTableId, long accountId, String accountNumber,
                                      DynamicObject period, long bookTypeId, DynamicObject account, long versionId) {
        this.orgId = orgId;
        this.accountMasterId = accountMasterId;
        this.accountTableId = accountTableId;
        this.accountId = accountId;
        this.accountNumber = accountNumber;
        this.period = period;
        this.bookTypeId = bookTypeId;
        this.account = account;
        this.versionId = versionId;
    }

    public long getOrgId() {
        return orgId;
    }

    public long getAccountMasterId() {
        return accountMasterId;
    }

    public DynamicObject getPeriod() {
        return period;
    }

    public long getBookTypeId() {
        return bookTypeId;
    }

    public DynamicObject getAccount() {
        return account;
    }
}
