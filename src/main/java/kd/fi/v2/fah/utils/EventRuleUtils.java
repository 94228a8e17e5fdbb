/*
 * Turns a stored event-rule record into an in-memory rule model. For each group of rule lines, it
 * also works out which bill fields to query, under which aliases and in what order. The loader
 * reads the rule header, its lines, and the amount, currency and dimension extract settings. It
 * then groups the lines by the entry level of their amount field, using one of two algorithms
 * chosen by a system parameter, and finally assigns aliases and read/write slots to every field
 * each group needs. Grouping has to run before alias generation, because alias generation returns
 * at once when there are no groups. Other helpers build field-picker items from entity metadata,
 * turn short field names into entry-qualified names, and open the form that edits a dynamic
 * extract field's value setting.
 */
package kd.fi.v2.fah.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.formula.FormulaEngine;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.util.DapBuildVoucherCommonUtil;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractModeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.dao.event.FahEventRuleCfgDAO;
import kd.fi.v2.fah.models.event.eventrule.BizDimGetValueCfgDTO;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldCfg;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineCfg;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineGroup;
import kd.fi.v2.fah.models.event.eventrule.EventRuleModelCfg;
import kd.fi.v2.fah.models.event.eventrule.EvtLineDimGrpGetValueCfgCollection;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;

/**
 * Stateless helper class; every member is static and works only on its arguments, metadata lookups
 * and the model passed in.
 */
public class EventRuleUtils {

    /**
     * 单据主键的别名ID
     */
    public final static String SOURCEBILL_PK_ALIAS = "srcbill_pk";

    /**
     * 单据编号的别名ID
     */
    public final static String SOURCEBILL_NUMBER_ALIAS = "srcbill_num";

    /**
     * 业务组织的别名ID
     */
    public final static String SOURCEBILL_ORG_NUMBER_ALIAS = "srcbill_orgnum";

    /**
     * 业务日期的别名ID
     */
    public final static String SOURCEBILL_BIZDATE_NUMBER_ALIAS = "srcbill_bizdate";

    /**
     * 记账日期的别名ID
     */
    public final static String SOURCEBILL_ACCTDATE_NUMBER_ALIAS = "srcbill_acctdate";

    /**
     * 分录主键的别名ID
     */
    public final static String SOURCEBILL_ENTRY_PK_ALIAS = "srcbill_entrypk";

    /**
     * 子分录主键的别名ID
     */
    public final static String SOURCEBILL_SUBENTRY_PK_ALIAS = "srcbill_subentrypk";


    private static final Log logger = LogFactory.getLog(EventRuleUtils.class);

    /**
     * Returns one combo item for every property that has a display name, on the bill and on all
     * its entries and sub-entries. As a side effect it fills fieldDataTypeMap, keyed by the same
     * dotted value as the item.
     */
    public static List<ComboItem> createComboItems(MainEntityType mainEntityType, Map<String, DataValueTypeEnum> fieldDataTypeMap, DataValueTypeEnum type) {
        List<ComboItem> items = new LinkedList<>();
        buildComboItemList(mainEntityType, items, fieldDataTypeMap, type);
        return items;
    }

    /**
     * Recursive walk: properties of this entity become items prefixed with the entity's parent
     * path, and each entry property recurses into its item type. For a sub-entry "sub" under entry
     * "entry", a field "qty" gets the value "entry.sub.qty" and a caption built the same way from
     * display names. Header fields have no prefix.
     */
    private static void buildComboItemList(EntityType mainEntityType, List<ComboItem> items, Map<String, DataValueTypeEnum> fieldDataTypeMap, DataValueTypeEnum type) {
        StringBuilder parentValue = new StringBuilder();
        generateParentValue(parentValue, mainEntityType);

        StringBuilder parentCaption = new StringBuilder();
        generateParentCaption(parentCaption, mainEntityType);
        // Entry properties themselves produce no item; only the fields inside them do, so no item
        // is ever typed as Entry here.
        for (IDataEntityProperty property : mainEntityType.getProperties()) {
            if (property instanceof EntryProp) {
                EntityType subEntityType = (EntityType) ((EntryProp) property).getItemType();
                buildComboItemList(subEntityType, items, fieldDataTypeMap, type);
                continue;
            }
            // Properties without a display name are skipped entirely, so they get neither an item
            // nor a type-map entry.
            if (StringUtils.isEmpty(property.getDisplayName())) {
                continue;
            }
            String caption = parentCaption + property.getDisplayName().toString();
            String value = parentValue + property.getName();
            ComboItem comboItem = new ComboItem(new LocaleString(caption), value);
            items.add(comboItem);
            fillFieldDataTypeMap(fieldDataTypeMap, property, value);
        }

    }


    /**
     * Prepends display names from this entity up to, but not including, the root entity, which has
     * no parent. Each name is followed by a dot, so the root adds nothing and a sub-entry yields
     * "Entry.Sub.".
     */
    public static void generateParentCaption(StringBuilder sb, IDataEntityType entityType) {
        if (entityType.getParent() != null) {
            sb.insert(0, '.');
            sb.insert(0, entityType.getDisplayName().toString());
            generateParentCaption(sb, entityType.getParent());
        }
    }

    /**
     * Same walk as generateParentCaption, but using internal names: for a sub-entry "sub" under
     * "entry", sb becomes "entry.sub.". Because inserts happen at position 0, the outermost entry
     * ends up first.
     */
    public static void generateParentValue(StringBuilder sb, IDataEntityType entityType) {
        if (entityType.getParent() != null) {
            sb.insert(0, '.');
            sb.insert(0, entityType.getName());
            generateParentValue(sb, entityType.getParent());
        }
    }


    /**
     * Checks run top to bottom and the first match wins, so a property that is an instance of
     * several listed classes gets the earliest type. Properties matching no class fall back to
     * their Java property type. Anything else, such as Long, gets no map entry at all.
     */
    private static void fillFieldDataTypeMap(Map<String, DataValueTypeEnum> fieldDataTypeMap, IDataEntityProperty property, String value) {

        if (property instanceof DateProp || property instanceof DateTimeProp) {
            fieldDataTypeMap.put(value, DataValueTypeEnum.Date);
        } else if (property instanceof BasedataProp) {
            fieldDataTypeMap.put(value, DataValueTypeEnum.BaseProp);
        } else if (property instanceof AssistantProp) {
            fieldDataTypeMap.put(value, DataValueTypeEnum.AssistProp);
        } else if (property instanceof DecimalProp) {
            fieldDataTypeMap.put(value, DataValueTypeEnum.Decimal);
        } else if (property instanceof IntegerProp) {
            fieldDataTypeMap.put(value, DataValueTypeEnum.Int);
        } else if (property instanceof BooleanProp) {
            fieldDataTypeMap.put(value, DataValueTypeEnum.Bool);
        } else if (property instanceof TextProp) {
            fieldDataTypeMap.put(value, DataValueTypeEnum.String);
        } else if (property instanceof AmountProp) {
            fieldDataTypeMap.put(value, DataValueTypeEnum.Amount);
        } else if (property instanceof EntryProp) {
            fieldDataTypeMap.put(value, DataValueTypeEnum.Entry);
        } else {
            if (property.getPropertyType() == String.class) {
                fieldDataTypeMap.put(value, DataValueTypeEnum.String);
            } else if (property.getPropertyType() == Integer.class) {
                fieldDataTypeMap.put(value, DataValueTypeEnum.Int);
            } else if (property.getPropertyType() == Boolean.class) {
                fieldDataTypeMap.put(value, DataValueTypeEnum.Bool);
            } else if (property.getPropertyType() == Date.class) {
                fieldDataTypeMap.put(value, DataValueTypeEnum.Date);
            } else if (property.getPropertyType() == BigDecimal.class) {
                fieldDataTypeMap.put(value, DataValueTypeEnum.Decimal);
            }
        }
    }

    // 加载事件规则模型
    public static EventRuleModelCfg loadEventRuleModel(Long id) {
        // Returns null when no rule record exists for the id; otherwise builds the full model,
        // including grouping and aliases.
        DynamicObject obj = FahEventRuleCfgDAO.loadEventRuleDyn(id);
        if (obj == null) {
            return null;
        } else {
            return generateEventRuleModelByDyn(obj);
        }
    }

    /**
     * Builds the model in three ordered steps: copy header and line data, group the lines, then
     * generate field aliases. Every extract setting that is loaded, whether amount, currency,
     * preset or custom dimension value, is also added to the model's flat list of dynamic extract
     * configs.
     */
    public static EventRuleModelCfg generateEventRuleModelByDyn(DynamicObject obj) {
        EventRuleModelCfg model = new EventRuleModelCfg();
        model.setId(obj.getLong("id"));
        model.setNumber(obj.getString("number"));
        model.setName(obj.getString("name"));
        model.setSourcePage(obj.getString("group.number"));
        model.setSourceEntry(obj.getString("sourceentry"));
        model.setBizOrgNum(obj.getString("bizorg"));
        model.setBizDateNum(obj.getString("bizdate"));
        model.setNeedAcct(obj.getBoolean("needacct"));
        model.setAcctDateNum(obj.getString("bookeddate"));
        model.setEventClassId(obj.getLong("eventclass.id"));
        model.setEventTypeId(obj.getLong("eventtype.id"));
        model.setMasterId(obj.getLong("masterid"));
        model.setStatus(obj.getString("status"));
        model.setEnable(obj.getBoolean("enable"));
        model.setCreator(obj.getLong("creator.id"));
        model.setModifier(obj.getLong("modifier.id"));
        model.setEnabledBy(obj.getLong("enabledby.id"));
        model.setDisabledBy(obj.getLong("disabledby.id"));
        model.setCreateTime(obj.getDate("createtime"));
        model.setModifyTime(obj.getDate("modifytime"));
        model.setEnabledTime(obj.getDate("enabledtime"));
        model.setDisabledTime(obj.getDate("disabledtime"));
        DynamicObjectCollection evtruleLines = obj.getDynamicObjectCollection("evtrule_line");
        // When the rule has no lines, setEventRuleLineCfgs is never called, so the model keeps
        // whatever line list it starts with.
        if (!evtruleLines.isEmpty()) {
            List<EventRuleLineCfg> lines = new ArrayList<>(evtruleLines.size());
            Integer index = 0;
            for (DynamicObject evtruleLine : evtruleLines) {
                EventRuleLineCfg line = new EventRuleLineCfg();
                line.setParent(model);
                line.setId(evtruleLine.getLong("id"));
                line.setSeq(evtruleLine.getInt("seq"));
                line.setEventLineTypeId(evtruleLine.getLong("entry_linetype.id"));
                line.setEnable(evtruleLine.getBoolean("entry_enable"));
                line.setAmountId(evtruleLine.getLong("entry_amountid"));

                // The setting is loaded by the id stored on the line; a null result (nothing
                // loaded) just leaves the amount config unset on the line.
                DynamicExtractFieldValueSetData amount = ExtractFieldUtils.loadDynamicExtractFieldValueSetData(evtruleLine.getLong("entry_amountid"));
                if (amount != null) {
                    model.getDynamicExtractFieldCfgs().add(amount);
                    line.setAmountCfg(amount);
                }
                DynamicExtractFieldValueSetData currency = ExtractFieldUtils.loadDynamicExtractFieldValueSetData(evtruleLine.getLong("entry_currencyid"));
                if (currency != null) {
                    model.getDynamicExtractFieldCfgs().add(currency);
                    line.setCurrencyCfg(currency);
                }

                // Dimension value settings are only built when the line has a dimextract
                // collection. dimIndex records each dimension's position within the line, starting
                // from 0.
                DynamicObjectCollection bizdims = evtruleLine.getDynamicObjectCollection("dimextract");
                if (bizdims != null) {
                    EvtLineDimGrpGetValueCfgCollection bizDimGrpGetValueCfgs = new EvtLineDimGrpGetValueCfgCollection();

                    /*
                     * 填充事件规则行id
                     */
                    bizDimGrpGetValueCfgs.setEvtLineRuleId(evtruleLine.getLong("id"));
                    /*
                     * 维度组合
                     */
                    DynamicObject dynamicObject = (DynamicObject) evtruleLine.get("bizdim");
                    if (null != dynamicObject) {
                        bizDimGrpGetValueCfgs.setDimGrpTypeId(dynamicObject.getLong("id"));
                    }

                    int dimIndex = 0;
                    for (DynamicObject bizdim : bizdims) {
                        BizDimGetValueCfgDTO valueCfgDTO = new BizDimGetValueCfgDTO();
                        valueCfgDTO.setId(bizdim.getLong("id"));
                        valueCfgDTO.setIndex(dimIndex);
                        valueCfgDTO.setDimInnerId(bizdim.getLong("diminnerid"));
                        long presetValueId = bizdim.getLong("sub_presetvalueid");
                        long subCustomValueId = bizdim.getLong("sub_customvalueid");
                        valueCfgDTO.setSysPresetCfgGrpId(presetValueId);
                        valueCfgDTO.setCustomCfgGrpId(subCustomValueId);

                        DynamicExtractFieldValueSetData sub_presetvalue = ExtractFieldUtils.loadDynamicExtractFieldValueSetData(presetValueId);
                        if (sub_presetvalue != null) {
                            model.getDynamicExtractFieldCfgs().add(sub_presetvalue);
                            valueCfgDTO.setSysPresetCfgGrp(sub_presetvalue);
                        }

                        DynamicExtractFieldValueSetData sub_customvalue = ExtractFieldUtils.loadDynamicExtractFieldValueSetData(subCustomValueId);
                        if (sub_customvalue != null) {
                            model.getDynamicExtractFieldCfgs().add(sub_customvalue);
                            valueCfgDTO.setCustomCfgGrp(sub_customvalue);
                        }
                        bizDimGrpGetValueCfgs.add(valueCfgDTO);
                        dimIndex++;
                    }
                    line.setBizDimGrpGetValueCfgs(bizDimGrpGetValueCfgs);
                }
                lines.add(line);
                // This call sits inside the loop, so it is repeated for every line, always with
                // the same list object that keeps growing.
                model.setEventRuleLineCfgs(lines);
            }
        }
        // The system parameter is read as a boolean string defaulting to "false". Only an explicit
        // "true" selects the newer merge-based grouping; any other value keeps the original
        // grouping.
        if (Boolean.parseBoolean(SysParamConfig.get("fah.evt.groupingRuleLine.version.new", "false"))) {
            // 根据分录的子父关系将bizRuleLine按初步分组
            groupingRuleLineV2(model);
        } else {
            // 根据分录的子父关系将bizRuleLine按初步分组
            groupingRuleLine(model);
        }
        // Must follow grouping: alias generation walks the groups and also sets each line's
        // back-reference to its group.
        generateFieldAliasInfo(model);
        return model;
    }

    /**
     * Shared header fields get fixed aliases and the first slots. For each group, every other
     * field referenced by its amount and currency settings gets an alias "f" plus its slot number,
     * and the group's sort order is chosen from the deepest entity holding an amount field.
     */
    private static void generateFieldAliasInfo(EventRuleModelCfg model) {
        List<FieldAliasInfo> headInfos;
        if (model.getEventRuleLineGroups().size() <= 0) {
            return;
        }

        //创建用于记录单据实体信息的对象
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(model.getSourcePage());
        headInfos = new LinkedList<>();

        // 根据单据的不同，把单据的pk,num,orgNum,billDate 记录下来
        FieldAliasInfo billPK = new FieldAliasInfo(mainEntityType.getPrimaryKey().getName(), SOURCEBILL_PK_ALIAS, mainEntityType.getPrimaryKey().getName());
        headInfos.add(billPK);
        String billNoFormBill = DapBuildVoucherCommonUtil.getBillNoFormBill(model.getSourcePage());
        FieldAliasInfo billNO = new FieldAliasInfo(billNoFormBill, SOURCEBILL_NUMBER_ALIAS, billNoFormBill);
        headInfos.add(billNO);
        FieldAliasInfo billORG = new FieldAliasInfo(model.getBizOrgNum(), SOURCEBILL_ORG_NUMBER_ALIAS, model.getBizOrgNum());
        headInfos.add(billORG);
        FieldAliasInfo bizDate = new FieldAliasInfo(model.getBizDateNum(), SOURCEBILL_BIZDATE_NUMBER_ALIAS, model.getBizDateNum());
        headInfos.add(bizDate);
        if (StringUtils.isNotEmpty(model.getAcctDateNum())) {
            FieldAliasInfo acctDate = new FieldAliasInfo(model.getAcctDateNum(), SOURCEBILL_ACCTDATE_NUMBER_ALIAS, model.getAcctDateNum());
            headInfos.add(acctDate);
        }

        //将分录pk和子分录pk记录并区分
        String sourceEntry = model.getSourceEntry();
        EntityType entityType = mainEntityType.getAllEntities().get(sourceEntry);
        // Primary keys of the configured source entry, and of its parent when it is a sub-entry,
        // are appended after the header fields. The source entry also decides the model-level
        // ORDER BY.
        addPkFieldAliasInfo(entityType, headInfos::add);
        String headOrderBy = getOrderBy(entityType);
        model.setOrderBy(headOrderBy);

        //将表头信息加入
        for (FieldAliasInfo headinfo : headInfos) {
            model.getFieldAliasInfos().add(headinfo);
        }
        // Slots are numbered 0, 1, 2… in list order, so the read and write positions of each
        // model-level field equal its list index.
        int headIndex = 0;
        for (FieldAliasInfo headinfo : model.getFieldAliasInfos()) {
            headinfo.setWritePos(headIndex);
            headinfo.setReadPos(headIndex);
            headIndex++;
        }
        //遍历所有行组
        for (EventRuleLineGroup group : model.getEventRuleLineGroups()) {
            // A TreeMap keeps full names sorted, so the f-aliases are given in alphabetical order
            // of full field name and come out the same on every run.
            Map<String, String> longAndShortFieldMap = new TreeMap<>();
            // Starts at the bill header; if no amount field sits on an entry, the group is ordered
            // by the bill primary key alone.
            IDataEntityType dataEntityType = mainEntityType;
            // 遍历行组中的所有行，将每行金额和币别的取数配置解析为字段全名、短名的映射关系。
            for (EventRuleLineCfg lineCfg : group.getEventRuleLineCfgs()) {
                lineCfg.setGroup(group);

                // 解析金额字段块，若金额字段位于分录或子分录上，行组取最深一层的实体
                IDataEntityType amountFieldDataEntityType = generateDynamicExtractFieldCfg(lineCfg.getAmountCfg(), model.getSourcePage(), longAndShortFieldMap);
                if (amountFieldDataEntityType instanceof SubEntryType && !(dataEntityType instanceof SubEntryType)) {
                    dataEntityType = amountFieldDataEntityType;
                } else if (amountFieldDataEntityType instanceof EntryType && !(dataEntityType instanceof EntryType)) {
                    dataEntityType = amountFieldDataEntityType;
                }


                // Receives the entity of this line's own amount fields, which may be shallower
                // than the entity finally chosen for the group.
                lineCfg.initAmountPKAlias(amountFieldDataEntityType);
                generateDynamicExtractFieldCfg(lineCfg.getCurrencyCfg(), model.getSourcePage(), longAndShortFieldMap);
            }
            // 移除表头的那几个字段
            for (FieldAliasInfo headinfo : headInfos) {
                // Removing the header query names keeps fields such as the bill primary key from
                // also getting an extra f-alias.
                longAndShortFieldMap.remove(headinfo.getQueryFieldNumber());
                group.getFieldAliasInfos().add(headinfo);
            }

            // 按行组所在的实体，把分录和子分录的主键添加到字段别名信息集合中
            addPkFieldAliasInfo(dataEntityType, (Consumer<FieldAliasInfo>) group.getFieldAliasInfos()::add);

            // 遍历当行组中的所有字段，设置其读写管道位置（字段取值在字段值数组中的位置）
            int index = 0;
            // Example: 4 header fields plus an entry primary key take slots 0 to 4. The first
            // remaining field then gets slot 5 and alias "f5".
            for (FieldAliasInfo fieldAliasInfo : group.getFieldAliasInfos()) {
                fieldAliasInfo.setWritePos(index);
                fieldAliasInfo.setReadPos(index);
                index++;
            }
            /*
             * 将取数配置中解析出的其余字段添加到字段别名信息集合中，别名为 f[数字]
             */
            for (Map.Entry<String, String> fieldEntry : longAndShortFieldMap.entrySet()) {
                FieldAliasInfo info = new FieldAliasInfo(fieldEntry.getValue(), "f" + index, fieldEntry.getKey());
                // 为新加入 字段别名信息集合中的 字段 设置读写指标的位置
                info.setReadPos(index);
                info.setWritePos(index);
                group.getFieldAliasInfos().add(info);
                index++;
            }
            // 根据行组所在的实体，决定行组的排序规则
            String orderBy = getOrderBy(dataEntityType);
            group.setOrderBy(orderBy);

        }
    }

    /**
     * Sub-entry: adds the parent entry key ("entry.id") and then the sub-entry key
     * ("entry.sub.id"). Entry: adds only the entry key. Header or null: adds nothing.
     */
    private static void addPkFieldAliasInfo(IDataEntityType entityType, Consumer<FieldAliasInfo> addMethod) {
        if (entityType instanceof SubEntryType) {
            String entryPkNum = entityType.getParent().getName() + '.' + entityType.getParent().getPrimaryKey().getName();
            FieldAliasInfo entryPk = new FieldAliasInfo(entryPkNum, SOURCEBILL_ENTRY_PK_ALIAS, entryPkNum);
            addMethod.accept(entryPk);
            String subEntryPKNum = entityType.getParent().getName() + '.' + entityType.getName() + '.' + entityType.getPrimaryKey().getName();
            FieldAliasInfo subEntryPK = new FieldAliasInfo(subEntryPKNum, SOURCEBILL_SUBENTRY_PK_ALIAS, subEntryPKNum);
            addMethod.accept(subEntryPK);
        } else if (entityType instanceof EntryType) {
            String entryPkNum = entityType.getName() + '.' + entityType.getPrimaryKey().getName();
            FieldAliasInfo entryPk = new FieldAliasInfo(entryPkNum, SOURCEBILL_ENTRY_PK_ALIAS, entryPkNum);
            addMethod.accept(entryPk);
        }
    }

    /**
     * Example for a sub-entry "sub" under "entry", with every key named id: returns
     * "id,entry.id,entry.sub.id". An entry gives "id,entry.id", and the header gives just "id".
     */
    private static String getOrderBy(IDataEntityType dataEntityType) {
        // 根据实体层级，决定排序规则
        if (dataEntityType instanceof SubEntryType) {
            String pkNum = dataEntityType.getParent().getParent().getPrimaryKey().getName();
            String entryPkNum = dataEntityType.getParent().getName() + '.' + dataEntityType.getParent().getPrimaryKey().getName();
            String subEntryPkNum = dataEntityType.getParent().getName() + '.' + dataEntityType.getName() + '.' + dataEntityType.getPrimaryKey().getName();
            return pkNum + ',' + entryPkNum + ',' + subEntryPkNum;
        } else if (dataEntityType instanceof EntryType) {
            String pkNum = dataEntityType.getParent().getPrimaryKey().getName();
            String entryPkNum = dataEntityType.getName() + '.' + dataEntityType.getPrimaryKey().getName();
            return pkNum + ',' + entryPkNum;
        }
        return dataEntityType.getPrimaryKey().getName();
    }

    /**
     * Original grouping. Lines whose amount field is on the header go into one head group.
     * Entry-level lines join the group with the fewest lines among those whose key is the same
     * entry, an ancestor or a descendant; otherwise they start a new group keyed by their entry
     * path. The head group is finally folded into the smallest entry group.
     */
    private static void groupingRuleLine(EventRuleModelCfg model) {
        List<EventRuleLineCfg> eventRuleLineCfgs = model.getEventRuleLineCfgs();
        EventRuleLineGroup headLineGroup = new EventRuleLineGroup();
        if (eventRuleLineCfgs.isEmpty()) {
            return;
        }
        Map<String, EventRuleLineGroup> map = new HashMap<>(16);
        for (EventRuleLineCfg lineCfg : eventRuleLineCfgs) {
            String amountShortNumber = lineCfg.fetchAmountNumber();
            // Lines with no amount field are not placed in any group.
            if(StringUtils.isEmpty(amountShortNumber)){
                continue;
            }
            IDataEntityType entityType = getFieldEntityTypeByField(model.getSourcePage(), amountShortNumber);
            String amountFullNumber = getFieldFullNumByBillType(model.getSourcePage(), amountShortNumber);
            if (StringUtils.isEmpty(amountFullNumber)) {
                continue;
            }
            if (isHeadEntity(entityType)) {
                headLineGroup.addEventRuleLineCfg(lineCfg);
                continue;
            }
            // Example: an existing key "entry" matches a new line on "entry.sub". The line joins
            // that group, and the key is moved to the longer "entry.sub", so the group's key
            // always records the deepest entry it holds.
            List<String> matchedKeys = findMatchingKeys(map, getPrefix(entityType));
            if (matchedKeys.size() == 0) {
                EventRuleLineGroup group = new EventRuleLineGroup();
                group.addEventRuleLineCfg(lineCfg);
                map.put(getPrefix(entityType), group);
            } else {
                String key = findMinGroupMemberKey(map, matchedKeys);
                EventRuleLineGroup lineGroup = map.get(key);
                lineGroup.addEventRuleLineCfg(lineCfg);
                String newKey = getPrefix(entityType);
                if (key != null && newKey.length() > key.length()) {
                    map.put(newKey, lineGroup);
                    map.remove(key);
                }
            }

        }
        // With no entry groups, the head group is added on its own, even if it holds no lines.
        // Otherwise the head lines go into the entry group that has the fewest members.
        String minGroupMemberKey = findMinGroupMemberKey(map, null);
        if (StringUtils.isEmpty(minGroupMemberKey)) {
            model.getEventRuleLineGroups().add(headLineGroup);
        } else {
            map.get(minGroupMemberKey).addCfgGroup(headLineGroup);
        }
        model.getEventRuleLineGroups().addAll(map.values());
    }


    /*
     * 新版本分组，兼容子分录和子父分录
     */
    private static void groupingRuleLineV2(EventRuleModelCfg model) {

        List<EventRuleLineCfg> eventRuleLineCfgs = model.getEventRuleLineCfgs();
        if (eventRuleLineCfgs.isEmpty()) {
            return;
        }
        // 分组字段映射 group:数据标识 list:金额字段
        Map<String, Set<String>> fieldGroupMap = new HashMap<>(16);
        // 最后分组映射 需要返回的分组数据
        Map<String, EventRuleLineGroup> eventRuleLineGroupMap = new HashMap<>(16);
        // 金额字段 key：金额字段 value:引用该字段的事件规则行
        Map<String, List<EventRuleLineCfg>> amountShortNumberLineCfgMap = new HashMap<>(eventRuleLineCfgs.size());
        for (EventRuleLineCfg lineCfg : eventRuleLineCfgs) {
            String amountShortNumber = lineCfg.fetchAmountNumber();
            if (StringUtils.isEmpty(amountShortNumber)) {
                continue;
            }
            // Several lines can share one amount field. They are kept together so that the whole
            // list moves with the field during merging.
            amountShortNumberLineCfgMap.computeIfAbsent(amountShortNumber, k -> new LinkedList<>()).add(lineCfg);
            IDataEntityType entityType = getFieldEntityTypeByField(model.getSourcePage(), amountShortNumber);
            // TreeSet removes duplicate field names within a path and keeps them sorted.
            fieldGroupMap.computeIfAbsent(getPrefix(entityType), k -> new TreeSet<>()).add(amountShortNumber);
        }
        // 给字段分组
        Map<String, Set<String>> mergedFieldGroupMap = mergeFieldGroup(fieldGroupMap);
        logger.info("beforeMerge: {}, afterMerge: {}", fieldGroupMap, mergedFieldGroupMap);
        // 将分组映射替换成事件规则行映射
        for (Map.Entry<String, Set<String>> mergedFieldGroupEntry : mergedFieldGroupMap.entrySet()) {
            EventRuleLineGroup eventRuleLineGroup = eventRuleLineGroupMap.computeIfAbsent(mergedFieldGroupEntry.getKey(), k -> new EventRuleLineGroup());
            for (String amountShortNumber : mergedFieldGroupEntry.getValue()) {
                for (EventRuleLineCfg lineCfg : amountShortNumberLineCfgMap.get(amountShortNumber)) {
                    eventRuleLineGroup.addEventRuleLineCfg(lineCfg);
                }
            }
        }
        model.getEventRuleLineGroups().addAll(eventRuleLineGroupMap.values());
    }

    /**
     * 对字段分组merge
     *
     * @param fieldGroupMap 原字段分组 group-数据标识 list-金额字段
     * @return 合并后的字段分组
     */
    public static Map<String, Set<String>> mergeFieldGroup(Map<String, Set<String>> fieldGroupMap) {

        Map<String, Set<String>> groupMap = new HashMap<>(8);
        for (String fieldGroupA : fieldGroupMap.keySet()) {
            for (String fieldGroupB : fieldGroupMap.keySet()) {
                if (Objects.equals(fieldGroupA, fieldGroupB)) {
                    continue;
                }
                if (fieldGroupA.isEmpty() || fieldGroupB.startsWith(fieldGroupA + ".")) {
                    groupMap.computeIfAbsent(fieldGroupA, k -> new TreeSet<>()).add(fieldGroupB);
                }
            }
        }

        Map<String, Set<String>> mergedFieldGroupMap = new HashMap<>(fieldGroupMap.size());
        for (Map.Entry<String, Set<String>> fieldGroupEntry : fieldGroupMap.entrySet()) {
            String group = fieldGroupEntry.getKey();
            Set<String> subLevelGroups = groupMap.get(group);
            // The result holds the same Set objects as the input map rather than copies, so fields
            // added later to a kept group's set still show up in the result.
            if (CollectionUtils.isEmpty(subLevelGroups)) {
                mergedFieldGroupMap.put(group, fieldGroupEntry.getValue());
                continue;
            }
            String minFieldsCntGroup = null;
            int minFieldsCnt = Integer.MAX_VALUE;
            for (String subLevelGroup : subLevelGroups) {
                // Sizes are read as the merge runs, so fields already moved by an earlier group
                // can change which group counts as smallest. The outcome can therefore depend on
                // HashMap iteration order.
                int fieldsCnt = fieldGroupMap.get(subLevelGroup).size();
                if (minFieldsCnt > fieldsCnt) {
                    minFieldsCnt = fieldsCnt;
                    minFieldsCntGroup = subLevelGroup;
                }
            }
            // Changes a set inside the caller's map. Example: "" {amtA} and "entry" {amtB, amtC}
            // give the result {"entry": {amtA, amtB, amtC}}.
            fieldGroupMap.get(minFieldsCntGroup).addAll(fieldGroupEntry.getValue());
        }
        return mergedFieldGroupMap;
    }

    /**
     * Only the root entity has no parent, so this is true just for header-level fields.
     */
    private static boolean isHeadEntity(IDataEntityType entityType) {
        return entityType.getParent() == null;
    }

    /**
     * 获取完整字段名称
     *
     * @param billType         单据标识
     * @param shortFieldNumber 字段名
     * @return 字段名以流程定义根实体为起点像链子那样串连的全名
     */
    public static String getFieldFullNumByBillType(String billType, String shortFieldNumber) {
        // The entity is looked up from the first segment of the short name, and the whole short
        // name is then prefixed with that entity's path.
        IDataEntityType entityType = getFieldEntityTypeByField(billType, shortFieldNumber);
        return getFieldFullNum(entityType, shortFieldNumber);
    }

    /**
     * 根据单据类型和字段获取字段所在的实体
     *
     * @param billType         单据标识
     * @param shortFieldNumber 字段名
     * @return 单据的实体类型，头实体或分录或子分录
     */
    public static IDataEntityType getFieldEntityTypeByField(String billType, String shortFieldNumber) {
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(billType);
        // Only the part before the first dot is looked up. For "customer.name" the property
        // "customer" is found, so the entity returned is the one holding the referencing field,
        // not the referenced data. That property must exist on the bill.
        String currBillTypeFieldNum = shortFieldNumber.contains(".") ? shortFieldNumber.substring(0, shortFieldNumber.indexOf(".")) : shortFieldNumber;
        IDataEntityProperty property = mainEntityType.findProperty(currBillTypeFieldNum);
        return property.getParent();
    }

    /**
     * Path key used for grouping: "entry.sub" for a sub-entry, "entry" for an entry, and "" for
     * the header or any other type.
     */
    private static String getPrefix(IDataEntityType entityType) {
        if (entityType instanceof SubEntryType) {
            return entityType.getParent().getName() + "." + entityType.getName();
        } else if (entityType instanceof EntryType) {
            return entityType.getName();
        }
        return "";
    }

    /**
     * 查找行组成员数最少的键，未传入候选键时在全部键中查找
     */
    private static String findMinGroupMemberKey(Map<String, EventRuleLineGroup> map, List<String> matchedKeys) {
        // With candidate keys it looks only at those; with null or empty candidates it scans the
        // whole map. The first key found is kept on ties (strict <), and the result is null when
        // the map is empty.
        String key = null;
        if (matchedKeys != null && matchedKeys.size() > 0) {
            for (String matchedKey : matchedKeys) {
                if (key == null) {
                    key = matchedKey;
                    continue;
                }
                if (map.get(matchedKey).size() < map.get(key).size()) {
                    key = matchedKey;
                }
            }
        } else {
            for (Map.Entry<String, EventRuleLineGroup> entrySet : map.entrySet()) {
                if (key == null) {
                    key = entrySet.getKey();
                    continue;
                }
                if (entrySet.getValue().size() < map.get(key).size()) {
                    key = entrySet.getKey();
                }
            }
        }
        return key;
    }


    /**
     * 查找匹配的分录
     */
    private static List<String> findMatchingKeys(Map<String, EventRuleLineGroup> map, String prefix) {
        List<String> result = new ArrayList<>(3);
        List<String> split = getLayerInfo(prefix);
        // 找出与当前分录相同，或与其存在父子层级关系的分录
        for (String key : map.keySet()) {
            List<String> keySplit = getLayerInfo(key);
            // A key matches when it equals the prefix, when it is deeper and its layers include
            // the prefix, or when it is shallower and is one of the prefix's layers. So "entry"
            // and "entry.sub" match each other, but two sibling entries do not.
            if (key.equals(prefix) || keySplit.size() > split.size() && keySplit.contains(prefix) || split.size() > keySplit.size() && split.contains(key)) {
                result.add(key);
            }
        }
        return result;
    }

    /**
     * 把分层的字符串解析成逐层的前缀列表，便于用包含关系判断当前分录是子分录还是父分录。
     */
    private static List<String> getLayerInfo(String key) {
        // Example: "entry.sub" becomes ["entry", "entry.sub"], and "entry" becomes ["entry"]. Each
        // step appends a trailing dot that is then removed.
        String[] split = key.split("\\.");
        List<String> result = new ArrayList<>(split.length - 1);
        for (int i = 0; i < split.length; i++) {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j <= i; j++) {
                sb.append(split[j]).append(".");
            }
            sb.deleteCharAt(sb.lastIndexOf("."));
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * 动态获取字段类型，这里处理的对象只有动态字段计算配置
     * 把 动态字段计算配置上相关的字段的 全名和短名的对应关系 记录到 longAndShortFieldMap
     * 如果 金额字段块 中包括分录的信息，则返回 该分录的 类型信息
     *
     * @param fieldCfgData       动态取数信息
     * @param billType           单据ID
     * @param longAndShortFieldMap 动态取数中包含的字段
     * @return 来源字段所在的分录或子分录实体类型，没有时为null
     */
    public static IDataEntityType generateDynamicExtractFieldCfg(DynamicExtractFieldValueSetData fieldCfgData, String billType, Map<String, String> longAndShortFieldMap) {
        // With no setting it records nothing and returns null.
        if (fieldCfgData == null) {
            return null;
        }
        IDataEntityType amountFieldDataEntityType = null;

        for (DynamicExtractFieldValueSet fieldCfg : fieldCfgData.getFieldValueSetList()) {
            // Source-field values record their full-to-short mapping and may deepen the returned
            // entity. Expression values only record the variables they use. Other value types are
            // ignored.
            if (ExtractTypeEnum.SOURCE_FIELD == fieldCfg.getGetValueType()) {
                String sourceField = fieldCfg.getTextValue();
                String fieldFullNum = getFieldFullNumByBillType(billType, sourceField);
                longAndShortFieldMap.put(fieldFullNum, sourceField);
                // 获取字段所在的实体
                String currBillTypeFieldNum = sourceField.contains(".") ? sourceField.substring(0, sourceField.indexOf(".")) : sourceField;
                // Resolves the entity the same way getFieldEntityTypeByField does, using the first
                // segment of the field name.
                IDataEntityProperty property = MetadataServiceHelper.getDataEntityType(billType).findProperty(currBillTypeFieldNum);
                IDataEntityType dataEntityType = property.getParent();
                // The sub-entry case is tested first so that a sub-entry found earlier is kept and
                // a deeper level is chosen when the fields are mixed.
                if (dataEntityType instanceof SubEntryType && !(amountFieldDataEntityType instanceof SubEntryType)) {
                    amountFieldDataEntityType = dataEntityType;
                } else if (dataEntityType instanceof EntryType && !(amountFieldDataEntityType instanceof EntryType)) {
                    amountFieldDataEntityType = dataEntityType;
                }
            } else if (ExtractTypeEnum.EXPRESSION == fieldCfg.getGetValueType()) {
                String expression = fieldCfg.getExpressionValue();
                // The stored value is JSON for a voucher-template expression. Each variable the
                // formula engine extracts from it is treated as a field name on the bill.
                VchTplExpression filterObj = (VchTplExpression) SerializationUtils.fromJsonString(expression, VchTplExpression.class);
                String[] varStrings = FormulaEngine.extractVariables(filterObj.getExpression());
                for (String field : varStrings) {
                    longAndShortFieldMap.put(getFieldFullNumByBillType(billType, field), field);
                }
            }
        }
        return amountFieldDataEntityType;
    }

    /**
     * Convenience overload that always opens the selection form, even when only one value mode is
     * available.
     */
    public static void showDynamicExtractFieldForm(IFormView view, Long id, IFormPlugin plugin,
                                                   String sourcePage, String sourceField, String sourceBill, String entryNumber, DynamicExtractFieldValueSetData model) {
        showDynamicExtractFieldForm(view, id, plugin, sourcePage, sourceField, sourceBill, entryNumber, model, false);
    }

    /**
     * 计算动态获取字段 的 详细界面
     *
     * @param isOpenDirectFrom 只有一种取值方式时是否直接打开该取值方式的界面
     */
    public static void showDynamicExtractFieldForm(IFormView view, Long id, IFormPlugin plugin,
                                                   String sourcePage, String sourceField, String sourceBill, String entryNumber, DynamicExtractFieldValueSetData model, boolean isOpenDirectFrom) {
        // 得到动态取数字段的配置，要义就是：动态字段配置有哪些取值方式
        DynamicExtractFieldCfg fieldCfg = ExtractFieldUtils.loadDynamicExtractFieldCfg(sourcePage, sourceField);
        if (null == fieldCfg) {
            view.showTipNotification(ResManager.loadKDString("字段未配置动态字段取值配置。", "EventRuleUtils_0", "fi-ai-common", new Object[0]));
            return;
        }
        List<ExtractModeEnum> functions = fieldCfg.getEnableFunctions();
        String formId = "fah_dyn_extfld_setdetail";
        if (null != functions) {
            // 过滤掉条件赋值
            functions.removeIf(f -> ExtractModeEnum.FILTER_CONDITION == f);
        }
        // A field whose only enabled mode was filter-condition also lands here and shows the
        // missing-mode tip.
        if (null == functions || functions.isEmpty()) {
            view.showTipNotification(ResManager.loadKDString("字段未配置取值方式。", "EventRuleUtils_1", "fi-ai-common", new Object[0]));
            return;
        } else {
            String functionExt = (String) view.getFormShowParameter().getCustomParam("function_ext");
            if (StringUtils.isNotEmpty(functionExt)) {
                // Extra modes from the current form's "function_ext" parameter, serialized as
                // Base64, are put at the front after filtering. They are included in the
                // single-mode check below.
                functions.addAll(0, (Collection<ExtractModeEnum>) SerializationUtils.deSerializeFromBase64(functionExt));
            }
            if (isOpenDirectFrom && functions.size() == 1) {
                // In direct mode the context is written onto the current view's own show
                // parameters, which the mode editor is expected to read.
                view.getFormShowParameter().setCustomParam("sourcePage", sourcePage);
                view.getFormShowParameter().setCustomParam("sourcePageField", sourceField);
                view.getFormShowParameter().setCustomParam("sourcePageId", id);
                view.getFormShowParameter().setCustomParam("entryNumber", entryNumber);
                if (StringUtils.isNotEmpty(sourceBill)) {
                    view.getFormShowParameter().setCustomParam("sourceBill", sourceBill);
                }
                if (model != null) {
                    // 增加自定义参数
                    view.getFormShowParameter().setCustomParam("SOURCE_MODEL",
                            SerializationUtils.serializeToBase64(model));
                }
                ExtractModeEnum modeEnum = functions.get(0);
                // The action id is the source field followed by '#', which sets it apart from the
                // selector form's callback; that callback uses the bare source field.
                String actionId = sourceField + '#';
                switch (modeEnum) {
                    case CONSTANT:
                        DynFieldValueSetUtil.showConstantForm(view, plugin, actionId, fieldCfg, model);
                        break;
                    case EXPRESSION:
                        DynFieldValueSetUtil.showExpressionForm(view, plugin, actionId, model);
                        break;
                    case MAPPING:
                        DynFieldValueSetUtil.showMappingForm(view, plugin, actionId, model);
                        break;
                    case BILL_FIELD:
                        // The bill-field tree receives neither the field config nor the existing
                        // model, unlike the other three editors.
                        DynFieldValueSetUtil.showBillFieldTreeForm(view, plugin, actionId);
                        break;
                    // Any other single mode opens nothing.
                    default:
                        break;
                }
            } else {
                FormShowParameter parameter = new FormShowParameter();
                parameter.setFormId(formId);
                parameter.getOpenStyle().setShowType(ShowType.Modal);
                parameter.setCloseCallBack(new CloseCallBack(plugin, sourceField));
                parameter.setCustomParam("sourcePage", sourcePage);
                parameter.setCustomParam("sourcePageField", sourceField);
                parameter.setCustomParam("sourcePageId", id);
                parameter.setCustomParam("entryNumber", entryNumber);
                // 扩展取数方式
                parameter.setCustomParam("function_ext", functionExt);
                parameter.setCustomParam("dyn_param", view.getFormShowParameter().getCustomParam("dyn_param"));


                if (StringUtils.isNotEmpty(sourceBill)) {
                    parameter.setCustomParam("sourceBill", sourceBill);
                }
                if (model != null) {
                    // 增加自定义参数
                    parameter.setCustomParam("SOURCE_MODEL", SerializationUtils.serializeToBase64(model));
                }
                final String param = (String) view.getFormShowParameter().getCustomParam("param");
                if (StringUtils.isNotEmpty(param)) {
                    parameter.setCustomParam("param", param);
                }

                view.showForm(parameter);
            }
        }
    }

    /**
     * 动态字段在某实体上的完整名称。
     *
     * @param entityType 动态字段的 父实体。
     * @param fieldNum   动态字段名称。
     * @return 项目中的字段全名： 父分录名称[.子分录名称].字段名称
     */
    public static String getFieldFullNum(IDataEntityType entityType, String fieldNum) {
        // Example: field "qty" on sub-entry "sub" under "entry" gives "entry.sub.qty", on entry
        // "entry" it gives "entry.qty", and on the header or a null entity it stays "qty".
        String fieldFullNum;
        if (entityType instanceof SubEntryType) {
            fieldFullNum = entityType.getParent().getName() + '.' + entityType.getName() + '.' + fieldNum;
        } else if (entityType instanceof EntryType) {
            fieldFullNum = entityType.getName() + '.' + fieldNum;
        } else {
            fieldFullNum = fieldNum;
        }
        return fieldFullNum;
    }

}
