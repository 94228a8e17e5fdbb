/*
 * Saves a data model, reads it back, and checks number and name uniqueness, publishing on a bill
 * template, and deletion. The model entity and the event-class entity share one table, so a model
 * saved as one can be loaded as the other. Publish needs the bill template form and entity in
 * metadata, so the test saves them first and removes the form afterwards.
 */
package kd.fi.v2.fah.dao.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.fi.v2.fah.constant.FormBuilderConstant;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;

class DataModelDaoImplTest {

    /** The host's metadata: the model entity in t_ai_eventclass (the event class's table), fields referring to their group. */
    static void registerTypes() {
        // Both entities map the same fields onto t_ai_eventclass.
        for (String entity : new String[]{"fah_ext_datamodel", "ai_eventclass"}) {
            MainEntityType model = new MainEntityType(entity);
            model.setAlias("t_ai_eventclass");
            for (String field : "id,masterid,number,name,status,latestversion".split(",")) {
                DynamicProperty prop = field.equals("id") ? new LongProp() : new TextProp();
                prop.setName(field);
                prop.setAlias("f" + field);
                model.addProperty(prop);
            }
            MemoryEntityStore.registerEntityType(model);
        }
        // The field entry has no table alias; its group property refers to fah_ext_model_fldgrp as
        // base data.
        MainEntityType entry = new MainEntityType("fah_ext_dataentry");
        LongProp id = new LongProp();
        id.setName("id");
        entry.addProperty(id);
        BasedataProp group = new BasedataProp();
        group.setName("group");
        group.setBaseEntityId("fah_ext_model_fldgrp");
        entry.addProperty(group);
        MemoryEntityStore.registerEntityType(entry);
    }

    @Test
    void aSavedModelReadsBackAndHoldsItsNumberInAnyCaseUntilDeleted() {
        registerTypes();
        // Called with a null id; the returned model is used as a new, empty model.
        DataModelCfg model = DataModelDaoImpl.loadFromDB(null).getKey();
        model.setNumber("T_MODEL");
        model.setName("测试模型");
        DataModelFieldCfg amount = new DataModelFieldCfg(null, "amount", "金额");
        amount.setDataType(DataValueTypeEnum.Decimal);
        // The field goes into the $HEAD group, where the read-back below looks it up by key.
        model.get("$HEAD").addEx(amount);

        long id = DataModelDaoImpl.save(model);
        // The loaded model keeps the number and the field's Decimal type.
        DataModelCfg back = DataModelDaoImpl.loadFromDBById(id).getKey();

        assertEquals("T_MODEL", back.getNumber());
        assertEquals(DataValueTypeEnum.Decimal, back.get("$HEAD").get("amount").getDataType());
        // The number check ignores case: t_model clashes with the stored T_MODEL and returns
        // false.
        assertFalse(DataModelDaoImpl.uniqueNumberCheck(null, "t_model"));
        // Unlike the number check, the name check returns true for the stored name.
        assertTrue(DataModelDaoImpl.uniqueNameCheck(null, "测试模型"));
        // published, the model (read as the event class it also is) gets its bill form, on the platform's bill template
        FormMetadata template = new FormMetadata();
        template.setId(FormBuilderConstant.BILL_TEMPLATE_ID);
        EntityMetadata templateEntity = new EntityMetadata();
        templateEntity.setId(FormBuilderConstant.BILL_TEMPLATE_ID);
        // The template entity carries one BillEntity item, the bill base the published form builds
        // on.
        templateEntity.getItems().add(new BillEntity());
        template.bindEntityMetadata(templateEntity);
        MetadataDao.save(template);
        MetadataDao.save(templateEntity);
        // Publish is expected to return null here.
        assertNull(DataModelDaoImpl.publish(DataModelDaoImpl.loadSingleDataModelById(id)));
        MetadataDao.delFormMetadata(FormBuilderConstant.BILL_TEMPLATE_ID);
        // getMetaEntityNumber maps the model number to a metadata number, which checkNumber is
        // asserted true for after the template form is removed.
        assertTrue(MetadataDao.checkNumber(DataModelDaoImpl.getMetaEntityNumber("T_MODEL")));
        DataModelDaoImpl.deleteModelAndGroupEntryInfo(id);
        // After the model and its group entries are deleted, T_MODEL passes the check again.
        assertTrue(DataModelDaoImpl.uniqueNumberCheck(null, "T_MODEL"));
    }
}
