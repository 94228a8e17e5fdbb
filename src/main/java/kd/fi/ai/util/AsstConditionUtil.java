/*
 * Checks whether one base data record, such as a bank or cash account, may be used for a given
 * accounting org and book type. isCommitCondition collects the orgs linked to that org through the
 * accounting systems of its account books. It then runs a single existence query that combines the
 * platform base data filter with status, enable, org, account-status and id conditions. isBank
 * lists the entity keys treated as bank or cash accounts.
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

/**
 * 类描述：单据辅助与后台辅助数据过滤条件处理工具
 */
public class AsstConditionUtil {
    private AsstConditionUtil() {
        throw new IllegalStateException("Utility class");
    }
    /**
     * 单据辅助与后台辅助数据过滤 如果校验合法返回true反之返回false
     *
     * @param baseEntityKey
     *            实体
     * @param orgId
     *            会计主体
     * @param bookTypeId
     *            账簿类型
     * @param acctItem
     *            核算项目
     * @return 如果校验合法返回true反之返回false
     */
    public static boolean isCommitCondition(String baseEntityKey, Long orgId,
                                            Long bookTypeId, Object acctItem) {
        Set<Long> accountingSysIds = new HashSet<>();
        List<QFilter> qFilters = new ArrayList<>();

        // 过滤条件设置
        if (orgId == 0) {
            return false;
        } else {
            QFilter filter =
                    BaseDataServiceHelper.getBaseDataFilter(baseEntityKey, orgId);
            if (filter != null) {
                qFilters.add(filter);
            }
        }

        // 按数据状态过滤
        qFilters.add(new QFilter("status", "=", "C"));

        // 可用的数据
        qFilters.add(new QFilter("enable", "=", "1"));

        // 根据会计主体和账簿类型查询核算体系
        List<QFilter> booksQfilters = new ArrayList<>();
        booksQfilters.add(new QFilter("org", "=", orgId));
        // A book type of zero means any book type of the org.
        if (bookTypeId != 0) {
            booksQfilters.add(new QFilter("bookstype", "=", bookTypeId));
        }

        DynamicObjectCollection books = QueryServiceHelper.query("gl_accountbook",
                "accountingsys.id id", booksQfilters.toArray(new QFilter[0]));

        for (DynamicObject book : books) {
            accountingSysIds.add(book.getLong("id"));
        }

        // 根据核算体系上制定的会计主体，去该核算体系的业务单元上查询会计主体，然后查询业务单元
        Set<Long> orgIdSet = new HashSet<>(16);

        // Each accounting system adds the org itself plus every business org whose row names that
        // org as its accounting org. For example, org 100 with rows 100→200 and 300→400 yields
        // {100, 200}. If no book matches, the set stays empty.
        for (Long accountingSysId : accountingSysIds) {
            DynamicObject accountingsys = BusinessDataServiceHelper.loadSingleFromCache(accountingSysId,
                    "bd_accountingsys", "bizorgentry.bizacctorg,bizorgentry.bizorg");
            DynamicObjectCollection bizOrgEntry = accountingsys.getDynamicObjectCollection("bizorgentry");
            orgIdSet.add(orgId);
            for (DynamicObject bizOrgRow : bizOrgEntry) {
                if (orgId != null && orgId.equals(bizOrgRow.getLong("bizacctorg.id"))) {
                    orgIdSet.add(bizOrgRow.getLong("bizorg.id"));
                }
            }
        }
        QFilter orgFilter = new QFilter("openorg", "in", orgIdSet);
        boolean hasOrgFilterFlag = false;
        // When the platform base data filter is on id, the org filter is attached to it with or,
        // so a record can pass through either one; otherwise the org filter is added as a separate
        // condition.
        for (QFilter qFilter : qFilters) {
            if ("id".equals(qFilter.getProperty())) {
                qFilter.or(orgFilter);
                hasOrgFilterFlag = true;
                break;
            }
        }
        if (!hasOrgFilterFlag) {
            qFilters.add(orgFilter);
        }
        // Cash accounts are checked by close status; all other entities are checked by account
        // status.
        if (baseEntityKey.equals("cas_accountcash")) {
            qFilters.add(new QFilter("closestatus", "=", "0"));
        } else {
            qFilters.add(new QFilter("acctstatus", "=", "normal"));
        }
        // This filter is added last, so the id search above can only find the platform filter.
        qFilters.add(new QFilter("id", "=", acctItem));

        return QueryServiceHelper.exists(baseEntityKey,
                qFilters.toArray(new QFilter[0]));

    }
    public static boolean isBank(String entityName) {
        return "bd_accountbanks".equals(entityName) || "cas_accountcash".equals(entityName)
                || "am_accountbank".equals(entityName) ;
    }

}
