/*
 * Finds which of the requested auxiliary-item type ids are not configured on a given account. The
 * account's check-item types are read from bd_accountview once per thread. The resulting set is
 * kept in ThreadCache under a key derived from the account id, and later calls for the same
 * account in that thread reuse it without querying.
 */
package kd.fi.ai.accsys;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.cache.ThreadCacheKey;

public class AcctAsstUtil {

    // 科目核算项属性实体标识
    private static final String ENTITY_BD_ACCOUNTVIEW = "bd_accountview";
    // 科目核算项属性 字段标识
    private static final String FIELD_BD_ACCOUNTVIEW = "id,masterid,checkitementry.asstactitem asstactitem";

    /**
     * 筛选会计科目下不存在的核算项类型
     */
    public static Set<Long> filterNotExistAsstTypeInAcct(Long acctId, Set<Long> asstTypeIds) {

        Set<Long> notExistSet = new HashSet<Long>(16);
        // Null or empty input returns an empty set at once, without touching the cache or the
        // database.
        if (asstTypeIds == null || asstTypeIds.isEmpty()) {
            return notExistSet;
        }

        // 按科目缓存其核算项类型
        Set<Long> existSet = (Set<Long>)ThreadCache.get(ThreadCacheKey.getAccountAsstTypeIdKey(acctId), () -> {
            QFilter idFilter = new QFilter("id", "=", acctId);
            try (DataSet ds = QueryServiceHelper.queryDataSet("AcctAssstUtil.filterExistAsstTypeInAcct",
                    ENTITY_BD_ACCOUNTVIEW, FIELD_BD_ACCOUNTVIEW, new QFilter[] { idFilter }, null)) {
                Iterator<Row> iter = ds.iterator();
                Row row = null;
                Set<Long> acctAsstTypeIds = new HashSet<Long>(16);
                while (iter.hasNext()) {
                    row = iter.next();
                    // Each check-item entry row adds one type id; repeated types collapse into one
                    // set element.
                    acctAsstTypeIds.add(row.getLong("asstactitem"));
                }

                return acctAsstTypeIds;
            }
        });

        // Example: the account has types {1, 2} and the request is {2, 3}, so only 3 is added and
        // {3} is returned.
        Iterator<Long> asstIter = asstTypeIds.iterator();
        while (asstIter.hasNext()) {
            Long asstId = asstIter.next();
            if (!existSet.contains(asstId)) {
                notExistSet.add(asstId);
            }
        }

        return notExistSet;
    }

}
