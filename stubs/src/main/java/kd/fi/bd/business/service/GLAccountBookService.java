// Stand-in for the finance base module's class kd.fi.bd.business.service.GLAccountBookService, written from this
// project's calls: the general ledger's books (gl_accountbook) of a business organisation. The stand-in keeps no link
// between business books and ledger books, so a business book finds the books of no organisation.
package kd.fi.bd.business.service;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class GLAccountBookService {

    public static Set<Long> queryGlAccountBook(String appId, Long bizBookId, Long bizOrgId) {
        Set<Long> bookIds = new HashSet<>();
        if (bizOrgId == null || bizOrgId == 0L) {
            return bookIds;
        }
        for (DynamicObject book : QueryServiceHelper.query("gl_accountbook", "id", new QFilter[]{new QFilter("org", "=", bizOrgId)})) {
            bookIds.add(book.getLong("id"));
        }
        return bookIds;
    }
}
