// Stand-in for the vendor module's class kd.bos.ext.fi.accountref.AccountTableRef, written from this project's calls:
// a change of chart of accounts (an old and a new account table) with each old account's new account.
package kd.bos.ext.fi.accountref;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AccountTableRef {

    private final long oldAccountTableId;
    private final long newAccountTableId;
    private final AccountRef accountRef;

    public AccountTableRef(long oldAccountTableId, long newAccountTableId, Map<Long, Long> oldAndNewAccountRef) {
        this.oldAccountTableId = oldAccountTableId;
        this.newAccountTableId = newAccountTableId;
        this.accountRef = new AccountRef(oldAndNewAccountRef);
    }

    public long getOldAccountTableId() {
        return oldAccountTableId;
    }

    public long getNewAccountTableId() {
        return newAccountTableId;
    }

    public AccountRef getAccountRef() {
        return accountRef;
    }

    public Set<Long> getOldAccountIdSet() {
        return new LinkedHashSet<>(accountRef.getOldAndNewAccountRef().keySet());
    }

    /** The new account of an old one; null for an account that does not change. */
    public Long getNewAccountId(Long oldAccountId) {
        return accountRef.getOldAndNewAccountRef().get(oldAccountId);
    }
}
