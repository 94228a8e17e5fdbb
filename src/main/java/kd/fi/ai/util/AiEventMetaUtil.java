/*
 * Builds platform entity metadata (MainEntityType) describing the data of a business event class,
 * so that event fields can be read like form fields. getEntityType takes one of two paths. Events
 * whose primary key resolves to a form table reuse that form's metadata, with base data targets
 * filled in. All other events are loaded from ai_eventclass and assembled column by column:
 * createProperty maps each stored field type to a property, the init methods wire reference
 * targets, and entry fields become EntryType items. While a type is being assembled it sits in a
 * local cache, so event fields that point back at it resolve without endless recursion. A default
 * org property is appended last if none exists.
 */
package kd.fi.ai.util;

import java.util.List;

import kd.bos.cache.LocalMemoryCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.CurrencyProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.UnitProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.ai.AiEventClassDataColumn;
import kd.fi.ai.SubEnteyEntity;
import kd.fi.ai.cache.AiEntityMetadataLocalCache;
import kd.fi.ai.cache.CacheKey;
import kd.fi.ai.enums.AiFiledTypeEnum;
import kd.fi.ai.event.AiEventProp;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;

public class AiEventMetaUtil {
    /**
     * Entity number of the organization base data that endInitMetaEntityBaseInfo uses as the
     * target of the default org property.
     */
    public static final String ENTITY_BOSORG = "bos_org";

    /**
     * Property name checked before the default org property is added; an event class field with
     * this name suppresses the default.
     */
    public static final String DEFAULT_ORG = "org";

    /**
     * 业务事件重新加载实体元型，用于取最新的字段信息
     */
    public static MainEntityType getEntityType(Object eventPK) {
        // 如果是业务表单的事件，获取表单的number
        String eventEntityNum = DataModelDaoImpl.getTableNameByIdCached((Long) eventPK);
        // The cast above requires eventPK to be a Long. A non-null table name means the event
        // belongs to a business form, so the form's own metadata is used and no ai_eventclass
        // record is read.
        if (null != eventEntityNum) {
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(eventEntityNum);
            // Base data complex types are filled in on the form metadata before it is returned.
            return loadBaseDataRefProp(dataEntityType);
        }
        // 如果事件类的类型是self,则用本地缓存
        LocalMemoryCache localCache = AiEntityMetadataLocalCache.getLocalCache();
        // The key matches the one getEntityTypeForDyn stores while building a type, so a reference
        // back to a class still under construction gets that unfinished object instead of starting
        // the build again.
        String cacheKey = CacheKey.getKey("ai-eventclass-cache", eventPK);
        Object cahceResult = localCache.get(cacheKey);
        if (null != cahceResult) {
            return (MainEntityType) cahceResult;
        }

        QFilter filter = new QFilter("id", "=", eventPK);
        // Selects the header, the top-level field rows and the entry sub-field rows, which are the
        // columns registerMissingProperty and createEntryType read.
        String selectFields
                = "number,name,fieldentryentity.fieldname, fieldentryentity.fieldalias,fieldentryentity.fieldtype,fieldentryentity.refobj,fieldentryentity.eventclass,fieldentryentity.assistant,entryentity.entryfieldname,entryentity.entryfieldalias,entryentity.entryfieldtype,entryentity.entryrefobj,entryentity.entryassistant";
        DynamicObject dyEventClass = BusinessDataServiceHelper.loadSingleFromCache("ai_eventclass", selectFields, new QFilter[] {filter});
        // An unknown primary key yields null; initEventProp tolerates that by falling back to a
        // Varchar reference id.
        if (dyEventClass == null) {
            return null;
        }

        return getEntityTypeForDyn(dyEventClass);
    }

    /**
     * Mutates the given metadata in place and returns the same object; null passes through. Base
     * data properties are visited at the top level, inside each entry and inside entries nested
     * one level below; deeper levels keep whatever complex type they had.
     */
    private static MainEntityType loadBaseDataRefProp(MainEntityType dataEntityType) {
        if (dataEntityType == null) {
            return null;
        }
        for (IDataEntityProperty prop : dataEntityType.getProperties()) {
            if (prop instanceof BasedataProp) {
                // 获取当前基础资料字段属性的值
                BasedataProp basedataProp = (BasedataProp) prop;
                ((BasedataProp) prop)
                        .setComplexType(MetadataServiceHelper.getDataEntityType(basedataProp.getBaseEntityId()));
            } else if (prop instanceof EntryProp) {
                for (IDataEntityProperty entryProp : ((EntryProp) prop).getDynamicCollectionItemPropertyType()
                        .getProperties()) {
                    if (entryProp instanceof BasedataProp) {
                        ((BasedataProp) entryProp)
                                .setComplexType(MetadataServiceHelper.getDataEntityType(((BasedataProp) entryProp).getBaseEntityId()));
                    } else if (entryProp instanceof EntryProp) {
                        // 子列表  暂时只遍历两层
                        for (IDataEntityProperty subEntryProp : ((EntryProp) entryProp).getDynamicCollectionItemPropertyType().getProperties()) {
                            // The second entry level is the deepest one visited.
                            if (subEntryProp instanceof BasedataProp) {
                                ((BasedataProp) subEntryProp)
                                        .setComplexType(MetadataServiceHelper.getDataEntityType(((BasedataProp) subEntryProp).getBaseEntityId()));
                            }
                        }
                    }
                }
            }
        }
        return dataEntityType;
    }

    /**
     * 通过动态对象获取元型，用于缓存
     *
     * @param dyEventClass
     * @return
     */
    public static MainEntityType getEntityTypeForDyn(DynamicObject dyEventClass) {
        // A fresh metadata object is built on every call; nothing is reused between builds.
        MainEntityType entityType = new MainEntityType();

        final DynamicObjectCollection fieldEntries = dyEventClass.getDynamicObjectCollection("fieldentryentity");
        // 业务事件实体元型的列不能为空
        if (fieldEntries == null || fieldEntries.isEmpty()) {
            // An event class without field rows produces no metadata, and nothing is put into the
            // cache on this path.
            return null;
        }
        // 初始化主实体数据的元型的基本字段： ID，名称
        final String number = dyEventClass.getString("number");
        final String displayName = dyEventClass.getString("name");
        // Sets the entity name, app and display name and adds the id primary key before any field
        // columns are registered.
        initMetaEntityBaseInfo(entityType, number, displayName);
        // 构建中的元型放入本地缓存，引用自身(或相互引用)的事件字段取到它
        String cacheKey = CacheKey.getKey("ai-eventclass-cache", dyEventClass.getPkValue());
        // Stored before the fields are registered. An event-typed field that points at this class,
        // directly or through another class, then reaches getEntityType's cache check and receives
        // this half-built object. For example, while class A is being built, a field of A
        // referring to B builds B, and B's field referring back to A gets A from the cache.
        AiEntityMetadataLocalCache.getLocalCache().put(cacheKey, entityType);
        // 注册其他需要的列
        registerMissingProperty(entityType, fieldEntries);
        // Removed once the fields are registered, so later getEntityType calls build a new object
        // from the record again.
        AiEntityMetadataLocalCache.getLocalCache().remove(cacheKey);
        // Runs after the fields, so an event class field named org takes the place of the default
        // organization property.
        endInitMetaEntityBaseInfo(entityType);
        return entityType;
    }

    private static void initMetaEntityBaseInfo(MainEntityType entityType, String number, String displayName) {

        // The event class number becomes the entity name.
        entityType.setName(number);
        // 设置表所属的系统
        entityType.setAppId("ai");
        entityType.setDisplayName(new LocaleString(displayName));
        // The whole entity is marked as not mapped to the database.
        entityType.setDbIgnore(true);
        // 添加id字段
        PKFieldProp idProp = new LongProp();
        // Primary key property named id, mapped to column alias fid.
        idProp.setAlias("fid");
        idProp.setName("id");
        entityType.addProperty(idProp);

    }

    private static void endInitMetaEntityBaseInfo(MainEntityType entityType) {
        DataEntityPropertyCollection properties = entityType.getProperties();
        // Looked up by name; the default is added only when it is absent.
        IDataEntityProperty defalutOrgProp = properties.get(DEFAULT_ORG);
        if (defalutOrgProp == null) {
            OrgProp orgProp = new OrgProp();
            MainEntityType orgType = EntityMetadataCache.getDataEntityType(ENTITY_BOSORG);
            orgProp.setComplexType(orgType);
            orgProp.setBaseEntityId(ENTITY_BOSORG);
            // The reference id is held in a separate long property named org_Id, matching the
            // name_Id pattern used for the other base data columns.
            orgProp.setRefIdPropName("org_Id");
            // 添加id字段
            PKFieldProp idProp = new LongProp();
            idProp.setName("org_Id");
            orgProp.setRefIdProp(idProp);
            orgProp.setAlias("fid");
            orgProp.setName("org");
            // The display name comes from the resource bundle under key AiEventMetaUtil_0.
            orgProp.setDisplayName(new LocaleString(ResManager.loadKDString("业务单元", "AiEventMetaUtil_0", "fi-ai-common", new Object[0])));
            entityType.addProperty(orgProp);
        }
    }

    /**
     * 添加所有非实体字段(基础资料和辅助资料列)
     */
    private static void registerMissingProperty(MainEntityType entityType, DynamicObjectCollection fieldEntries) {
        DynamicProperty prop = null;
        // Each field row becomes either one entry property or one column; base data columns also
        // add a second property that holds the referenced id.
        for (DynamicObject dyField : fieldEntries) {
            final String fieldName = dyField.getString("fieldname");
            final String aliasName = dyField.getString("fieldalias");
            final String fieldType = dyField.getString("fieldtype");
            final DynamicObject refObj = dyField.getDynamicObject("refobj");
            final DynamicObject eventClass = dyField.getDynamicObject("eventclass");
            final DynamicObject assistant = dyField.getDynamicObject("assistant");
            // 如果是单据体，则处理完后，直接进行下次循环
            if (AiFiledTypeEnum.AI_ENTRY.getValue().equals(fieldType)) {
                // Entry rows carry their own columns in the nested entryentity collection; an
                // entry field without sub-field rows adds no property at all.
                final DynamicObjectCollection dySubEnties = dyField.getDynamicObjectCollection("entryentity");
                // 业务事件实体元型的列不能为空
                if (dySubEnties != null && !dySubEnties.isEmpty()) {
                    EntryType entryType = createEntryType(dySubEnties, fieldName, new LocaleString(aliasName));
                    entryType.setAlias("t_ai_xxx");
                    EntryProp entryProp = new EntryProp(fieldName, entryType);
                    entryProp.setDisplayName(new LocaleString(aliasName));
                    // Rows of this entry are keyed by entryid.
                    entryProp.setKeyFieldId("entryid");
                    entityType.addProperty(entryProp);
                }
                // Entry fields never fall through to column creation.
                continue;
            }
            // 注册业务事件的字段列
            final AiEventClassDataColumn column =
                    new AiEventClassDataColumn(fieldName, aliasName, fieldType,
                            refObj, "", eventClass, assistant);

            // 根据fileType创建property
            prop = createProperty(column);
            // Unknown field types get null from createProperty and are skipped without error.
            if (null != prop) {
                if (prop instanceof BasedataProp) {
                    // Base data aliases get an id suffix: field customer gives alias fcustomerid,
                    // while a text field memo gives fmemo.
                    prop.setAlias("f" + column.getFieldName() + "id");
                } else {
                    prop.setAlias("f" + column.getFieldName());
                }
                // Replaces any name an init method set on the property, such as the assistant data
                // id set by initAssistantProp.
                prop.setName(column.getFieldName());
                prop.setDisplayName(new LocaleString(column.getFieldAlias()));
                // Columns are kept out of database mapping, like the entity itself.
                prop.setDbIgnore(true);
                entityType.addProperty(prop);
                if (prop instanceof BasedataProp) {
                    DynamicProperty refIdProp =
                            (DynamicProperty) ((BasedataProp) prop).getRefIdProp();
                    // The reference id property is renamed to the field name plus _Id (for example
                    // customer_Id) and registered beside the base data property. UnitProp and
                    // CurrencyProp take this branch too, because they are BasedataProp subtypes.
                    refIdProp.setName(prop.getName() + "_Id");
                    entityType.addProperty(refIdProp);
                }
            }

        }

    }

    /**
     * 根据fileType创建property
     *
     * @param column
     * @return
     */
    private static DynamicProperty createProperty(final AiEventClassDataColumn column) {
        // Maps the stored field type string to a new, unnamed property; callers then set its name,
        // alias and display name. Returns null when the type matches none of the listed values,
        // entry type included.
        DynamicProperty property = null;
        final String fieldType = column.getFieldType();
        if (AiFiledTypeEnum.AI_TXT.getValue().equals(fieldType)) {
            property = new TextProp();
        } else if (AiFiledTypeEnum.AI_NUMBER.getValue().equals(fieldType)) {
            property = new DecimalProp();
        } else if (AiFiledTypeEnum.AI_DATE.getValue().equals(fieldType)) {
            property = new DateProp();
        } else if (AiFiledTypeEnum.AI_BASEDATA.getValue().equals(fieldType)) {
            DynamicProperty bdp = new BasedataProp();

            // The unit and currency subtypes are chosen by the field's own name, compared
            // case-insensitively, not by the referenced entity.
            if ("bd_measureunits".equalsIgnoreCase(column.getFieldName())) {
                bdp = new UnitProp();
            } else if ("bd_currency".equalsIgnoreCase(column.getFieldName())) {
                bdp = new CurrencyProp();
            }
            // 设置参照实体
            initBasedataProp((BasedataProp) bdp, column);
            property = bdp;
        } else if (AiFiledTypeEnum.AI_ASSISTANT.getValue().equals(fieldType)) {
            final DynamicProperty atp = new AssistantProp();
            // 设置参照实体
            initAssistantProp((AssistantProp) atp, column);
            property = atp;

        } else if (AiFiledTypeEnum.AI_BOOLEAN.getValue().equals(fieldType)) {
            property = new BooleanProp();
        } else if (AiFiledTypeEnum.AI_EVENT.getValue().equals(fieldType)) {
            // Event-typed fields refer to another event class and can recurse into getEntityType
            // through initEventProp.
            DynamicProperty bdp = new AiEventProp();
            // 设置参照实体
            initEventProp((AiEventProp) bdp, column);
            property = bdp;
        }
        return property;
    }

    /**
     * Builds the item type of one entry from its sub-field rows, adding an entry id primary key
     * mapped to fentryid before any columns.
     */
    private static EntryType createEntryType(DynamicObjectCollection dyEnties, String fieldName,
                                             LocaleString displayName) {
        EntryType entryType = new EntryType();
        entryType.setName(fieldName);
        entryType.setDisplayName(displayName);
        // 添加id字段
        PKFieldProp entryPkIdProp = new LongProp();
        entryPkIdProp.setAlias("fentryid");
        entryPkIdProp.setName("id");
        entryPkIdProp.isPrimaryKey();
        entryType.addProperty(entryPkIdProp);

        String subEntryData = "";

        DynamicProperty prop = null;

        AiEventClassDataColumn column;

        // Sub-fields follow the same type mapping and alias rules as top-level columns; unlike
        // those, dbIgnore is not set on these properties here.
        for (DynamicObject dyField : dyEnties) {
            final String subFieldName = dyField.getString("entryfieldname");
            final String subAliasName = dyField.getString("entryfieldalias");
            final String subFieldType = dyField.getString("entryfieldtype");
            final DynamicObject subRefObj = dyField.getDynamicObject("entryrefobj");
            final DynamicObject entryassistant =
                    dyField.getDynamicObject("entryassistant");

            // Built from name, alias, type, reference object and assistant data; no event class is
            // passed for sub-fields.
            column = new AiEventClassDataColumn(subFieldName, subAliasName, subFieldType, subRefObj,
                    entryassistant);

            if (AiFiledTypeEnum.AI_ENTRY.getValue().equals(subFieldType)) {
                if (StringUtils.isNotEmpty(subEntryData)) {
                    List<SubEnteyEntity> subEntities =
                            SerializationUtils.fromJsonStringToList(subEntryData, SubEnteyEntity.class);
                    if (subEntities != null && !subEntities.isEmpty()) {
                        EntryType subEntryType =
                                createSubEntryType(subEntities, subFieldName, new LocaleString(subAliasName));
                        EntryProp subEntryProp = new EntryProp(subFieldName, subEntryType);
                        subEntryProp.setDisplayName(new LocaleString(subAliasName));
                    }
                }
                continue;
            }

            prop = createProperty(column);

            if (null != prop) {
                if (prop instanceof BasedataProp) {
                    prop.setAlias("f" + column.getFieldName() + "id");
                } else {
                    prop.setAlias("f" + column.getFieldName());
                }
                prop.setName(column.getFieldName());
                prop.setDisplayName(new LocaleString(column.getFieldAlias()));
                entryType.addProperty(prop);
                if (prop instanceof BasedataProp) {
                    final DynamicProperty refIdProp =
                            (DynamicProperty) ((BasedataProp) prop).getRefIdProp();
                    // The same name_Id convention applies inside entries.
                    refIdProp.setName(prop.getName() + "_Id");
                    entryType.addProperty(refIdProp);
                }
            }
        }
        return entryType;
    }

    /**
     * 创建分录子列表元型
     *
     * @param subEntities
     * @param fieldName
     * @param displayName
     * @return
     */
    private static EntryType createSubEntryType(List<SubEnteyEntity> subEntities, String fieldName,
                                                LocaleString displayName) {

        // Builds an item type from deserialized sub-entity descriptors rather than data rows; no
        // primary key property is added here.
        EntryType et = new EntryType();
        et.setName(fieldName);
        et.setDisplayName(displayName);

        AiEventClassDataColumn column;

        DynamicProperty prop = null;

        DynamicObject dySubRefObj = null;

        for (SubEnteyEntity objField : subEntities) {
            final String subFieldName = objField.getEntryfieldname();
            final String subAliasName = objField.getFieldsubalias();
            final String subFieldType = objField.getFieldsubtype();
            final String subRefObj = objField.getRefobjsub();

            if (StringUtils.isNotEmpty(subRefObj)) {
                dySubRefObj =
                        (DynamicObject) SerializationUtils.fromJsonString(subRefObj,
                                ((Object) EntityMetadataCache.getDataEntityType("bos_objecttype")).getClass());

            }
            column = new AiEventClassDataColumn(subFieldName, subAliasName, subFieldType, dySubRefObj,
                    dySubRefObj);

            // The same mapping, alias and name_Id rules as in createEntryType apply.
            prop = createProperty(column);

            if (null != prop) {
                if (prop instanceof BasedataProp) {
                    prop.setAlias("f" + column.getFieldName() + "id");
                } else {
                    prop.setAlias("f" + column.getFieldName());
                }
                prop.setName(column.getFieldName());
                prop.setDisplayName(new LocaleString(column.getFieldAlias()));
                et.addProperty(prop);
                if (prop instanceof BasedataProp) {
                    final DynamicProperty refIdProp =
                            (DynamicProperty) ((BasedataProp) prop).getRefIdProp();
                    refIdProp.setName(prop.getName() + "_Id");
                    et.addProperty(refIdProp);
                }
            }
        }
        return et;
    }

    /**
     * 设置辅助资料的参照类型相关的信息
     *
     * @param assistantProp
     * @param column
     */
    private static void initAssistantProp(AssistantProp assistantProp,
                                          AiEventClassDataColumn column) {

        // Requires the column to carry assistant data, whose id and number are read directly; the
        // target is the platform's assistant data detail entity.
        final DynamicObject dynAssistant = column.getAssistant();

        String pkValue = dynAssistant.getString("id");
        String typeId = dynAssistant.getString("number");
        MainEntityType entityType = EntityMetadataCache.getDataEntityType("bos_assistantdata_detail");
        // 设置参照基础资料元型
        assistantProp.setComplexType(entityType);

        assistantProp.setBaseEntityId("bos_assistantdata_detail");
        assistantProp.setAsstTypeId(typeId);

        // This name is temporary: registerMissingProperty and createEntryType rename the property
        // to the field name afterwards.
        assistantProp.setName(pkValue);

        PKFieldProp idProp = null;
        // The reference id type follows the target entity's primary key: a long key gives
        // LongProp, any other key gives VarcharProp.
        if (entityType.getPrimaryKey() instanceof LongProp) {
            idProp = new LongProp();
        } else {
            idProp = new VarcharProp();
        }
        idProp.setDbIgnore(true);
        assistantProp.setRefIdProp(idProp);
        // 设置基础资料实体取值字段名
        assistantProp.setDisplayProp(column.getFieldAlias());
        assistantProp.setAsstParentId(pkValue);
        assistantProp.setAsstTypeId(pkValue);
    }

    /**
     * 设置基础资料的参照类型相关的信息
     *
     * @param basedataProp
     * @param column
     */
    private static void initBasedataProp(BasedataProp basedataProp,
                                         AiEventClassDataColumn column) {

        // The reference object's number is the entity number of the referenced base data. Its
        // metadata becomes the complex type, and its primary key type decides the reference id
        // type, as in initAssistantProp.
        final String entryId = column.getRefObj().getString("number");
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entryId);
        // 设置参照基础资料元型
        basedataProp.setComplexType(entityType);

        basedataProp.setBaseEntityId(entryId);

        PKFieldProp idProp = null;
        if (entityType.getPrimaryKey() instanceof LongProp) {
            idProp = new LongProp();
        } else {
            idProp = new VarcharProp();
        }
        // The id property is kept out of database mapping; callers later rename it to the field
        // name plus _Id.
        idProp.setDbIgnore(true);
        basedataProp.setRefIdProp(idProp);
        // 设置基础资料实体取值字段名
        basedataProp.setDisplayProp(column.getFieldAlias());
    }

    /**
     * 设置业务事件的参照类型相关的信息
     *
     * @param eventProp
     * @param column
     */
    private static void initEventProp(AiEventProp eventProp, AiEventClassDataColumn column) {
        // Requires the column to carry an event class object.
        final DynamicObject dyEventClass = column.getEventClass();

        final String entryId = dyEventClass.getString("number");
        // 设置参照业务事件元型
        Object pkValue = dyEventClass.getPkValue();
        // Recursive lookup of the referenced event class; for a class that is still being built,
        // this returns the cached, half-built type.
        MainEntityType entityType = getEntityType(pkValue);

        eventProp.setComplexType(entityType);

        eventProp.setBaseEntityId(entryId);

        PKFieldProp idProp = null;
        // Null metadata, for example from a referenced class without field rows, leaves the
        // complex type null and falls back to a Varchar reference id.
        if (entityType != null && entityType.getPrimaryKey() instanceof LongProp) {
            idProp = new LongProp();
        } else {
            idProp = new VarcharProp();
        }
        eventProp.setRefIdProp(idProp);
        // 设置基础资料实体取值字段名
        eventProp.setDisplayProp(column.getFieldAlias());
        // Keeps the referenced class's primary key on the property, alongside its number as the
        // base entity id.
        eventProp.setEventClassPk(pkValue);
    }

}
