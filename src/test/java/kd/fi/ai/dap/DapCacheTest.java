/*
 * Tests DapCache, which loads voucher templates from the store and keeps them, and which finds a
 * bill entity's app and its fields that refer to the book and book type. The register row tells
 * it, for app "tc", which entity is the book and which of that entity's fields hold the org and
 * the book type.
 */
package kd.fi.ai.dap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ai.VCHTemplate;

class DapCacheTest {

    /**
     * Registers an entity type under an app. Each field is written "name=baseEntity" and becomes a
     * base-data property pointing at that entity.
     */
    private static void entity(String name, String app, String... fields) {
        MainEntityType type = new MainEntityType(name);
        type.setAppId(app);
        for (String field : fields) {
            BasedataProp prop = new BasedataProp();
            prop.setName(field.split("=")[0]);
            prop.setBaseEntityId(field.split("=")[1]);
            type.addProperty(prop);
        }
        MemoryEntityStore.registerEntityType(type);
    }

    /**
     * Saves a template record with its number, source bill entity id and enable flag. The stored
     * JSON has only the bill number set.
     */
    private static void template(long id, String number, String billType, String enable) {
        VCHTemplate template = new VCHTemplate();
        template.setBillNo(number);
        DynamicObject sourceBill = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        sourceBill.set("id", billType);
        DynamicObject stored = BusinessDataServiceHelper.newDynamicObject("ai_vchtemplate");
        stored.set("id", id);
        stored.set("number", number);
        stored.set("fsourcebill", sourceBill);
        stored.set("enable", enable);
        stored.set("fxml", template.serializeToString().get(VCHTemplate.Key_Json));
        SaveServiceHelper.save(new DynamicObject[]{stored});
    }

    @Test
    void templatesComeFromTheStoreOnceAndBillsFindTheirBookFields() {
        DynamicObject register = BusinessDataServiceHelper.newDynamicObject("bd_accountbookregister");
        register.set("bizapp", "tc");
        register.set("bookentity", "tc_book");
        register.set("orgfieldonbookentity", "org");
        register.set("booktypefieldonbookentity", "booktype");
        SaveServiceHelper.save(new DynamicObject[]{register});
        entity("tc_book", "tc", "booktype=bd_booktype");
        entity("tc_bill", "tc", "org=bos_org", "mybook=tc_book", "mytype=bd_booktype");
        entity("tc_other", "tx", "org=bos_org");
        template(8801, "TC-1", "tc_bill", "1");
        template(8802, "TC-2", "tc_bill", "0");
        template(8803, "TC-3", "tc_bill", "1");

        VCHTemplate first = DapCache.getTemplate(8801L, null);
        assertEquals("TC-1", first.getBillNo());
        // The source bill is not in the stored JSON, so it must come from the record's
        // fsourcebill.
        assertEquals("tc_bill", first.getSourceBill());
        // The second call returns the very same object, so the template was kept after the first
        // load.
        assertSame(first, DapCache.getTemplate(8801L, null));
        List<QFilter> filters = new ArrayList<>(List.of(new QFilter("fsourcebill.id", "=", "tc_bill")));
        // For source bill tc_bill, only the enabled TC-1 and TC-3 come back, and TC-2 with enable
        // "0" is left out. The numbers are sorted before comparing.
        assertEquals(List.of("TC-1", "TC-3"), DapCache.getTemplateByFilters(filters).stream().map(VCHTemplate::getBillNo).sorted().collect(Collectors.toList()));

        assertEquals("tc", DapCache.getBillEntityAppNumber("tc_bill"));
        // mybook refers to tc_book, the registered book entity. mytype refers to bd_booktype, the
        // entity of the book's booktype field.
        assertEquals("mybook", DapCache.getBillBookField("tc_bill"));
        assertEquals("mytype", DapCache.getBillBookTypeField("tc_bill"));
        // tc_other belongs to app "tx", which has no register row, and it has no field referring
        // to a book.
        assertNull(DapCache.getBillBookField("tc_other"));
        // The app config's book type entity is bd_booktype, the base entity of tc_book's booktype
        // field.
        assertEquals("bd_booktype", AppBizBookConfigCache.getInstance().get("tc").bookTypeEntity);
    }
}
