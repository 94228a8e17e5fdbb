// Stand-in for the accounting module's class kd.bos.ext.fi.ai.DapVoucherUtil, written from this project's calls:
// narrows a query of the voucher tracker (ai_daptracker) to one bill type, when one is given.
package kd.bos.ext.fi.ai;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class DapVoucherUtil {

    public static void addBillTypeFilter(String billType, List<QFilter> filters) {
        if (billType != null && !billType.isEmpty()) {
            filters.add(new QFilter("billtype", "=", billType));
        }
    }
}
