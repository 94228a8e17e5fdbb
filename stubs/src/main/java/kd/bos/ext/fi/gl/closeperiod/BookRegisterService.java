// Stand-in for the general ledger's class kd.bos.ext.fi.gl.closeperiod.BookRegisterService, written from this
// project's calls: an application keeps its business books on the organisation when its book register
// (bd_accountbookregister) names no book entity.
package kd.bos.ext.fi.gl.closeperiod;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BookRegisterService {

    public static boolean isBookOnOrg(String appNum) {
        return QueryServiceHelper.query("bd_accountbookregister", "bookentity",
                new QFilter[]{new QFilter("bizapp", "=", appNum), new QFilter("bookentity", "is not null", null)}).isEmpty();
    }
}
