// Stand-in for the vendor module's class kd.bos.ext.fi.accountref.AccountRefUtils, written from this project's calls:
// account versions (bd_accountview rows of one masterid, each valid from startdate to enddate) and the account table
// of a book (gl_accountbook: org, bookstype, accounttable).
package kd.bos.ext.fi.accountref;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AccountRefUtils {

    /** The version of the account that is valid at the period's begin date (the given account when none is dated). */
    public static DynamicObject getCurAccountForDap(AccountVersionReplaceParam param) {
        Date date = param.getPeriod() == null ? null : param.getPeriod().getDate("begindate");
        if (date != null) {
            QFilter filter = new QFilter("masterid", QCP.equals, param.getAccountMasterId()).and("startdate", QCP.less_equals, date).and("enddate", QCP.large_than, date);
            DynamicObject[] versions = BusinessDataServiceHelper.load("bd_accountview", "", filter.toArray());
            if (versions.length > 0) {
                return versions[0];
            }
        }
        return param.getAccount();
    }

    public static long getCurPeriodAccountTableId(long orgId, long bookTypeId, long periodId) {
        DynamicObject book = BusinessDataServiceHelper.loadSingle("gl_accountbook",
                new QFilter("org", QCP.equals, orgId).and("bookstype", QCP.equals, bookTypeId).toArray());
        return book == null ? 0L : book.getLong("accounttable");
    }
}
