/*
 * Checks the external-data save path end to end. A data model with a base-data customer field is
 * stored with its data entity and table. JSON rows are parsed, their customer numbers are
 * converted to ids, good rows are saved and bad ones are reported. Saved rows and error records
 * are then deleted. The order followed is initCtx, create and parse rows, addExtData,
 * finishCollect, convert, record, save.
 */
package kd.fi.v2.fah.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dao.biz.ExtDataDeleteHelper;
import kd.fi.v2.fah.dao.biz.ExtDataSaveHelper;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicObject;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldPropCfg;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.ExtDataSdoHelper;

class ExtDataSaveCtxTest {

    /**
     * Registers a main entity type over the given table. Each comma-separated field name becomes a
     * property, mapped to column f plus its name: id is a long, every other name is text.
     */
    private static MainEntityType type(String name, String table, String fields) {
        MainEntityType type = new MainEntityType(name);
        type.setAlias(table);
        for (String field : fields.split(",")) {
            DynamicProperty prop = field.equals("id") ? new LongProp() : new TextProp();
            prop.setName(field);
            prop.setAlias("f" + field);
            type.addProperty(prop);
        }
        MemoryEntityStore.registerEntityType(type);
        return type;
    }

    /** The host's part: the data-model entities, a published model with a base-data field, its compiled type and table. */
    private static void publishModel() {
        // The model entity and its fields live in t_ai_eventclass.
        type("fah_ext_datamodel", "t_ai_eventclass", "id,masterid,number,name,status,latestversion,enable,versionnum");
        // The field entry has no table and refers to its field group as base data.
        MainEntityType fields = type("fah_ext_dataentry", null, "id");
        BasedataProp group = new BasedataProp();
        group.setName("group");
        group.setBaseEntityId("fah_ext_model_fldgrp");
        fields.addProperty(group);
        // Called with a null id; the returned model is used here as the new, unsaved model to fill
        // in.
        DataModelCfg model = DataModelDaoImpl.loadFromDB(null).getKey();
        model.setNumber("t_ext");
        model.setName("外部数据");
        // The field's api name "customer" is the JSON key the rows below carry.
        DataModelFieldCfg customer = new DataModelFieldCfg(null, "customer", "客户");
        customer.setDataType(DataValueTypeEnum.BaseProp);
        customer.setRefBaseProp("bd_customer");
        customer.setApifield("customer");
        customer.setEnable(true);
        BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> props = new BaseMutableArrayMapStorage<>();
        // The max length is given as the text "50", with Integer as its value type.
        props.addEx(new DataModelFieldPropCfg("maxLength", Integer.class, "50"));
        customer.setProps(props);
        model.get("$HEAD").addEx(customer);
        long id = DataModelDaoImpl.save(model);
        DynamicObject published = DataModelDaoImpl.loadSingleDataModelById(id);
        // The stored model is set to status C and latest version 1 and saved again; no publish
        // call is made.
        published.set("status", "C");
        published.set("latestversion", "1");
        SaveServiceHelper.save(new DynamicObject[]{published});

        // The data entity for model t_ext is fah_e_t_ext on the fi route.
        MainEntityType data = type("fah_e_t_ext", "fah_e_t_ext", "id,number");
        data.setDBRouteKey("fi");
        BasedataProp ref = new BasedataProp();
        ref.setName("customer");
        // The base-data property keeps no column of its own; its id goes through customer_id into
        // fcustomer. Both properties are added, so the object and its raw id are each present.
        ref.setDbIgnore(true);
        LongProp refId = new LongProp();
        refId.setName("customer_id");
        refId.setAlias("fcustomer");
        refId.setRefId(true);
        refId.setPrimaryKey(false);
        ref.setRefIdProp(refId);
        data.addProperty(ref);
        data.addProperty(refId);
        // The columns follow the aliases fid, fnumber and fcustomer.
        DB.execute(DBRoute.of("fi"), "create table if not exists fah_e_t_ext (fid BIGINT, fnumber VARCHAR(50), fcustomer BIGINT)");
    }

    @Test
    void rowsAreSavedWithBaseDataIdsAnUnknownNumberIsReportedAndTheSavedRowsDelete() {
        publishModel();
        // Only C01 exists as an enabled customer, so the row naming C09 cannot be converted.
        DynamicObject known = BusinessDataServiceHelper.newDynamicObject("bd_customer");
        known.set("number", "C01");
        known.set("enable", "1");
        SaveServiceHelper.save(new DynamicObject[]{known});

        ExtDataSaveCtx ctx = ExtDataSaveCtxHelper.createExtDataSaveCtx();
        ExtDataSdoHelper helper = ctx.getExtDataSdoHelper();
        ctx.initCtx("t_ext", 1L);
        SimpleDynamicObject good = helper.create("t_ext");
        helper.parseFromJsonString(good, "{\"number\":\"D1\",\"customer\":\"C01\"}");
        SimpleDynamicObject bad = helper.create("t_ext");
        helper.parseFromJsonString(bad, "{\"number\":\"D2\",\"customer\":\"C09\"}");
        for (SimpleDynamicObject sdo : List.of(good, bad)) {
            // Each row is registered with the context under its number, D1 or D2, paired with a
            // new ai_event entity.
            ctx.addExtData(sdo.getString("number"), new ExtendedDataEntity(BusinessDataServiceHelper.newDynamicObject("ai_event")));
        }
        // Collection ends here, before any row is converted: the same collect, finish, convert
        // order that IDConverterHelper uses.
        ctx.getConverterHelper().finishCollect();
        for (SimpleDynamicObject sdo : List.of(good, bad)) {
            helper.convertBasedata(sdo);
            // Each converted row lands in the success or the failed set of the context; the save
            // below takes only the successes of t_ext.
            ctx.addSuccessOrFailedExtDataSdo(sdo, false);
        }
        ExtDataSaveHelper.saveExtDataBatch(ctx.getAllSuccessExtDataSdoMap().get("t_ext"));

        assertEquals(1, ctx.getAllErrorMsgInfo().size());
        // The one error names the unknown number C09, and the saved row's fcustomer holds the id
        // of customer C01.
        assertTrue(ctx.getAllErrorMsgInfo().get(0).getMsg().contains("C09"));
        assertEquals(List.of(good), ctx.getAllSuccessExtDataSdoMap().get("t_ext"));
        assertEquals(known.getPkValue(), DB.query(DBRoute.of("fi"), "select fcustomer from fah_e_t_ext where fnumber = 'D1'", rs -> rs.next() ? rs.getLong(1) : null));

        DynamicObject event = BusinessDataServiceHelper.newDynamicObject("ai_event");
        // The deletion goes through an ai_event with the saved row's id, whose event class is the
        // stored model. After that id is deleted, the data table is empty.
        event.set("id", good.getPkValue());
        event.set("eventclass", BusinessDataServiceHelper.loadSingle(ctx.getModelCfg().getId(), "fah_ext_datamodel"));
        SaveServiceHelper.save(new DynamicObject[]{event});
        // A mutable HashSet is passed, not the immutable Set.of result.
        Set<Object> ids = new HashSet<>(Set.of(good.getPkValue()));
        ExtDataDeleteHelper.deleteExtData(ids);
        assertEquals(0, (int) DB.query(DBRoute.of("fi"), "select count(*) from fah_e_t_ext", rs -> rs.next() ? rs.getInt(1) : -1));
    }

    @Test
    void deletingEventsDeletesTheirErrorRecords() {
        // An error record whose data id is 77 is removed when id 77 is deleted, even though no
        // event or data row exists for that id.
        DB.execute(DBRoute.of("fi"), "insert into t_fah_ext_data_err (fid, fdataid, fseq, fmsg, fstatus) values (?,?,?,?,?)", 9001L, 77L, 0, "C09", "0");
        ExtDataDeleteHelper.deleteExtData(new HashSet<>(Set.of(77L)));
        assertEquals(0, (int) DB.query(DBRoute.of("fi"), "select count(*) from t_fah_ext_data_err where fdataid = 77", rs -> rs.next() ? rs.getInt(1) : -1));
    }
}
