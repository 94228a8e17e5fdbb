/*
 * Builds an in-memory entity type, flagged dbIgnore, from an external data model configuration, so
 * that dynamic records can be described by the platform's metadata model. getEntityTypeForDyn runs
 * the steps in a fixed order. It first sets the base info and the long "id" key, then adds one
 * property per configured field, and last adds a default "org" organisation property only if no
 * field already used that name. createProperty maps each field's data type to a property class.
 * Base-data and assistant-data properties are then bound to their referenced entity's metadata,
 * taken from the metadata cache or, for assistant groups, loaded from the database.
 */
package kd.fi.v2.fah.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.CurrencyProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.UnitProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;

public class DataModelMetaUtils {
    /**
     * Base data entity that the generated default organisation property refers to.
     */
    public static final String ENTITY_BOSORG = "bos_org";
    /**
     * Reserved property name for the organisation; a configured field numbered "org" stops the
     * default one from being generated.
     */
    public static final String DEFAULT_ORG = "org";

    /**
     * Returns null when the model has no field groups, so callers must handle a missing type;
     * otherwise the record's "number" becomes the entity name and its "name" the display name.
     */
    public static MainEntityType getEntityTypeForDyn(DynamicObject dynamicObject, DataModelCfg extDataModel) {
        MainEntityType entityType = new MainEntityType();
        if (extDataModel.getCollections() == null || extDataModel.getCollections().isEmpty()) {
            return null;
        }
        String number = dynamicObject.getString("number");
        String displayName = dynamicObject.getString("name");
        initMetaEntityBaseInfo(entityType, number, displayName);
        registerMissingProperty(entityType, extDataModel);
        // Must run after field registration because it checks whether a field already registered
        // the "org" property.
        endInitMetaEntityBaseInfo(entityType);
        return entityType;
    }

    /**
     * Runs first so the primary key, a long property named "id" with column alias "fid", exists
     * before any field property is added.
     */
    private static void initMetaEntityBaseInfo(MainEntityType entityType, String number, String displayName) {
        entityType.setName(number);
        entityType.setAppId("ai");
        entityType.setDisplayName(new LocaleString(displayName));
        entityType.setDbIgnore(true);
        PKFieldProp idProp = new LongProp();
        idProp.setAlias("fid");
        idProp.setName("id");
        entityType.addProperty(idProp);

    }

    /**
     * Adds an organisation base-data property named "org" bound to bos_org metadata, with its own
     * long ref-id property.
     */
    private static void endInitMetaEntityBaseInfo(MainEntityType entityType) {
        DataEntityPropertyCollection properties = entityType.getProperties();
        IDataEntityProperty defaultOrgProp = properties.get(DEFAULT_ORG);
        if (defaultOrgProp==null) {//如果默认业务单元为空，创建业务单元
            OrgProp orgProp = new OrgProp();
            MainEntityType orgType = EntityMetadataCache.getDataEntityType(ENTITY_BOSORG);
            orgProp.setComplexType(orgType);
            orgProp.setBaseEntityId(ENTITY_BOSORG);
            // The ref-id name "org_Id" follows the same number plus "_Id" rule that
            // registerMissingProperty uses for field base-data properties.
            orgProp.setRefIdPropName("org_Id");
            PKFieldProp idProp = new LongProp();
            idProp.setName("org_Id");
            orgProp.setRefIdProp(idProp);
            orgProp.setAlias("fid");
            orgProp.setName(DEFAULT_ORG);
            // The display label comes from the resource bundle so it is localised.
            orgProp.setDisplayName(new LocaleString(ResManager.loadKDString("业务单元", "DataModelMetaUtils_0", "fi-ai-common", new Object[0])));
            entityType.addProperty(orgProp);

        }
    }

    /**
     * 构建数据模型属性
     *
     * @param entityType
     */
    private static void registerMissingProperty(MainEntityType entityType, DataModelCfg extDataModel) {
        // Walks every group and every field; groups whose field list is null are skipped, and
        // fields whose type createProperty does not map come back null and are left out of the
        // entity.
        DynamicProperty prop = null;
        for (DataModelFieldCollection collection : extDataModel.getCollections()) {
            if (collection.getCollections() == null) {
                continue;
            }
            for (DataModelFieldCfg field : collection.getCollections()) {
                prop = createProperty(field);
                if (null != prop) {
                    if (prop instanceof BasedataProp) {
                        // Base-data columns get an "id" suffix: a field numbered "customer" gets
                        // alias "fcustomerid", while a decimal field "amount" gets "famount".
                        prop.setAlias("f" + field.getNumber() + "id");
                    } else {
                        prop.setAlias("f" + field.getNumber());
                    }
                    // The field number overwrites any name set during property setup, such as the
                    // group id that initAssistantProp assigns.
                    prop.setName(field.getNumber());
                    prop.setDisplayName(new LocaleString(field.getName()));
                    prop.setDbIgnore(true);
                    entityType.addProperty(prop);

                    // The ref-id property built in initBasedataProp is registered as a second
                    // entity property, named after the field, e.g. "customer_Id" for field
                    // "customer".
                    if (prop instanceof BasedataProp) {
                        DynamicProperty refIdProp
                                = (DynamicProperty) ((BasedataProp) prop).getRefIdProp();
                        refIdProp.setName(prop.getName() + "_Id");
                        entityType.addProperty(refIdProp);
                    }
                }
            }
        }

    }

    /**
     * String, Decimal, Date, BaseProp, AssistProp, Bool and Int are mapped; any other type,
     * including null, returns null.
     */
    private static DynamicProperty createProperty(DataModelFieldCfg field) {
        DynamicProperty prop = null;
        DataValueTypeEnum dataType = field.getDataType();

        if (DataValueTypeEnum.String == dataType) {
            prop = new TextProp();
        } else if (DataValueTypeEnum.Decimal == dataType) {
            prop = new DecimalProp();
        } else if (DataValueTypeEnum.Date == dataType) {
            prop = new DateProp();
        } else if (DataValueTypeEnum.BaseProp == dataType) {
            BasedataProp basedataProp = new BasedataProp();
            // The subclass is chosen from the field's own number, case-insensitively, not from its
            // referenced entity: "BD_CURRENCY" also yields a currency property.
            if ("bd_measureunits".equalsIgnoreCase(field.getNumber())) {
                basedataProp = new UnitProp();
            } else if ("bd_currency".equalsIgnoreCase(field.getNumber())) {
                basedataProp = new CurrencyProp();
            }
            initBasedataProp(basedataProp, field);
            prop = basedataProp;
        } else if (DataValueTypeEnum.AssistProp == dataType) {
            AssistantProp assistantProp = new AssistantProp();
            initAssistantProp(assistantProp, field);
            prop = assistantProp;
        } else if (DataValueTypeEnum.Bool == dataType) {
            prop = new BooleanProp();
        } else if (DataValueTypeEnum.Int == dataType) {
            prop = new IntegerProp();
        }

        return prop;
    }

    /**
     * Loads the assistant data group by the field's referenced group id and binds the property to
     * the bos_assistantdata_detail entity.
     */
    private static void initAssistantProp(AssistantProp assistantProp, DataModelFieldCfg field) {
        Long refAssistPropId = field.getRefAssistProp();
        DynamicObject assistantGroup = BusinessDataServiceHelper.loadSingle(refAssistPropId, "bos_assistantdatagroup");
        String pkValue = assistantGroup.getString("id");
        String typeId = assistantGroup.getString("number");
        MainEntityType entityType = EntityMetadataCache.getDataEntityType("bos_assistantdata_detail");
        assistantProp.setComplexType(entityType);
        assistantProp.setBaseEntityId("bos_assistantdata_detail");
        assistantProp.setAsstTypeId(typeId);
        assistantProp.setName(pkValue);
        PKFieldProp idProp = null;
        // The ref-id property type follows the detail entity's primary key: a LongProp key gives
        // LongProp, and any other key gives VarcharProp.
        if (entityType.getPrimaryKey() instanceof LongProp) {
            idProp = new LongProp();
        } else {
            idProp = new VarcharProp();
        }
        idProp.setDbIgnore(true);
        assistantProp.setRefIdProp(idProp);
        assistantProp.setDisplayProp(field.getName());
        // Parent id and type id both receive the group id; because this is the last call, the type
        // id set from the group number a few lines above is replaced.
        assistantProp.setAsstParentId( pkValue );
        assistantProp.setAsstTypeId( pkValue );
    }

    /**
     * Resolves the referenced entity id from getRefBaseProp through the metadata cache and chooses
     * the ref-id type from its primary key, as initAssistantProp does.
     */
    private static void initBasedataProp(BasedataProp basedataProp, DataModelFieldCfg field) {
        String baseEntityId = field.getRefBaseProp();
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(baseEntityId);
        basedataProp.setComplexType(entityType);
        basedataProp.setBaseEntityId(baseEntityId);
        PKFieldProp idProp = null;
        if (entityType.getPrimaryKey() instanceof LongProp) {
            idProp = new LongProp();
        } else {
            idProp = new VarcharProp();
        }
        idProp.setDbIgnore(true);
        basedataProp.setRefIdProp(idProp);
        basedataProp.setDisplayProp(field.getName());
    }
}
