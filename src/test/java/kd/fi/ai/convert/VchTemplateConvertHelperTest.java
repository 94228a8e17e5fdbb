/*
 * Tests exporting a voucher template to XML and importing it back. convertToXML writes the base
 * data the template refers to, such as accounts and cash-flow items, by their numbers. formatXML
 * parses the XML, finds that data again by number and rebuilds the template record. A template
 * whose account mapping id has no record is exported, but the import fails with a KDBizException.
 */
package kd.fi.ai.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.VchTplAccts;
import kd.fi.ai.VchTplBizGroup;
import kd.fi.ai.VchTplCashflow;
import kd.fi.ai.VchTplEntry;
import kd.fi.ai.util.DapFileUtil;

class VchTemplateConvertHelperTest {

    /**
     * Registers an entity type in the in-memory store with an id primary key and a name property.
     * The name property is multilingual when withName is true.
     */
    private static void register(String name, boolean withName) {
        MainEntityType type = new MainEntityType(name);
        LongProp id = new LongProp();
        id.setName("id");
        id.setPrimaryKey(true);
        type.addProperty(id);
        TextProp prop = withName ? new MuliLangTextProp() : new TextProp();
        prop.setName("name");
        type.addProperty(prop);
        MemoryEntityStore.registerEntityType(type);
    }

    /**
     * Saves a record with the given id, number and name, and returns it.
     */
    private static DynamicObject save(String entity, Object id, String number, String name) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        object.set("id", id);
        object.set("number", number);
        object.set("name", name);
        SaveServiceHelper.save(new DynamicObject[]{object});
        return object;
    }

    /**
     * Builds an unsaved template record whose one entry uses the given account setting,
     * explanation "receivable" and fixed cash-flow item 93001, on account table 90801. Each call
     * saves org 91001 again as the creating org.
     */
    private static DynamicObject template(long id, VchTplAccts accts) {
        VchTplEntry entry = new VchTplEntry();
        entry.setSeq(1);
        entry.setAcctsSet(accts);
        entry.setExplanationSet("receivable");
        VchTplCashflow cashflow = new VchTplCashflow();
        cashflow.setSourcetype("fix");
        cashflow.setConstid(93001L);
        entry.setCashflow(cashflow);
        VchTplBizGroup group = new VchTplBizGroup();
        group.setVchEntrys(new ArrayList<>(List.of(entry)));
        VCHTemplate vch = new VCHTemplate();
        vch.setAcctTableId(90801L);
        vch.setBizGroups(new ArrayList<>(List.of(group)));
        DynamicObject template = BusinessDataServiceHelper.newDynamicObject("ai_vchtemplate");
        template.set("id", id);
        template.set("number", "T-" + id);
        template.set("name", "template " + id);
        template.set("createorg", save("bos_org", 91001L, "T-ORG", "org"));
        template.set("fxml", vch.serializeToString().get(VCHTemplate.Key_Json));
        return template;
    }

    @Test
    void templateWrittenToXmlIsReadBackWithItsBaseDataFoundByNumberAndAMissingMappingIsRefused() {
        register("ai_vchtemplate", true);
        register("bd_accountview", false);
        register("ai_accountmaptype", false);
        save("bd_accounttable", 90801L, "T-TB", "table");
        DynamicObject account = save("bd_accountview", 99001L, "T-1122", "receivable account");
        account.set("accounttable", 90801L);
        save("bd_cashflowitem", 93001L, "T-CI", "cash item");
        VchTplAccts fix = new VchTplAccts();
        fix.setSourcetype("fix");
        fix.setConstid(99001L);
        // The imported record's createorg is checked against this org id, which is given to
        // DapFileUtil before export and import.
        DapFileUtil.setOrgId(91001L);

        String xml = VchTemplateConvertHelper.convertToXML("ai_vchtemplate", template(96001L, fix));
        // The XML must name both the account and the cash-flow item by number. The full XML is the
        // failure message.
        assertTrue(xml.contains("<number>T-1122</number>") && xml.contains("<number>T-CI</number>"), xml);
        DynamicObject back = (DynamicObject) VchTemplateConvertHelper.formatXML("ai_vchtemplate", xml);
        assertEquals("T-96001", back.getString("number"));
        assertEquals("template 96001", back.getString("name"));
        assertEquals(91001L, back.getLong("createorg"));
        VchTplEntry entry = VCHTemplate.deserializeFromString(back.getString("fxml"), null).getBizGroups().get(0).getVchEntrys().get(0);
        assertEquals("receivable", entry.getExplanationSet());
        // The fixed account 99001 comes back as the first item of the entry's account list.
        assertEquals(99001L, entry.getAcctsSet().getVchTplAcccounts().getItems().get(0).getAccountid());
        assertEquals(93001L, entry.getCashflow().getConstid());

        // A mapping-sourced account that points at 97999, an id with no saved record.
        VchTplAccts missing = new VchTplAccts();
        missing.setSourcetype("mapping");
        missing.setMappingid(97999L);
        String badXml = VchTemplateConvertHelper.convertToXML("ai_vchtemplate", template(96002L, missing));
        // The export succeeds, and only formatXML throws.
        assertEquals("科目影响因素不存在，请先维护科目影响因素。",
                assertThrows(KDBizException.class, () -> VchTemplateConvertHelper.formatXML("ai_vchtemplate", badXml)).getMessage());
    }
}
