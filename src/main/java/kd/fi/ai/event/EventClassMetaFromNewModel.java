/*
 * Describes the fields of an event class as a tree of FieldType entries when the class is backed
 * by a new data model. Header fields sit in the top map; each entry group becomes an "entry"
 * FieldType whose own map holds that group's fields, nested under its parent group. The model
 * config is taken from the current ext-data save context rather than looked up by the given id, so
 * that context must already hold this class's model.
 */
package kd.fi.ai.event;

import java.util.HashMap;
import java.util.Map;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.DefaultDataFieldGroupEnum;
import kd.fi.v2.fah.context.ExtDataSaveCtxHelper;
import kd.fi.v2.fah.dao.biz.ExtDataModelHelper;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

public class EventClassMetaFromNewModel {
    /**
     * Returns null when the cached check says the id is not a new-model class; the id must be a
     * Long, since it is cast.
     */
    public static Map<String, AbstractDataSource.FieldType> getEventClassMeta(Object eventClassId) {
        if (ExtDataModelHelper.checkNewModelFromCache((Long) eventClassId)){
            DataModelCfg modelCfg = ExtDataSaveCtxHelper.getExtDataSaveCtx().getModelCfg();
            return getEventClassMetaV1(modelCfg);
        }
        return null;
    }

    /**
     * Group numbers are split on "|", and only groups with at least two segments whose first
     * segment is the entry or head key are used; all others are skipped. An entry group numbered
     * "<entry key>|lines" at group level 1 becomes headFieldMap["lines"], an entry FieldType
     * holding that group's fields. Head group fields go straight into the top map.
     */
    private static Map<String, AbstractDataSource.FieldType> getEventClassMetaV1(DataModelCfg modelCfg) {
        Map<String, AbstractDataSource.FieldType> headFieldMap = new HashMap<>(8);

        BaseMutableArrayMapStorage<?, DataModelFieldCollection> collections = (BaseMutableArrayMapStorage) modelCfg.getCollections();
        for (DataModelFieldCollection d : collections) {
            String[] splits = d.getNumber().split("\\|");
            if (DefaultDataFieldGroupEnum.ENTRY.getKey().equals(splits[0]) && splits.length > 1) {
                AbstractDataSource.FieldType entryFieldType = new AbstractDataSource.FieldType("entry");
                Map<String, AbstractDataSource.FieldType> efMap = new HashMap<>(8);
                entryFieldType.setEntryFieldMap(efMap);
                Map<String, AbstractDataSource.FieldType> parentFieldMap = getParentFieldMap(d, headFieldMap);
                parentFieldMap.put(splits[splits.length - 1], entryFieldType);
                transToFieldType(efMap, d);
            } else if (DefaultDataFieldGroupEnum.HEAD.getKey().equals(splits[0]) && splits.length > 1) {
                transToFieldType(headFieldMap, d);
            }
        }

        // id, org and number are added last, so they replace any model field of the same name; org
        // points at the bos_org entity.
        headFieldMap.put("id", new AbstractDataSource.FieldType("long"));
        AbstractDataSource.FieldType orgField = new AbstractDataSource.FieldType("org");
        orgField.setBaseDataEntityId("bos_org");
        headFieldMap.put("org", orgField);
        headFieldMap.put("number", new AbstractDataSource.FieldType("txt"));

        return headFieldMap;
    }

    private static void transToFieldType(Map<String, AbstractDataSource.FieldType> fieldMap, DataModelFieldCollection fieldCollection) {
        for (DataModelFieldCfg f : fieldCollection.getCollections()) {
            AbstractDataSource.FieldType fieldType = getFieldType(f);
            fieldMap.put(f.getItemKey(), fieldType);
        }
    }

    /**
     * Level 1 groups hang directly off the head map. A deeper group first resolves its parent's
     * map recursively, then finds or creates the parent's entry FieldType under the last segment
     * of the parent's number and returns its field map, creating that map if it is missing. A
     * group above level 1 with no parent throws.
     */
    private static Map<String, AbstractDataSource.FieldType> getParentFieldMap(DataModelFieldCollection fieldCollection, Map<String, AbstractDataSource.FieldType> headFieldMap) {
        if (fieldCollection.getGroupLevel() == 1) {
            return headFieldMap;
        }
        DataModelFieldCollection parentFieldCollection = fieldCollection.getParentGroup();
        if (null == parentFieldCollection) {
            throw new RuntimeException("not found parent entry group!");
        }
        Map<String, AbstractDataSource.FieldType> parentFieldMap = getParentFieldMap(parentFieldCollection, headFieldMap);
        String[] split = parentFieldCollection.getNumber().split("\\|");
        AbstractDataSource.FieldType fieldType = parentFieldMap.computeIfAbsent(split[split.length - 1], k -> new AbstractDataSource.FieldType("entry"));
        if (null == fieldType.getEntryFieldMap()) {
            fieldType.setEntryFieldMap(new HashMap<>(8));
        }
        return fieldType.getEntryFieldMap();
    }


    /**
     * Base data fields record their referenced entity; assistant fields point at
     * bos_assistantdata_detail and keep their assistant group id.
     */
    private static AbstractDataSource.FieldType getFieldType(DataModelFieldCfg fieldCfg) {
        String type = transType(fieldCfg.getDataType());
        AbstractDataSource.FieldType fieldType = new AbstractDataSource.FieldType(type);
        if (fieldCfg.getDataType() == DataValueTypeEnum.BaseProp) {
            fieldType.setBaseDataEntityId(fieldCfg.getRefBaseProp());
        } else if (fieldCfg.getDataType() == DataValueTypeEnum.AssistProp) {
            fieldType.setBaseDataEntityId("bos_assistantdata_detail");
            fieldType.setAsstGrpId(fieldCfg.getRefAssistProp());
        }
        return fieldType;
    }

    /**
     * Maps the model data type to the type name FieldType uses; String and every unlisted type
     * become "txt".
     */
    private static String transType(DataValueTypeEnum dataType) {
        String type;
        switch (dataType){
            case BaseProp:
                type = "basedata";
                break;
            case AssistProp:
                type = "assistant";
                break;
            case Date:
                type = "date";
                break;
            case Bool:
                type = "boolean";
                break;
            case Decimal:
                type = "number";
                break;
            case Int:
                type = "int";
                break;
            case String:
            default:
                type = "txt";
                break;
        }
        return type;
    }
}
