// Stand-in for the finance base module's class kd.fi.bd.util.CashflowLocalSetUtil, written from this project's calls:
// whether an organisation keeps its cash-flow items by the local setting (primary items for cash accounts only).
// The general ledger's cash-flow settings are not part of the stand-in: no organisation uses the local setting.
package kd.fi.bd.util;

import java.util.Date;

public class CashflowLocalSetUtil {

    public static boolean isLocalSetThread(long orgId, Date date) {
        return false;
    }
}
