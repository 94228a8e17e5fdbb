/*
 * Drives the function-parameter dialog plug-ins through a `SimpleFormView` built in memory,
 * without a running client. `view` gives each dialog its `funcid` and `entitynumber` show
 * parameters and an optional parent view. A dialog can reach upward through that chain, for
 * example to the voucher template editor. `open` replays the form-opening callbacks in order
 * before a test sets field values. The tests then read either the formula text from `getSetting`
 * or the message `checkSetting` writes when a required choice is missing.
 */
package kd.fi.ai.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.EventObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.SimpleDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.SimpleFormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.func.AbstractFuncParamPlugIn;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class FunctionDialogTest {

    @AfterEach
    void clear() {
        MemoryEntityStore.clear();
    }

    /**
     * The model has no entity type (`null`), so the fields set later hold whatever value is given.
     * The parent link is what lets a dialog read values from the editor that opened it.
     */
    private static SimpleFormView view(String entityId, SimpleFormView parent, String funcId, Object entityNumber) {
        SimpleFormView view = new SimpleFormView(new SimpleDataModel(null));
        view.setEntityId(entityId);
        view.setParentView(parent);
        view.setFormShowParameter(new FormShowParameter());
        view.getFormShowParameter().setCustomParam("funcid", funcId);
        view.getFormShowParameter().setCustomParam("entitynumber", entityNumber);
        return view;
    }

    private static DynamicObject save(String entity, long id) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        object.set("id", id);
        SaveServiceHelper.save(new DynamicObject[]{object});
        return object;
    }

    /**
     * The plug-in must be attached to the view before `initialize`. `afterCreateNewData` comes
     * last, so listeners registered in `registerListener` are in place before the new data is
     * filled.
     */
    private static <T extends AbstractFuncParamPlugIn> T open(T plugin, SimpleFormView view) {
        view.addPlugin(plugin);
        plugin.initialize();
        plugin.registerListener(new EventObject(view));
        plugin.afterCreateNewData(new EventObject(view));
        return plugin;
    }

    @Test
    void dialogGivesTheFormulaTextOrNamesTheMissingChoice() {
        AbsolutePlugin abs = open(new AbsolutePlugin(), view("ai_abs", null, "Abs", "ar_finarbill"));
        StringBuilder message = new StringBuilder();
        // With no property chosen, `checkSetting` returns false and writes into the caller's
        // `StringBuilder` a message naming the missing choice.
        assertFalse(abs.checkSetting(message));
        assertEquals("请选择取值属性。", message.toString());
        abs.getModel().setValue("propertyname", "amount");
        // The formula text is the function id around the chosen property, here `Abs(amount)`.
        assertEquals("Abs(amount)", abs.getSetting());
    }

    @Test
    void voucherEventDialogTakesTheBookTypeOfTheTemplateEditor() {
        DynamicObject prev = save("ai_eventclass", 5000L);
        DynamicObject eventClass = save("ai_eventclass", 5001L);
        // Event class 5001 lists 5000 as its preceding event class, linked by the field
        // `srcbillid`. The dialog is later given 5000 as its event class.
        DynamicObject preRow = new DynamicObject(null);
        preRow.set("preeventclass", prev);
        preRow.set("evtfield", "srcbillid");
        eventClass.getDynamicObjectCollection("preevent").add(preRow);
        // The view chain is template editor → formula editor → dialog. Book type 1 is set only on
        // the template editor, two levels above the dialog.
        SimpleFormView template = view("ai_vchtemplateedit", null, null, null);
        template.getModel().setValue("booktype", save("bd_booktype", 1L));
        SimpleFormView formula = view("ai_formulaedit", template, null, "5001");
        SimpleFormView dialog = view("ai_getacceventvoucher", formula, "GetAccEventVoucher", "5001");
        BasedataEdit eventClassEdit = new BasedataEdit();
        eventClassEdit.setKey("eventclass");
        // The dialog's `eventclass` control must exist on the view so the plug-in can find it by
        // key.
        dialog.addControl(eventClassEdit);
        GetAccEventVoucherPlugin plugin = open(new GetAccEventVoucherPlugin(), dialog);
        plugin.getModel().setValue("eventclass", prev);
        plugin.getModel().setValue("propertyname", "amount");
        plugin.getModel().setValue("filterprop", "entrydc");
        plugin.getModel().setValue("filtervalue", "$billno");
        // In order, the expected text is: the link field quoted, the same field unquoted, event
        // class id 5000, property and filter property quoted, the filter value `$billno` written
        // as `billno` without the dollar sign, and book type 1 taken from the template editor.
        assertEquals("GetAccEventVoucher(\"srcbillid\", srcbillid, 5000, \"amount\", \"entrydc\", billno, 1)", plugin.getSetting());
    }

    @Test
    void flexDialogTakesTheBlankFlexChoiceAsNoneChosen() {
        // The bill's entity type is registered so the dialog can look up the fields of
        // `ar_finarbill`.
        MemoryEntityStore.registerEntityType(new MainEntityType("ar_finarbill"));
        SimpleFormView dialog = view("getflexassvalue", view("ai_formulaedit", null, null, "ar_finarbill"), "GetFlexAssValue", "ar_finarbill");
        ComboEdit flexEdit = new ComboEdit();
        flexEdit.setKey("flexprop");
        dialog.addControl(flexEdit);
        GetFlexAssValuePlugin plugin = open(new GetFlexAssValuePlugin(), dialog);
        plugin.getModel().setValue("asstype", save("bd_asstype", 31L));
        // An empty string is set as the flex property instead of leaving the field unset. The
        // assertion below expects it to be treated the same as no choice.
        plugin.getModel().setValue("flexprop", "");
        StringBuilder message = new StringBuilder();
        assertFalse(plugin.checkSetting(message));
        assertEquals("请选择弹性域属性。", message.toString());
    }

    @Test
    void choosingAMappingGivesTheDialogItsSourcesAndDestination() {
        // The destination entity row uses `bd_customer` as both its id and number. The test reads
        // the number back at the end.
        DynamicObject customerEntity = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        customerEntity.set("id", "bd_customer");
        customerEntity.set("number", "bd_customer");
        DynamicObject mapping = save("ai_basedatamapping", 7L);
        mapping.set("factorvalue", "bd_customer,bd_material");
        mapping.set("factorname", "客户,物料");
        mapping.set("destbasedata", customerEntity);
        // The mapping was already saved once with only its id. It is saved again together with the
        // entity row, so `loadSingle` reads the version that has factors and a destination.
        SaveServiceHelper.save(new DynamicObject[]{customerEntity, mapping});
        // the dialog's form: its mapping and destination are base-data fields
        MainEntityType form = new MainEntityType("getmappingbasedata");
        // `mapping` and `destentitykey` are typed as base data of the given entities, so the model
        // accepts whole `DynamicObject` values for them.
        for (String[] field : new String[][]{{"mapping", "ai_basedatamapping"}, {"destentitykey", "bos_entityobject"}}) {
            BasedataProp prop = new BasedataProp();
            prop.setName(field[0]);
            prop.setBaseEntityId(field[1]);
            form.addProperty(prop);
        }
        SimpleFormView dialog = new SimpleFormView(new SimpleDataModel(form));
        dialog.setFormShowParameter(new FormShowParameter());
        GetMappingBaseDataPlugIn plugin = open(new GetMappingBaseDataPlugIn(), dialog);

        // Setting the mapping is the only action. The three assertions below expect the plug-in to
        // react by filling the other fields from the mapping row.
        plugin.getModel().setValue("mapping", BusinessDataServiceHelper.loadSingle(7L, "ai_basedatamapping"));

        // The comma-joined `factorvalue` and `factorname` are copied as they are into the source
        // key and source name fields, and `destbasedata` goes into `destentitykey`.
        assertEquals("bd_customer,bd_material", plugin.getModel().getValue("mulsrcentitykey"));
        assertEquals("客户,物料", plugin.getModel().getValue("mulsrcentityvalue"));
        assertEquals("bd_customer", ((DynamicObject) plugin.getModel().getValue("destentitykey")).getString("number"));
    }
}
