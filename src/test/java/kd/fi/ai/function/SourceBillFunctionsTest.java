/*
 * Checks the functions that read a property of a source bill reached through BOTP tracker rows.
 * GetSourceBillPropertyValue is called directly, by a single call and in a batch through execute.
 * GetSourceBillVCPropertyValue reaches the voucher per book type through ai_daptracker rows. A
 * batch of GetSubEntryVerticalAssData reads from two tables. Every row lives in MemoryEntityStore,
 * which is cleared after each test.
 */
package kd.fi.ai.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.ext.fi.ai.relation.BOTPRelationShip;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class SourceBillFunctionsTest {

    /**
     * Clearing matters because several tests save rows with the same ids, such as bill 501.
     */
    @AfterEach
    void clear() {
        MemoryEntityStore.clear();
    }

    /**
     * pairs alternate field name and value. For example, ("id", 401L, "billno", "XSDD-0007") sets
     * two fields, and an odd count fails at pairs[i + 1] with an index error.
     */
    private static void save(String entity, Object... pairs) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < pairs.length; i += 2) {
            object.set((String) pairs[i], pairs[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
    }

    @Test
    void sourceBillPropertyThroughTheRelation() {
        save("sm_salorder", "id", 401L, "billno", "XSDD-0007");
        save("im_saloutbill", "id", 501L, "billno", "XSCK-0012");
        // Two tracker rows chain sm_salorder 401 to im_saloutbill 501 to ar_finarbill 601, so the
        // call from 601 asking for sm_salorder crosses two links.
        save(BOTPRelationShip.TRACKER, "sbillentity", "sm_salorder", "sbillid", 401L, "tbillentity", "im_saloutbill", "tbillid", 501L);
        save(BOTPRelationShip.TRACKER, "sbillentity", "im_saloutbill", "sbillid", 501L, "tbillentity", "ar_finarbill", "tbillid", 601L);
        // getInstance returns a BOSUDFunction; the cast exposes execute for the batch call below.
        GetSourceBillPropertyValue function = (GetSourceBillPropertyValue) new GetSourceBillPropertyValue().getInstance(new ExpressionContext());
        assertEquals("XSDD-0007", function.call("ar_finarbill", 601L, "sm_salorder", "billno", 0));
        // A null property name is expected to throw rather than return null.
        assertThrows(RuntimeException.class, () -> function.call("ar_finarbill", 601L, "sm_salorder", null, 0));

        // Bill 601 reaches im_saloutbill in one link, while 602 has no tracker row, so its entry
        // in the result map is expected to be null. Results are read back by the same Function
        // objects.
        Function linked = new Function("GetSourceBillPropertyValue", Arrays.asList("ar_finarbill", 601L, "im_saloutbill", "billno", 0));
        Function unlinked = new Function("GetSourceBillPropertyValue", Arrays.asList("ar_finarbill", 602L, "im_saloutbill", "billno", 0));
        Map<Function, Object> result = function.execute(new LinkedHashSet<>(Arrays.asList(linked, unlinked)));
        assertEquals("XSCK-0012", result.get(linked));
        assertNull(result.get(unlinked));
    }

    @Test
    void eachCallKeepsItsOwnValue() {
        save("im_saloutbill", "id", 501L, "billno", "XSCK-0012");
        save(BOTPRelationShip.TRACKER, "sbillentity", "im_saloutbill", "sbillid", 501L, "tbillentity", "ar_finarbill", "tbillid", 603L);
        // Two voucher trackers for source bill 501 differ only by book type: 1 leads to voucher
        // 900 and 2 leads to voucher 901.
        save("ai_daptracker", "id", 801L, "sourcebillid", 501L, "booktype", 1L, "voucherid", 900L);
        save("ai_daptracker", "id", 802L, "sourcebillid", 501L, "booktype", 2L, "voucherid", 901L);
        save("gl_voucher", "id", 901L, "billno", "记-0102");
        // Voucher 900 is built by hand because it needs entry rows; seq is the collection size
        // after addNew, so it is 1 and then 2.
        DynamicObject ledgerVoucher = BusinessDataServiceHelper.newDynamicObject("gl_voucher");
        ledgerVoucher.set("id", 900L);
        ledgerVoucher.set("billno", "记-0058");
        for (String description : new String[]{"销售出库-应收", "销售出库-收入"}) {
            DynamicObject entry = ledgerVoucher.getDynamicObjectCollection("entries").addNew();
            entry.set("seq", ledgerVoucher.getDynamicObjectCollection("entries").size());
            entry.set("edescription", description);
        }
        SaveServiceHelper.save(new DynamicObject[]{ledgerVoucher});
        BOSUDFunction bill = new GetSourceBillPropertyValue().getInstance(new ExpressionContext());
        BOSUDFunction voucher = new GetSourceBillVCPropertyValue().getInstance(new ExpressionContext());
        assertEquals("XSCK-0012", bill.call("ar_finarbill", 603L, "im_saloutbill", "billno", 0));
        // The sixth argument picks the book type, so 1L reads voucher 900 and 2L reads voucher 901
        // for the same bill.
        assertEquals("记-0058", voucher.call("ar_finarbill", 603L, "im_saloutbill", "billno", 0, 1L, 0));
        assertEquals("记-0102", voucher.call("ar_finarbill", 603L, "im_saloutbill", "billno", 0, 2L, 0));
        // the row asked for, of the voucher's entry rows
        assertEquals("销售出库-收入", voucher.call("ar_finarbill", 603L, "im_saloutbill", "entries.edescription", 0, 1L, 2));
    }

    @Test
    void verticalAssistDataOfTwoSubEntryTablesInOneBatch() {
        // bd_customer gets an id and a name stored in column fname.
        MainEntityType customer = new MainEntityType("bd_customer");
        LongProp id = new LongProp();
        id.setName("id");
        customer.addProperty(id);
        TextProp name = new TextProp();
        name.setName("name");
        name.setAlias("fname");
        customer.addProperty(name);
        MemoryEntityStore.registerEntityType(customer);
        MemoryEntityStore.registerEntityType(new MainEntityType("ar_finarbill"));
        save("bd_customer", "id", 201L, "name", "华强贸易");
        save("bd_customer", "id", 202L, "name", "远洋物流");
        // Both tables hold entry 6011 with the same type column but name their value column
        // differently (fasstvalue, fpayee). In each Function, the table and the value column are
        // the third and fifth arguments.
        DB.execute(DBRoute.of("ai"), "create table t_ar_vasst_a (fentryid BIGINT, fasstype VARCHAR(50), fasstvalue VARCHAR(50))");
        DB.execute(DBRoute.of("ai"), "create table t_ar_vasst_b (fentryid BIGINT, fasstype VARCHAR(50), fpayee VARCHAR(50))");
        DB.execute(DBRoute.of("ai"), "insert into t_ar_vasst_a values (6011, 'bd_customer', '201')");
        DB.execute(DBRoute.of("ai"), "insert into t_ar_vasst_b values (6011, 'bd_customer', '202')");
        Function fromA = new Function("GetSubEntryVerticalAssData", Arrays.asList("bd_customer", 6011L, "t_ar_vasst_a", "fasstype", "fasstvalue", "ar_finarbill", "name"));
        Function fromB = new Function("GetSubEntryVerticalAssData", Arrays.asList("bd_customer", 6011L, "t_ar_vasst_b", "fasstype", "fpayee", "ar_finarbill", "name"));
        // Table A points at customer 201 and table B at 202, so one batch must keep each call's
        // table apart to give two different names.
        Map<Function, Object> result = new GetSubEntryVerticalAssData().execute(new LinkedHashSet<>(Arrays.asList(fromA, fromB)));
        assertEquals("华强贸易", result.get(fromA));
        assertEquals("远洋物流", result.get(fromB));
    }
}
