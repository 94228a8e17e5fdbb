/*
 * Runs the write-back plugin against a real table. After a Submit passes validation, the plugin
 * writes each bill's voucher number into fvouchernumber. A Delete then blanks the number of only
 * the bills it is given. The table name comes from the entity's alias t_test_wbbill.
 */
package kd.fi.ai.writeback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.MainEntityType;
import kd.bos.ext.fi.ai.Voucher;
import kd.bos.ext.fi.ai.VoucherOperation;
import kd.bos.servicehelper.MemoryEntityStore;

class DapBillWriteBackVoucherTest {

    /**
     * Reads a bill's stored number, returning "missing" when no row exists, so a lost row is not
     * mistaken for a cleared one.
     */
    private static String number(long billId) {
        return DB.query(DBRoute.of("ai"), "select fvouchernumber from t_test_wbbill where fid = ?", new Object[]{billId},
                resultSet -> resultSet.next() ? resultSet.getString(1) : "missing");
    }

    @Test
    void submitWritesTheVoucherNumberAndDeleteTheDisableStatus() {
        MainEntityType type = new MainEntityType("test_wbbill");
        type.setAlias("t_test_wbbill");
        MemoryEntityStore.registerEntityType(type);
        DB.execute(DBRoute.of("ai"), "create table t_test_wbbill (fid BIGINT PRIMARY KEY, fvouchernumber VARCHAR(200))");
        // Both rows start with a null number.
        DB.execute(DBRoute.of("ai"), "insert into t_test_wbbill (fid) values (1), (2)");
        DapBillWriteBackVoucher plugin = new DapBillWriteBackVoucher();
        Map<Long, Voucher> billToVch = Map.of(1L, new Voucher("V-1"), 2L, new Voucher("V-2"));

        assertTrue(plugin.validate(VoucherOperation.Submit, "test_wbbill", billToVch).isEmpty());
        plugin.writeBack(VoucherOperation.Submit, "test_wbbill", billToVch);
        assertEquals("V-1", number(1));
        assertEquals("V-2", number(2));

        plugin.writeBack(VoucherOperation.Delete, "test_wbbill", Map.of(2L, new Voucher("V-2")));
        assertEquals("V-1", number(1));
        // Delete leaves an empty string rather than null, and bill 1, absent from the map, keeps
        // V-1.
        assertEquals("", number(2));
    }
}
