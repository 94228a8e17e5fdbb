/*
 * Tests the check that holds an event until its pre-event reaches a required state. A relation
 * links an event class to a pre-event class by matching "contract" values and names the required
 * pre status. checkPreEvent takes event ids and reports a pass, or a failure whose message names
 * the held events. Events are written through the save helper and also as raw rows in t_ai_event
 * and t_ai_event_index. A voucher for a pre-event is given by a t_ai_daptracker row.
 */
package kd.fi.ai.event.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ai.enums.EventPreStatusEnum;
import kd.fi.ai.event.AiEventUtil;

class AiEventValidatorUtilTest {

    /**
     * Saves an old-app event class (appversion "0") whose id and master id are equal, with one
     * field "contract" of field type "1".
     */
    private static void eventClass(long id, String number) {
        DynamicObject eventClass = BusinessDataServiceHelper.newDynamicObject("ai_eventclass");
        eventClass.set("id", id);
        eventClass.set("masterid", id);
        eventClass.set("number", number);
        eventClass.set("appversion", "0");
        DynamicObject field = BusinessDataServiceHelper.newDynamicObject("ai_eventclass_field");
        field.set("fieldname", "contract");
        field.set("fieldtype", "1");
        DynamicObjectCollection fields = new DynamicObjectCollection();
        fields.add(field);
        eventClass.set("fieldentryentity", fields);
        SaveServiceHelper.save(new DynamicObject[]{eventClass});
    }

    /**
     * Makes class classId depend on pre class preClassId wherever the two contract values are
     * equal. The pre model is given only by its master id.
     */
    private static void relation(long classId, long preClassId, EventPreStatusEnum preStatus) {
        DynamicObject preModel = BusinessDataServiceHelper.newDynamicObject("fah_ext_datamodel");
        preModel.set("masterid", preClassId);
        DynamicObject relation = BusinessDataServiceHelper.newDynamicObject("fah_ext_datamodel_rat");
        relation.set("datamodel", classId);
        relation.set("predatamodel", preModel);
        relation.set("predatafield", "contract");
        relation.set("datafield", "contract");
        relation.set("prestatus", preStatus.getValue());
        SaveServiceHelper.save(new DynamicObject[]{relation});
    }

    /**
     * Writes each event with status "1" both through the save helper and as raw t_ai_event and
     * t_ai_event_index rows, so that entity loads and SQL queries both find it with its contract
     * value.
     */
    private static void event(long id, String number, long classId, String contract) {
        DynamicObject eventClass = BusinessDataServiceHelper.newDynamicObject("ai_eventclass");
        eventClass.set("masterid", classId);
        DynamicObject event = BusinessDataServiceHelper.newDynamicObject("ai_event");
        event.set("id", id);
        event.set("number", number);
        event.set("eventclass", eventClass);
        event.set("status", "1");
        event.set("contract", contract);
        SaveServiceHelper.save(new DynamicObject[]{event});
        DB.execute(DBRoute.of("ai"), "insert into t_ai_event (fid, feventclassid, fstatus) values (?,?,?)", id, classId, "1");
        DB.execute(DBRoute.of("ai"), "insert into t_ai_event_index values (?,?,?,?)", id, classId, "contract", contract);
        DynamicObject index = BusinessDataServiceHelper.newDynamicObject("ai_event_index");
        index.set("eventid", id);
        index.set("eventclassid", classId);
        index.set("fieldname", "contract");
        index.set("fieldvalue", contract);
        SaveServiceHelper.save(new DynamicObject[]{index});
    }

    @Test
    void eventsWaitForTheVoucherOfTheirPreEventAndAreHeldByTheirBlock() {
        eventClass(4300, "tv_income");
        eventClass(4310, "tv_contract");
        relation(4300, 4310, EventPreStatusEnum.VOUCHER);
        event(4101, "PRE-1", 4310, "K-1");
        event(4102, "PRE-2", 4310, "K-2");
        event(4201, "EV-1", 4300, "K-1");
        event(4202, "EV-2", 4300, "K-2");
        // A tracker row for PRE-1 (4101) stands for its voucher. PRE-2 (4102) has none yet.
        DB.execute(DBRoute.of("ai"), "insert into t_ai_daptracker values (4901, 4101, 'ai_event', 'submit', 4701)");

        // EV-1 shares contract K-1 with PRE-1, which has a voucher, so it passes.
        assertTrue(AiEventValidatorUtil.checkPreEvent(Set.of(4201L)).isStatus());
        ValidatorResultData held = AiEventValidatorUtil.checkPreEvent(Set.of(4202L));
        assertFalse(held.isStatus());
        // PRE-2, the pre-event of EV-2, has no voucher, so only EV-2 is named.
        assertTrue(held.getMessage().contains("EV-2") && !held.getMessage().contains("EV-1"), held.getMessage());
        // For a held event, checkEventIfBlock gives the value of the pre status it waits for, here
        // VOUCHER.
        assertEquals(EventPreStatusEnum.VOUCHER.getValue(), AiEventUtil.checkEventIfBlock(Set.of(4202L)));

        // Asked about pre-event 4102, the block map has the held event 4202 as its only value. Its
        // keys are what deleteEventBlock takes.
        Map<Long, Long> blocks = AiEventUtil.getEventBlockEventInfo(List.of(4102L));
        assertEquals(List.of(4202L), List.copyOf(blocks.values()));
        assertTrue(AiEventUtil.deleteEventBlock(blocks.keySet()));
        // After the blocks are deleted and PRE-2 gets a tracker row too, EV-2 passes.
        DB.execute(DBRoute.of("ai"), "insert into t_ai_daptracker values (4902, 4102, 'ai_event', 'submit', 4702)");
        assertTrue(AiEventValidatorUtil.checkPreEvent(Set.of(4202L)).isStatus());
    }

    @Test
    void anEventWhosePreEventWasNeverMadeIsHeldForTheMissingEvent() {
        eventClass(5300, "tw_income");
        eventClass(5310, "tw_contract");
        // Here the pre class only needs an event to exist, not a voucher.
        relation(5300, 5310, EventPreStatusEnum.EVENT);
        // No event of class 5310 with contract K-9 is ever saved.
        event(5201, "EW-1", 5300, "K-9");

        ValidatorResultData held = AiEventValidatorUtil.checkPreEvent(Set.of(5201L));

        assertFalse(held.isStatus());
        // The message names the held event and contains the phrase for missing pre-event data.
        assertTrue(held.getMessage().contains("EW-1") && held.getMessage().contains("未产生外部数据"), held.getMessage());
    }

    @Test
    void inABatchOnlyTheEventWhosePreEventIsMissingIsHeld() {
        eventClass(6300, "tx_income");
        eventClass(6310, "tx_contract");
        relation(6300, 6310, EventPreStatusEnum.EVENT);
        event(6101, "PRE-X1", 6310, "K-1");
        event(6201, "EX-1", 6300, "K-1");
        event(6202, "EX-2", 6300, "K-2");

        // EX-1 finds PRE-X1 through K-1, but EX-2 has no pre-event with K-2. The batch therefore
        // fails and names only EX-2.
        ValidatorResultData held = AiEventValidatorUtil.checkPreEvent(Set.of(6201L, 6202L));

        assertFalse(held.isStatus());
        assertTrue(held.getMessage().contains("EX-2") && !held.getMessage().contains("EX-1"), held.getMessage());
    }
}
