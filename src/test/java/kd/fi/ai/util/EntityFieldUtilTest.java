/*
 * Checks how formula fields are tied to the entries of a bill. The test bill has a head field, two
 * entries and a sub-entry with known display names. `VchTemplEntryFieldInfo` groups the fields of
 * each formula by the entity that holds them and reports when one formula spans more than one
 * entity. `EntityFieldUtil.validateDiffEntry` accepts a formula whose fields sit in one entry and
 * its sub-entries. It returns a message when fields sit in different entries, or when they differ
 * from the entry already recorded for another form in the cache string.
 */
package kd.fi.ai.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.property.TextProp;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.fi.ai.VchReturnData;
import kd.fi.ai.VchTemplEntryFieldInfo;
import kd.fi.ai.VchTplExpression;

class EntityFieldUtilTest {

    /** A bill with the head field billno, entry "entry1" (amount, sub-entry "sub1" with qty) and entry "entry2" (fee). */
    private static MainEntityType bill(String name) {
        MainEntityType bill = new MainEntityType(name);
        bill.addProperty(field("billno"));
        EntityType entry1 = entry(new EntryType(), "entry1", "amount");
        EntityType sub1 = entry(new SubEntryType(), "sub1", "qty");
        entry1.addProperty(new SubEntryProp("sub1", sub1));
        EntryProp prop1 = new EntryProp("entry1", entry1);
        prop1.setDisplayName(new LocaleString("收款明细"));
        bill.addProperty(prop1);
        EntryProp prop2 = new EntryProp("entry2", entry(new EntryType(), "entry2", "fee"));
        prop2.setDisplayName(new LocaleString("费用明细"));
        bill.addProperty(prop2);
        MemoryEntityStore.registerEntityType(bill);
        return bill;
    }

    /**
     * The same helper fills an entry or a sub-entry type with its name and one text field.
     */
    private static EntityType entry(EntityType entry, String name, String field) {
        entry.setName(name);
        entry.addProperty(field(field));
        return entry;
    }

    private static TextProp field(String name) {
        TextProp prop = new TextProp();
        prop.setName(name);
        return prop;
    }

    /**
     * Every call validates against the bill `ai_efu_validate`. The cache value holds entries
     * already chosen by other forms, written as `{formId:entryName}`.
     */
    private static VchReturnData validate(String formId, String formula, String cacheValue) {
        VchTplExpression expression = new VchTplExpression();
        expression.setExpression(formula);
        return EntityFieldUtil.validateDiffEntry(expression, formId, "ai_efu_validate", cacheValue);
    }

    @Test
    void entryFieldInfoGroupsTheFormulasFieldsByEntityAndSeesCrossEntities() {
        VchTemplEntryFieldInfo info = new VchTemplEntryFieldInfo(1, bill("ai_efu_info"));
        VchTplExpression scope = new VchTplExpression();
        // `amount` belongs to entry1 and `qty.unit` to sub-entry sub1. The grouping keeps the full
        // dotted name under sub1.
        scope.setExpression("amount > 0 and qty.unit <> 'x'");
        info.setDatascope(scope);
        info.setExplanation("{amount}");

        assertEquals(Map.of("entry1", Set.of("amount"), "sub1", Set.of("qty.unit")), info.getEntryFields().get("datascope"));
        // The data scope spans entry1 and sub1, which makes the info cross-entity. Once the scope
        // is removed, only the explanation's `amount` in entry1 remains, so it no longer is.
        assertTrue(info.isCrossEntity());
        info.getEntryFields().remove("datascope");
        assertFalse(info.isCrossEntity());
        // The explanation field is reported under `description` with the display name of its
        // entry, 收款明细.
        assertEquals(Map.of("description", Set.of("收款明细")), info.getFieldAndEntityInfo());
    }

    @Test
    void validateDiffEntryAcceptsOneEntryAndFlagsMixedOrChangedEntries() {
        bill("ai_efu_validate");
        // `amount` sits in entry1 and `qty` in entry1's sub-entry sub1. They count as one entry,
        // named entry1, with no message.
        VchReturnData one = validate("ai_amount", "{amount}{qty}", null);
        assertEquals("entry1", one.getEntryName());
        assertNull(one.getMessage());

        // `amount` (entry1) and `fee` (entry2) are in different entries, so the formula itself is
        // rejected.
        assertEquals("摘要取值表达式中已配置的字段存在跨分录的情况，请检查", validate("ai_amount", "{amount}{fee}", null).getMessage());
        // The cache records entry1 for `ai_explanation`, but this formula for `ai_amount` uses
        // entry2. The message names both entries by display name.
        assertEquals("表达式中配置的分录：“费用明细”和已配置的分录：“收款明细”不一致，请检查。",
                validate("ai_amount", "{fee}", "{ai_explanation:entry1}").getMessage());
        // the same form may change its own entry; a head field belongs to no entry
        assertNull(validate("ai_explanation", "{fee}", "{ai_explanation:entry1}").getMessage());
        // `billno` is a head field, so no entry name is reported and the cached entry is not
        // contradicted.
        assertNull(validate("ai_amount", "{billno}", "{ai_explanation:entry1}").getEntryName());
    }
}
