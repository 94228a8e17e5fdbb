/*
 * Checks that the metadata of an event class built from a published data model gives each head
 * field its value type and each entry group its own field map, and that a model saved with
 * appversion "0" gives null. It also checks that an event class whose event field points back at
 * the class gets its own entity type as that field's type. Each test first registers entity types
 * in MemoryEntityStore. The first test then builds, saves, publishes and sets up a save context,
 * in that order, before it reads the metadata.
 */
package kd.fi.ai.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DBRoute;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.orm.sequence.SequenceReader;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ai.enums.AiFiledTypeEnum;
import kd.fi.ai.util.AiEventMetaUtil;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.DefaultDataFieldGroupEnum;
import kd.fi.v2.fah.context.ExtDataSaveCtxHelper;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;

class EventClassMetaFromNewModelTest {

    /** The host's metadata of the data-model entities: the model in t_ai_eventclass, fields and groups referring to their group. */
    private static void registerTypes() {
        MainEntityType model = new MainEntityType("fah_ext_datamodel");
        model.setAlias("t_ai_eventclass");
        // Each column is "f" plus the field name, so latestversion maps to flatestversion; only id
        // is a long, and every other field is text.
        for (String field : "id,masterid,number,name,status,latestversion".split(",")) {
            DynamicProperty prop = field.equals("id") ? new LongProp() : new TextProp();
            prop.setName(field);
            prop.setAlias("f" + field);
            model.addProperty(prop);
        }
        MemoryEntityStore.registerEntityType(model);
        // Each pair is {entity name, reference property name}, and both references target
        // fah_ext_model_fldgrp, so a field group can point at another group.
        for (String[] entity : new String[][]{{"fah_ext_model_fldgrp", "parent"}, {"fah_ext_dataentry", "group"}}) {
            MainEntityType type = new MainEntityType(entity[0]);
            LongProp id = new LongProp();
            id.setName("id");
            type.addProperty(id);
            BasedataProp ref = new BasedataProp();
            ref.setName(entity[1]);
            ref.setBaseEntityId("fah_ext_model_fldgrp");
            type.addProperty(ref);
            MemoryEntityStore.registerEntityType(type);
        }
    }

    /**
     * Field specs have the form "name:Type[:refBase]". For example,
     * "material:BaseProp:bd_material" splits into three parts and sets ref base bd_material, while
     * "qty:Int" has two parts and leaves the ref null.
     */
    private static DataModelFieldCollection group(DataModelCfg model, DefaultDataFieldGroupEnum type, String number, String... fields) {
        // Draws one id from the fah_ext_model_fldgrp sequence on route ai, so each group gets a
        // distinct id.
        Long id = new SequenceReader(DBRoute.of("ai")).getSequences(new Long[1], "fah_ext_model_fldgrp", 1)[0];
        // The group key joins the group type key and the number with "|".
        DataModelFieldCollection group = new DataModelFieldCollection(id, type.getKey() + "|" + number, number);
        group.setGroupType(type);
        group.setGroupLevel(1);
        // One past the model's current size, so groups added in turn get rising sequences.
        group.setGroupSeq(model.size() + 1);
        model.addEx(group);
        for (String field : fields) {
            String[] f = field.split(":");
            // The field id is null and the number doubles as the name; seq is the group size
            // before adding, so the fields get 0, 1 and so on.
            DataModelFieldCfg cfg = new DataModelFieldCfg(null, f[0], f[0]);
            cfg.setDataType(DataValueTypeEnum.valueOf(f[1]));
            cfg.setRefBaseProp(f.length > 2 ? f[2] : null);
            cfg.setEnable(true);
            cfg.setSeq(group.size());
            group.addEx(cfg);
        }
        return group;
    }

    @Test
    void aNewAppEventClassGivesTheFieldTypesOfItsDataModelAndAnOldAppClassNone() {
        registerTypes();
        // Uses the key of what loadFromDB returns for a null id as the model to fill in.
        DataModelCfg model = DataModelDaoImpl.loadFromDB(null).getKey();
        model.setNumber("EVT_META_T");
        model.setName("meta test");
        group(model, DefaultDataFieldGroupEnum.HEAD, "basic", "amount:Decimal", "paid:Bool");
        group(model, DefaultDataFieldGroupEnum.ENTRY, "items", "material:BaseProp:bd_material", "qty:Int");
        // save returns the id that is read back as a stored row; that row is published and its id
        // is queried.
        DynamicObject stored = DataModelDaoImpl.loadSingleDataModelById(DataModelDaoImpl.save(model));
        DataModelDaoImpl.publish(stored);
        ExtDataSaveCtxHelper.createExtDataSaveCtx().initCtx("EVT_META_T", 0L);
        // A second model row with appversion "0" and id 8801 is the case that is expected to give
        // null metadata.
        DynamicObject oldModel = BusinessDataServiceHelper.newDynamicObject("fah_ext_datamodel");
        oldModel.set("id", 8801L);
        oldModel.set("appversion", "0");
        SaveServiceHelper.save(new DynamicObject[]{oldModel});

        Map<String, AbstractDataSource.FieldType> meta = EventClassMetaFromNewModel.getEventClassMeta(stored.getLong("id"));

        // amount and paid come from the head group and items from the entry group; id, org and
        // number are expected as well, though neither group defines them.
        assertEquals(Set.of("amount", "paid", "items", "id", "org", "number"), meta.keySet());
        // Field-based serialization with MapSortField orders the JSON keys, so string comparison
        // does not depend on map order. Decimal is expected as number and Bool as boolean.
        assertEquals("{\"amount\":{\"type\":\"number\"},\"paid\":{\"type\":\"boolean\"}}",
                JSON.toJSONString(Map.of("amount", meta.get("amount"), "paid", meta.get("paid")), new SerializeConfig(true), SerializerFeature.MapSortField));
        // A BaseProp with a ref serializes as basedata carrying baseDataEntityId, and Int
        // serializes as int.
        assertEquals("{\"material\":{\"baseDataEntityId\":\"bd_material\",\"type\":\"basedata\"},\"qty\":{\"type\":\"int\"}}",
                JSON.toJSONString(meta.get("items").getEntryFieldMap(), new SerializeConfig(true), SerializerFeature.MapSortField));
        assertNull(EventClassMetaFromNewModel.getEventClassMeta(8801L));
    }

    @Test
    void anEventClassWhoseEventFieldRefersToItselfGetsItsEntityType() {
        registerTypes();
        DynamicObject eventClass = BusinessDataServiceHelper.newDynamicObject("ai_eventclass");
        eventClass.set("id", 8830L);
        eventClass.set("number", "ar_chain");
        eventClass.set("name", "ar_chain");
        DynamicObject field = BusinessDataServiceHelper.newDynamicObject("ai_eventclass_field");
        field.set("fieldname", "prior");
        field.set("fieldalias", "prior");
        field.set("fieldtype", AiFiledTypeEnum.AI_EVENT.getValue());
        // A separate object with the same id 8830 and number stands in as the field's event-class
        // reference, so the field refers back to the class that owns it.
        DynamicObject ownClass = BusinessDataServiceHelper.newDynamicObject("ai_eventclass");
        ownClass.set("id", 8830L);
        ownClass.set("number", "ar_chain");
        field.set("eventclass", ownClass);
        DynamicObjectCollection fields = new DynamicObjectCollection();
        fields.add(field);
        eventClass.set("fieldentryentity", fields);
        SaveServiceHelper.save(new DynamicObject[]{eventClass});

        MainEntityType type = AiEventMetaUtil.getEntityType(8830L);
        // assertSame requires the prior property's complex type to be the same instance as the
        // type returned, not an equal one.
        assertSame(type, ((BasedataProp) type.getProperties().get("prior")).getComplexType());
    }
}
