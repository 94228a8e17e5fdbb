/*
 * Rolls back fused voucher data in batches of at most 1000 ids. rollbackMergeData maps source bill
 * ids to voucher ids through the tracker entity and keeps only those no longer found in
 * gl_voucher. rollbackMergeDataByGlVoucher then deletes, per voucher id, the tracker rows, the
 * fused voucher entries and headers by batched SQL, and report rows with build state "0".
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.ext.fi.ai.DapVoucherUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class MergeUtil {
    public static void rollbackMergeData(Set<Object> idSet, String billType) {
        Set<Object> rollBackVoucherIds = new HashSet<>();
        int i = 0;
        int size = idSet.size();
        Set<Object> idcache = new HashSet<>(size);
        for (Object id : idSet) {
            idcache.add(id);
            // A batch runs when the counter reaches a multiple of 1000 or the last element, so
            // 2500 ids give batches of 1000, 1000 and 500. An empty set runs no query and passes
            // an empty set on.
            if (++i % 1000 != 0 && i != size) {
                continue;
            }

            Set<Long> voucherIdCache = new HashSet<>();

            List<QFilter> filterList = new ArrayList<>();
            filterList.add(new QFilter("sourcebillid", "in", idcache));
            DapVoucherUtil.addBillTypeFilter(billType,filterList);
            try (DataSet ds = QueryServiceHelper.queryDataSet("kd.fi.ai.util.MergeUtil.rollbackMergeData",
                    "ai_daptracker", "voucherid", filterList.toArray(new QFilter[0]), null)) {
                for (Row row : ds) {
                    Long voucherId = row.getLong("voucherid");
                    voucherIdCache.add(voucherId);
                }
            }

            // 仅回滚总账凭证已不存在的记录
            QFilter idFilter = new QFilter("id", "in", voucherIdCache);
            // Vouchers still present in gl_voucher are dropped here, so their tracker links and
            // fused data survive.
            voucherIdCache.removeAll(QueryServiceHelper.queryPrimaryKeys("gl_voucher", idFilter.toArray(), null, -1));
            rollBackVoucherIds.addAll(voucherIdCache);
            // The buffer is reused for the next batch.
            idcache.clear();
        }
        MergeUtil.rollbackMergeDataByGlVoucher(rollBackVoucherIds);
    }

    /**
     * 回滚融合数据
     */
    public static void rollbackMergeData(Set<Object> idSet) {
        rollbackMergeData(idSet,null);
    }



    /**
     * 回滚融合数据
     * gl_voucher id集合
     */
    public static void rollbackMergeDataByGlVoucher(Set<Object> voucherIdSet) {
        int i = 0;
        int size = voucherIdSet.size();
        Set<Object> idcache = new HashSet<>(size);
        for (Object id : voucherIdSet) {
            idcache.add(id);
            // Uses the same 1000-id batching as rollbackMergeData.
            if (++i % 1000 != 0 && i != size) {
                continue;
            }
            //删除凭证对应的跟踪记录
            QFilter trackeridFilter = new QFilter("voucherid", "in", idcache);
            DeleteServiceHelper.delete("ai_daptracker", new QFilter[]{trackeridFilter});
            // Each id becomes a one-element parameter row for the batched statements.
            List<Object[]> params = idcache.stream().map(l -> new Object[]{l}).collect(Collectors.toList());
            //清除总账凭证对应的融合凭证及其分录
            batchExecuteSql(DBRoute.of("gl"), "delete from t_ai_bizvoucherentry where fid in (select fid from t_ai_bizvoucher where fglvoucherid = ?)", params);
            batchExecuteSql(DBRoute.of("gl"), "delete from t_ai_bizvoucher where fglvoucherid =? ", params);
            QFilter repidFilter = new QFilter("glvoucher", "in", idcache);
            QFilter stateFilter = new QFilter("buildstate", "=", "0");
            // Only report rows with buildstate "0" are removed; the others stay.
            DeleteServiceHelper.delete("ai_buildreport", new QFilter[]{repidFilter, stateFilter});
            idcache.clear();

        }
    }

    private static void batchExecuteSql(DBRoute db, String sql, List<Object[]> params) {
        DB.executeBatch(db, sql, params);
    }
}
