/*
 * Builds a voucher template with one business group holding one entry that carries an account
 * number, an assist-item map and a cash-flow id. It serialises the template to JSON, reads it
 * back, and checks that re-serialising gives the same JSON and that each nested part keeps its
 * value and type.
 */
package kd.fi.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class VCHTemplateTest {

    @Test
    void templateJsonRoundTripKeepsEntriesAccountsAssistAndCashFlow() {
        VCHTemplate template = new VCHTemplate();
        template.setBillNo("VT-0001");
        template.setSourceBill("im_saloutbill");
        VchTplEntry entry = new VchTplEntry();
        entry.setSeq(1);
        VchTplAccts accts = new VchTplAccts();
        accts.setAcctNumber("1122");
        entry.setAcctsSet(accts);
        VchTplAsst asst = new VchTplAsst();
        VchTplAcctItemMap itemMap = new VchTplAcctItemMap();
        itemMap.setItemClass("bd_customer");
        asst.setItemClassMaps(new ArrayList<>(List.of(itemMap)));
        entry.setAsst(asst);
        VchTplCashflow cashflow = new VchTplCashflow();
        cashflow.setConstid(1001L);
        entry.setCashflow(cashflow);
        VchTplBizGroup group = new VchTplBizGroup();
        group.setVchEntrys(new ArrayList<>(List.of(entry)));
        template.setBizGroups(new ArrayList<>(List.of(group)));

        // serializeToString returns a map, and only the text under Key_Json is used.
        // deserializeFromString is given null as its second argument.
        String json = template.serializeToString().get(VCHTemplate.Key_Json);
        VCHTemplate back = VCHTemplate.deserializeFromString(json, null);

        // Comparing the JSON of the round trip checks every serialised field at once. The asserts
        // after it check the nested objects by value and by class.
        assertEquals(json, back.serializeToString().get(VCHTemplate.Key_Json));
        VchTplEntry backEntry = back.getBizGroups().get(0).getVchEntrys().get(0);
        assertEquals("1122", backEntry.getAcctsSet().getAcctNumber());
        assertInstanceOf(VchTplAcctItemMap.class, backEntry.getAsst().getItemClassMaps().get(0));
        assertEquals(1001L, backEntry.getCashflow().getConstid());
    }
}
