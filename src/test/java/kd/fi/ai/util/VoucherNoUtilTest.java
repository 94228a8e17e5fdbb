/*
 * Checks how VoucherNoUtil maps bill ids, as strings, to the voucher numbers of the given bill
 * type, drawing on both t_ai_daptracker and t_fah_evt_tracker. Each voucher from 7901 to 7905 is
 * saved with "V-" plus its id as its number.
 */
package kd.fi.ai.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class VoucherNoUtilTest {

    private static void voucher(long id, String number) {
        DynamicObject voucher = BusinessDataServiceHelper.newDynamicObject("gl_voucher");
        voucher.set("id", id);
        voucher.set("billno", number);
        SaveServiceHelper.save(new DynamicObject[]{voucher});
    }

    @Test
    void billsGetTheNumbersOfTheirTrackedVouchers() {
        // Rows are inserted by column position: row id, bill id, bill type, a text code, voucher
        // id.
        DB.execute(DBRoute.of("ai"), "insert into t_ai_daptracker values (7101, 71, 'test_bill', 'submit', 7901)");
        DB.execute(DBRoute.of("ai"), "insert into t_ai_daptracker values (7102, 72, 'test_bill', 'submit', 7902)");
        // Bill 72 has two rows for the same voucher 7902 and still maps to one number.
        DB.execute(DBRoute.of("ai"), "insert into t_ai_daptracker values (7103, 72, 'test_bill', 'audit', 7902)");
        DB.execute(DBRoute.of("ai"), "insert into t_ai_daptracker values (7104, 73, 'other_bill', 'submit', 7903)");
        // Of the two t_fah_evt_tracker rows, the one with code '4' is expected in the result and
        // the one with '2' is not.
        DB.execute(DBRoute.of("ai"), "insert into t_fah_evt_tracker values (7105, 74, 'test_bill', '4', 7904)");
        DB.execute(DBRoute.of("ai"), "insert into t_fah_evt_tracker values (7106, 75, 'test_bill', '2', 7905)");
        for (long id = 7901; id <= 7905; id++) {
            voucher(id, "V-" + id);
        }

        Map<String, String> numbers = VoucherNoUtil.getVoucherNumber(List.of("71", "72", "73", "74", "75"), "test_bill");

        assertEquals("V-7901", numbers.get("71"));
        assertEquals("V-7902", numbers.get("72"));
        assertEquals("V-7904", numbers.get("74"));
        // 73 is tracked only under other_bill, so it has no entry.
        assertFalse(numbers.containsKey("73"));
        assertFalse(numbers.containsKey("75"));
        // An empty id list yields null, not an empty map.
        assertNull(VoucherNoUtil.getVoucherNumber(List.of(), "test_bill"));
    }
}
