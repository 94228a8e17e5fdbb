// Stand-in for the vendor module's class kd.bos.ext.fi.accountref.AccountRef, written from this project's calls:
// the old accounts and their new accounts of a chart-of-accounts change.
package kd.bos.ext.fi.accountref;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccountRef {

    private final Map<Long, Long> oldAndNewAccountRef;

    public AccountRef(Map<Long, Long> oldAndNewAccountRef) {
        this.oldAndNewAccountRef = new LinkedHashMap<>(oldAndNewAccountRef);
    }

    public Map<Long, Long> getOldAndNewAccountRef() {
        return oldAndNewAccountRef;
    }
}
