/*
 * Checks that rolling back merge data for one bill type deletes the tracker and t_ai_bizvoucher
 * rows of bills whose ledger voucher is gone, and leaves the rest. Only voucher 6601 is saved.
 */
package kd.fi.ai.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class MergeUtilTest {

    /**
     * Saves a tracker row linking a bill to a voucher, and inserts the matching row keyed by the
     * bill id on the gl route.
     */
    private static void tracker(long billId, String billType, long voucherId) {
        DynamicObject tracker = BusinessDataServiceHelper.newDynamicObject("ai_daptracker");
        tracker.set("sourcebillid", billId);
        tracker.set("billtype", billType);
        tracker.set("voucherid", voucherId);
        SaveServiceHelper.save(new DynamicObject[]{tracker});
        DB.execute(DBRoute.of("gl"), "insert into t_ai_bizvoucher (fid, fglvoucherid) values (?,?)", billId, voucherId);
    }

    @Test
    void rollbackRemovesTheMergeRecordsOfLedgerVouchersThatNoLongerExist() {
        DynamicObject ledger = BusinessDataServiceHelper.newDynamicObject("gl_voucher");
        ledger.set("id", 6601L);
        SaveServiceHelper.save(new DynamicObject[]{ledger});
        tracker(6501, "mu_bill", 6601);
        tracker(6502, "mu_bill", 6602);
        tracker(6503, "mu_other", 6603);

        // 6502 is of mu_bill and its voucher 6602 was never saved, so its rows go. 6503 also lacks
        // its voucher but is of mu_other, so it stays.
        MergeUtil.rollbackMergeData(Set.of(6501L, 6502L, 6503L), "mu_bill");

        QFilter mine = new QFilter("sourcebillid", "in", List.of(6501L, 6502L, 6503L));
        assertEquals(List.of(6501L, 6503L), QueryServiceHelper.query("ai_daptracker", "sourcebillid", mine.toArray()).stream()
                .map(d -> d.getLong("sourcebillid")).sorted().collect(Collectors.toList()));
        // Three rows were inserted, so a count of 2 means exactly one was deleted.
        assertEquals(2, (int) DB.query(DBRoute.of("gl"), "select count(*) from t_ai_bizvoucher where fid in (6501, 6502, 6503)",
                resultSet -> resultSet.next() ? resultSet.getInt(1) : -1));
    }
}
