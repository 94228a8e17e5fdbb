/*
 * Checks the default-value check for base-data fields. Each field's default design names a record
 * by number, and DataModelUtils registers the model with NumberKeyBatchValidateProcessor.
 * doQueryAndValidate then checks those numbers against stored rows, and the reported errors are
 * read from the task context. A number that is enabled keeps its default, now holding the stored
 * id. Disabled or unknown numbers are reported and read null for the default. A missing
 * assistant-data value is reported alongside a missing base-data one.
 */
package kd.fi.v2.fah.validator.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.FieldPropEnum;
import kd.fi.v2.fah.log.ILogHandler;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldPropCfg;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.task.context.BaseBackgroundTaskContext;
import kd.fi.v2.fah.utils.DataModelUtils;

class NumberKeyBatchValidateProcessorTest {

    @Test
    void defaultsMissingOrDisabledInTheStoredBaseDataAreReported() {
        registerNumberedType("test_validate_material");
        // M001 is stored enabled ("1") and M002 disabled ("0"); M009 is never stored.
        long knownId = store("M001", "1");
        store("M002", "0");
        DataModelCfg model = new DataModelCfg(1L, "m", "model");
        DataModelFieldCollection head = headOf(model, 2L);
        DataModelFieldCfg known = field(head, "known", "M001");
        DataModelFieldCfg disabled = field(head, "disabled", "M002");
        DataModelFieldCfg unknown = field(head, "unknown", "M009");

        List<String> reported = validate(model);
        // Reports are expected in field order, each naming its field in parentheses.
        assertEquals(2, reported.size(), reported.toString());
        assertTrue(reported.get(0).contains("(disabled)") && reported.get(1).contains("(unknown)"), reported.toString());
        // The known field is expected to still hold one prop, the rewritten default.
        assertEquals(1, known.getProps().size());
        String knownDefault = known.getPropValue(FieldPropEnum.DEFVALUEDESIGN, null);
        // funcParameter is itself a JSON string, so it is parsed twice to reach the id.
        assertEquals(knownId, JSON.parseObject(JSON.parseObject(knownDefault).getString("funcParameter")).getLongValue("id"), "the default keeps the stored id");
        assertNull(unknown.getPropValue(FieldPropEnum.DEFVALUEDESIGN, null));
        assertNull(disabled.getPropValue(FieldPropEnum.DEFVALUEDESIGN, null));
    }

    @Test
    void aMissingAssistantDefaultIsReportedBesideTheBaseDataOne() {
        // The unit type is registered but no unit row is stored, so U009 cannot be found.
        registerNumberedType("test_validate_unit");
        // Only the assistant group TEST_GRADE is stored, and no value G009 exists in it.
        DynamicObject group = BusinessDataServiceHelper.newDynamicObject("bos_assistantdatagroup");
        group.set("id", 7101L);
        group.set("number", "TEST_GRADE");
        SaveServiceHelper.save(new DynamicObject[]{group});
        DataModelCfg model = new DataModelCfg(3L, "m2", "model");
        DataModelFieldCollection head = headOf(model, 4L);
        // Overrides the material reference that field() sets by default.
        field(head, "unit", "U009").setRefBaseProp("test_validate_unit");
        DataModelFieldCfg grade = field(head, "grade", "G009");
        // Switching to AssistProp makes the ref the assistant group number rather than an entity
        // name.
        grade.setDataType(DataValueTypeEnum.AssistProp);
        grade.setRefBaseProp("TEST_GRADE");

        List<String> reported = validate(model);
        assertEquals(2, reported.size(), String.valueOf(reported));
        assertTrue(reported.get(0).contains("(unit)") && reported.get(1).contains("(grade)"), reported.toString());
    }

    private static void registerNumberedType(String name) {
        MainEntityType type = new MainEntityType(name);
        LongProp id = new LongProp();
        id.setName("id");
        // store() reads id back after saving, so id is marked as the primary key.
        id.setPrimaryKey(true);
        type.addProperty(id);
        TextProp number = new TextProp();
        number.setName("number");
        type.addProperty(number);
        MemoryEntityStore.registerEntityType(type);
    }

    private static DataModelFieldCollection headOf(DataModelCfg model, long headId) {
        DataModelFieldCollection head = new DataModelFieldCollection(headId, "head", "head");
        // The head becomes the model's only field group.
        BaseMutableArrayMapStorage<String, DataModelFieldCollection> groups = new BaseMutableArrayMapStorage<>();
        groups.add(head);
        model.setCollections(groups);
        return head;
    }

    /** Validates the defaults of the model's fields and returns the errors reported. */
    private static List<String> validate(DataModelCfg model) {
        BaseBackgroundTaskContext<Object> taskContext = new BaseBackgroundTaskContext<>();
        // The log handler accepts every call; errors are read from taskContext instead.
        ILogHandler<Object, ?> log = (level, stage, source, msgs, error, context) -> true;
        NumberKeyBatchValidateProcessor processor = new NumberKeyBatchValidateProcessor(0L, log, taskContext);
        // Registration must succeed before the query runs.
        assertTrue(DataModelUtils.registerValiateMasterData(model, processor));
        processor.doQueryAndValidate(taskContext);
        return taskContext.getErrorMsg();
    }

    private static long store(String number, String enable) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("test_validate_material");
        row.set("number", number);
        row.set("enable", enable);
        SaveServiceHelper.save(new DynamicObject[]{row});
        // The id is read after saving, so it is the one that save assigned.
        return row.getLong("id");
    }

    private static DataModelFieldCfg field(DataModelFieldCollection head, String number, String defaultNumber) {
        // Ids start at 10 and grow with the head size, giving 10, 11 and 12. Each field is a
        // BaseProp on test_validate_material with one DEFVALUEDESIGN prop whose funcParameter
        // holds the escaped JSON {"number": defaultNumber}.
        DataModelFieldCfg field = new DataModelFieldCfg((long) head.size() + 10, number, number);
        field.setDataType(DataValueTypeEnum.BaseProp);
        field.setRefBaseProp("test_validate_material");
        field.setProps(new BaseMutableArrayMapStorage<>());
        field.getProps().add(new DataModelFieldPropCfg(FieldPropEnum.DEFVALUEDESIGN.getNumber(), String.class,
                "{\"funcParameter\":\"{\\\"number\\\":\\\"" + defaultNumber + "\\\"}\"}"));
        // Adding the field to the head grows head.size(), which sets the next field's id.
        field.setParent(head);
        head.add(field);
        return field;
    }
}
