/*
 * Reads accounting-system setup data through the query service. One query finds the account book
 * of an accounting org, and another finds the relation rows that link a business org to other
 * orgs. Each method runs a single query and returns its result as it is.
 */
package kd.fi.ai.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AccSysConfigsReader {
    public static final String BOS_ORG_ORGRELATION = "bos_org_orgrelation";
    public static final String BOS_ORG_TYPERELATION = "bos_org_typerelation";
    public static final String BOS_USER = "bos_user";
    @Deprecated
    private static String selectFields = "id,org.id org,bookstype.id bookstype,curperiod.id curperiod,startperiod.id startperiod,accounttable.id accounttable,periodtype.id periodtype,defaultvouchertype.id defaultvouchertype,basecurrency.id basecurrency,exratetable.id exratetable";

    /**
     * Finds the book of the given org whose book type has account type "1", reading the fixed
     * field list; queryOne gives back a single row.
     */
    public static DynamicObject getBookFromAccSys(long accorg) {
        QFilter accOrgFilter = new QFilter("org", "=", accorg);
        QFilter accountTypeFilter = new QFilter("bookstype.accounttype", "=", "1");
        return getBookFromAccSys(selectFields, new QFilter[]{accountTypeFilter, accOrgFilter});
    }

    public static DynamicObject getBookFromAccSys(String selectField, QFilter[] qf) {
        DynamicObject accountBooksInfo = QueryServiceHelper.queryOne(
                "gl_accountbook",
                selectField,
                qf);
        return accountBooksInfo;
    }


    public static DynamicObjectCollection getAccOrgFromBizOrg(Long bizOrg) {
        // Keeps only relations whose type relation target type is "10", and returns the source org
        // type under the alias orgtype.
        QFilter typeFilter = new QFilter("typerelation.totype", "=", "10");
        QFilter fromOrgFilter = new QFilter("fromorg", "=", bizOrg);

        DynamicObjectCollection bizOrgInfo = QueryServiceHelper.query(
                        BOS_ORG_ORGRELATION,
                        "fromorg,toorg,typerelation,typerelation.fromtype orgtype,id",
                        new QFilter[]{fromOrgFilter, typeFilter});
        return bizOrgInfo;
    }
}
