/*
 * Builds a bill entity type with a header and one entry in memory, then saves an event generation
 * rule whose single line takes amount and currency from that bill. It loads the rule back as a
 * model and checks the line group's query fields. Fixed source fields come first, then the
 * configured fields, each with an alias and a read position, and an order-by on the header key and
 * the entry key. A second test checks that merging field groups keeps entries with prefix-sharing
 * names apart.
 */
package kd.fi.v2.fah.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineGroup;
import kd.fi.v2.fah.models.event.eventrule.EventRuleModelCfg;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;

class EventRuleUtilsTest {

    @Test
    void savedRuleLoadsWithItsLineGroupFieldsAndAMissingFieldIsRefused() {
        // The bill type is registered in MemoryEntityStore before any rule helper is given it or
        // its name.
        BillEntityType bill = new BillEntityType();
        bill.setName("test_evtrule_bill");
        bill.addProperty(field(new LongProp(), "id"));
        bill.addProperty(field(new BasedataProp(), "org"));
        bill.addProperty(field(new BasedataProp(), "currency"));
        bill.addProperty(field(new DateProp(), "bizdate"));
        EntryType entry = new EntryType();
        entry.setName("entry");
        entry.setDisplayName(new LocaleString("entry"));
        entry.addProperty(field(new LongProp(), "id"));
        entry.addProperty(field(new AmountProp(), "amount"));
        // The entry is attached through an EntryProp named entry, the same name the rule's
        // sourceentry holds.
        bill.addProperty(new EntryProp("entry", entry));
        MemoryEntityStore.registerEntityType(bill);
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("fah_evt_gen_rule");
        rule.set("id", 88001L);
        // The group object carries only a number, set to the bill's entity name.
        DynamicObject group = new DynamicObject(null);
        group.set("number", bill.getName());
        rule.set("group", group);
        rule.set("sourceentry", "entry");
        rule.set("bizorg", "org");
        rule.set("bizdate", "bizdate");
        List<DynamicExtractFieldValueSetData> valueSets = new ArrayList<>();
        DynamicObject line = rule.getDynamicObjectCollection("evtrule_line").addNew();
        line.set("seq", 1);
        for (String prop : new String[]{"amount", "currency"}) {
            // Each value set is built for one bill field. Its branch id goes into the line field
            // named entry_ plus the field plus id, for example entry_amountid.
            DynamicExtractFieldValueSetData valueSet = FahAcctRuleUtils.getFieldValueCfg(bill, prop, 88001L, ExtractTypeEnum.SOURCE_FIELD, null, "fah_evt_gen_rule", prop);
            valueSets.add(valueSet);
            line.set("entry_" + prop + "id", valueSet.getBranchId());
        }
        ExtractFieldUtils.saveExtractFieldValueSet(valueSets);
        SaveServiceHelper.save(new DynamicObject[]{rule});

        EventRuleModelCfg model = EventRuleUtils.loadEventRuleModel(88001L);

        // A field name the bill type lacks yields null instead of a value set.
        assertNull(FahAcctRuleUtils.getFieldValueCfg(bill, "discount", 88001L, ExtractTypeEnum.SOURCE_FIELD, null, "fah_evt_gen_rule", "amount"));
        // The line's amount field resolves to the entry field's name, amount.
        assertEquals("amount", model.getEventRuleLineCfgs().get(0).fetchAmountNumber());
        EventRuleLineGroup lineGroup = model.getEventRuleLineGroups().get(0);
        List<String> fields = new ArrayList<>();
        for (FieldAliasInfo info : lineGroup.getFieldAliasInfos()) {
            fields.add(info.getQueryFieldNumber() + " " + info.getAlias() + " " + info.getReadPos());
        }
        // Five fixed fields take positions 0 to 4. Then currency, a header field, becomes f5 at
        // position 5, and amount, an entry field, becomes entry.amount as f6 at position 6.
        assertEquals("[id srcbill_pk 0, billno srcbill_num 1, org srcbill_orgnum 2, bizdate srcbill_bizdate 3, entry.id srcbill_entrypk 4, currency f5 5, entry.amount f6 6]", fields.toString());
        assertEquals("id,entry.id", lineGroup.getOrderBy());
    }

    @Test
    void siblingEntriesWhoseNamesShareAPrefixKeepTheirOwnLineGroups() {
        Map<String, Set<String>> fieldGroups = new HashMap<>();
        fieldGroups.put("entry", new TreeSet<>(Set.of("amount")));
        fieldGroups.put("entry1", new TreeSet<>(Set.of("amount1")));

        // entry and entry1 share a prefix, yet each stays its own key with only its own fields.
        assertEquals(Map.of("entry", Set.of("amount"), "entry1", Set.of("amount1")), EventRuleUtils.mergeFieldGroup(fieldGroups));
    }

    /**
     * Names the property, uses the name as its display name, and marks it as primary key only when
     * the name is id.
     */
    private static DynamicProperty field(DynamicProperty property, String name) {
        property.setName(name);
        property.setDisplayName(new LocaleString(name));
        property.setPrimaryKey("id".equals(name));
        return property;
    }
}
