/*
 * Creates, updates and deletes bill form metadata for the form designer, driven by a
 * DynamicFormConfig. Creation reads a runtime template form and its entity and points them at the
 * config's ids, keys, names, table and database route. It marks the inherited elements, lets the
 * fieldset-panel and advanced-container builders add controls, saves the design map through
 * DesignerData in a new transaction, and links the form to a function group. Updating reloads the
 * saved form and applies a DataModelDiff: it removes controls, drops columns or entry tables,
 * changes string column lengths, re-applies containers, and saves against the old design map.
 * Deletion can first refuse when business data exists, then removes the group link, stores a
 * recycle-bin record and deletes the metadata.
 */
package kd.fi.v2.fah.formbuilder.builder;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.designer.dao.DesignerData;
import kd.bos.devportal.util.DevportalUtil;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.MetaBuildContext;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.exception.ErrorInfo;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.util.AppUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.FormBuilderConstant;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.DefaultDataFieldGroupEnum;
import kd.fi.v2.fah.constant.enums.FieldPropEnum;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;
import kd.fi.v2.fah.formbuilder.DynamicFormConfig;
import kd.fi.v2.fah.formbuilder.containercfg.AdvConApCfg;
import kd.fi.v2.fah.formbuilder.containercfg.ContainerApCfg;
import kd.fi.v2.fah.formbuilder.containercfg.FieldsetPanelApCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelDiff;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldPropCfg;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.DataModelUtils;

/**
 * 动态构建表单
 *
 */
public class DynamicFormModelBuilder {

    /**
     * Logs failed saves and deletes, and the warning written when an update falls back to
     * creation.
     */
    private static final Log log = LogFactory.getLog(DynamicFormModelBuilder.class);

    /**
     * Keys read from the maps that DesignerData.save returns, and also used in the report maps
     * this class returns.
     */
    private static final String SUCCESS = "success";
    private static final String ERRORS = "errors";
    private static final String MESSAGE = "message";
    /**
     * Entity names: the first is the log target for every AppUtils.addLog call here, the second
     * holds the records that link a form to a function group.
     */
    private static final String BOS_FORMMETA = "bos_formmeta";
    private static final String BOS_DEVPORTAL_UNITRELFORM = "bos_devportal_unitrelform";
    /**
     * Field names of the form-group link record, followed by keys added to the report maps.
     */
    private static final String BIZAPP = "bizapp";
    private static final String BIZUNIT = "bizunit";
    private static final String FORMID = "formid";
    private static final String FORMNAME = "formname";
    /**
     * Text searched for in exception messages to spot a unique-key clash, which the messages below
     * blame on leftover runtime metadata.
     */
    private static final String DUPLICATEENTRY = "Duplicate entry";

    /**
     * Resource project name passed to every ResManager.loadKDString call in this class.
     */
    private static final String FI_AI_COMMON = "fi-ai-common";

    /**
     * 根据配置项数据 构建表单（baseform）
     * @param formConfig 表单配置项
     * @return 本次操作报告
     */
    public static Map<String, Object> createDynamicForm(DynamicFormConfig formConfig)
            throws InvocationTargetException, IllegalAccessException {
        // A null config returns null rather than a report map, so callers must check for null
        // before reading keys.
        if (formConfig == null) {
            return null;
        }
        // 构建要保存的数据模型
        Map<String, Object> metaDataMap = buildDesignFormMetaDataMap(formConfig, "33W3M7KO+8N8");
        String formName = formConfig.getFormName().getLocaleValue_zh_CN();
        // The report starts as a success; the failure branches below overwrite SUCCESS and
        // MESSAGE.
        Map<String, Object> message = new HashMap<>(8);
        message.put(SUCCESS, Boolean.TRUE);
        message.put(FORMNAME, formName);
        message.put(MESSAGE, ResManager.loadKDString("创建成功", "DynamicFormModelBuilder_0", FI_AI_COMMON, new Object[0]));
        // 保存实体元数据
        try (TXHandle tx = TX.requiresNew()) {
            try {
                DesignerData designerData = new DesignerData();
                Map<String, Object> save = designerData.save(metaDataMap);
                // A save counts as successful unless SUCCESS is false and ERRORS is present. For
                // example, a result of {success:false} with no errors key still takes this branch.
                if (save.get(SUCCESS) == null || (Boolean) save.get(SUCCESS) || save.get(ERRORS) == null) {
                    //保存表单元数据是否成功
                    String formId = (String) metaDataMap.get("id");
                    message.put(FORMID, formId);
                    AppUtils.addLog(BOS_FORMMETA,
                            ResManager.loadKDString("保存", "DynamicFormModelBuilder_1", FI_AI_COMMON, new Object[0]),
                            String.format(ResManager.loadKDString("动态创建单据“%s”元模型",
                                    "DynamicFormModelBuilder_2", FI_AI_COMMON, new Object[0]), formName));

                    //保存表单和功能分组的关联关系
                    DynamicObject dObject = BusinessDataServiceHelper.newDynamicObject(BOS_DEVPORTAL_UNITRELFORM);
                    dObject.set(BIZAPP, formConfig.getBizAppId());
                    dObject.set(BIZUNIT, FormBuilderConstant.BIZ_UNIT_ID);
                    dObject.set("form", formId);
                    SaveServiceHelper.save(new DynamicObject[]{dObject});
                    AppUtils.addLog(BOS_FORMMETA,
                            ResManager.loadKDString("保存", "DynamicFormModelBuilder_1", FI_AI_COMMON, new Object[0]),
                            ResManager.loadKDString("保存表单和功能分组的关联关系", "DynamicFormModelBuilder_3", FI_AI_COMMON, new Object[0]));
                } else {
                    // 表单元数据保存失败，汇总错误信息
                    message.put(SUCCESS, Boolean.FALSE);
                    // Errors are numbered and joined with no separator. For two errors A and B the
                    // message is "1.A2.B".
                    List<ErrorInfo> errorInfos = (ArrayList) save.get(ERRORS);
                    StringBuilder msg = new StringBuilder();
                    if (null != errorInfos) {
                        for (int i = 0; i < errorInfos.size(); i++) {
                            msg.append(i + 1).append(".").append(errorInfos.get(i).getError());
                        }
                    }
                    message.put(MESSAGE, msg.toString());
                }
            } catch (NullPointerException exception) {
                // 保存异常，记录日志，回滚事务
                log.error(exception);
                tx.markRollback();
                message.put(SUCCESS, Boolean.FALSE);
                String msg = String.format(ResManager.loadKDString("单据“%s”元模型创建失败，请查看日志调用链",
                        "DynamicFormModelBuilder_4", FI_AI_COMMON, new Object[0]),
                        formName);
                if (msg.contains(DUPLICATEENTRY)) {
                    msg = String.format(ResManager.loadKDString("编码“%1$s”的表单在运行期表中存在垃圾元数据，请手动清除。详情：“%2$s”。",
                                    "DynamicFormModelBuilder_5", FI_AI_COMMON, new Object[0]),
                            formConfig.getFormNumber(), msg);
                }
                message.put(MESSAGE, msg);
            } catch (Exception e) {
                // 保存异常，记录日志，回滚事务
                log.error(e);
                tx.markRollback();
                message.put(SUCCESS, Boolean.FALSE);
                // The exception text becomes the message. When it contains DUPLICATEENTRY, it is
                // wrapped in a hint that names the form number.
                String msg = e.getMessage();
                if (msg != null && msg.contains(DUPLICATEENTRY)) {
                    msg = String.format(ResManager.loadKDString("编码“%1$s”的表单在运行期表中存在垃圾元数据，请手动清除。详情：“%2$s”。",
                                    "DynamicFormModelBuilder_5", FI_AI_COMMON, new Object[0]),
                            formConfig.getFormNumber(), msg);
                }
                message.put(MESSAGE, msg);
            }
        }
        // Every path that reaches this point returns the report, whether the save succeeded or
        // failed.
        return message;
    }

    /**
     * Appends the template to the template's own inheritance chain. A path "A" with template "B"
     * gives "A,B"; an empty path gives just "B".
     */
    protected static String getInheritPath(FormMetadata formMeta, String templateFormId) {
        String inheritPath = formMeta.getInheritPath();
        return StringUtils.isNotEmpty(inheritPath) ? inheritPath + ',' + templateFormId : templateFormId;
    }

    /**
     * Marks each element as inherited so it stays bound to the parent's element instead of
     * becoming a separate copy. A null list is ignored.
     */
    protected static void setInheritFlag(List<? extends AbstractElement> elements) {
        if (elements != null) {
            elements.forEach((e) -> e.setInherit(true));
        }
    }

    /**
     * Sends each container config to one of two builders that share the same form and entity
     * metadata. The collection's order sets the order of the add calls, and configs of any other
     * type are skipped.
     */
    private static void createControl(FormMetadata formMeta, EntityMetadata entityMetadata,
                                      Collection<ContainerApCfg> containerCfgLi)
            throws InvocationTargetException, IllegalAccessException {
        DynamicFormFieldsetPanelBuilder fieldPanelApBuilder = new
                DynamicFormFieldsetPanelBuilder(formMeta, entityMetadata);
        DynamicAdvContBuilder dynamicAdvContBuilder = new
                DynamicAdvContBuilder(formMeta, entityMetadata);
        for (ContainerApCfg cfg : containerCfgLi) {
            if (cfg instanceof FieldsetPanelApCfg) {
                fieldPanelApBuilder.addControlAp((FieldsetPanelApCfg) cfg);
            } else if (cfg instanceof AdvConApCfg) {
                dynamicAdvContBuilder.addControlAp((AdvConApCfg) cfg);
            }
        }
    }

    /**
     * 加载运行时的某个表单模板元数据
     *
     * @return 运行时的 form 元数据
     */
    public static FormMetadata loadRuntimeMeta(String templateFormId) {
        // Turns the template's runtime metadata into a new child form. The object returned by
        // readRuntimeMeta is changed in place.
        FormMetadata formMeta = (FormMetadata) MetadataDao.readRuntimeMeta(templateFormId, MetaCategory.Form);
        // A new id is generated for each call. buildDesignFormMetaDataMap later gives the entity
        // this same id, so form and entity share one id.
        formMeta.setId(DBServiceHelper.genStringId());
        formMeta.setParentId(templateFormId);
        formMeta.setModelType("BillFormModel");
        formMeta.setDevType("0");
        formMeta.setInheritPath(getInheritPath(formMeta, templateFormId));
        // Only the form's top-level item list is marked as inherited here; the entity's items are
        // marked in buildDesignFormMetaDataMap.
        setInheritFlag(formMeta.getItems());
        return formMeta;
    }

    /**
     * 加载运行时的单据模板元数据, 默认使用单据 baseform 作为模板
     *
     * @return 运行时的 form 元数据
     * @deprecated use loadRuntimeMeta(String templateFormId) instead
     */
    @Deprecated
    public static FormMetadata loadRuntimeMeta() {
        // Delegates using the same fixed template form id that createDynamicForm passes.
        return loadRuntimeMeta("33W3M7KO+8N8");
    }

    /**
     * 构建表单的元数据 Map，这里使用已有的表单放在容器面板和字段集中，
     * 也可以使用几个常规容器组合
     *
     * @param formConfig 表单配置项
     * @param formParentId 继承的表单
     * @return 设计期的表单元数据
     */
    public static Map<String, Object> buildDesignFormMetaDataMap(DynamicFormConfig formConfig, String formParentId)
            throws InvocationTargetException, IllegalAccessException {
        String appId = formConfig.getBizAppId();
        //1 表单分录构建
        LocaleString formName = formConfig.getFormName();
        String formNumber = formConfig.getFormNumber();
        // Must run first: it supplies the new id, and the entity id that the entity template is
        // read from.
        FormMetadata formMeta = loadRuntimeMeta(formParentId);
        formMeta.setName(formName);
        formMeta.setKey(formNumber);
        formMeta.setBizappId(appId);
        // 加载实体元数据模板
        EntityMetadata entityMeta = (EntityMetadata) MetadataDao.readRuntimeMeta(formMeta.getEntityId(), MetaCategory.Entity);
        MainEntity mainEntity = entityMeta.getRootEntity();
        entityMeta.setId(formMeta.getId());
        entityMeta.setParentId(formParentId);
        // 设置主实体属性
        entityMeta.setModelType("BillFormModel");
        mainEntity.setTemplate(false);
        ((BillEntity) mainEntity).setDefaultPageSetting("{\"mblist\":\"\",\"pclist\":\"\",\"pcbill\":\"\",\"mbbill\":\"\"}");
        entityMeta.setName(formName);
        entityMeta.setKey(formNumber);
        mainEntity.setKey(formNumber);
        // The table and route come from the config; updateTable and deleteControl later change the
        // database through the same table name and route.
        mainEntity.setTableName(formConfig.getTableName());
        mainEntity.setdbRoute(formConfig.getDBRoute());
        entityMeta.setBizappId(appId);
        // 部分元素设置为继承，从而某些元数据与基类中的元数据绑定，而不是 fork 出来
        // EntityMetadata -- Items
        setInheritFlag(entityMeta.getItems());
        // 添加表单主实体元数据
        formMeta.bindEntityMetadata(entityMeta);
        formMeta.setEntityId(entityMeta.getId());
        // A new build context is set before controls are added to the form.
        formMeta.setBuildContext(new MetaBuildContext());

        // 在单据中添加容器和实体
        createControl(formMeta, entityMeta, formConfig.getContainers());

        // The same ISV is written to entity and form after the controls are built.
        String currentIsv = formConfig.getCurrentIsv();
        entityMeta.setIsv(currentIsv);
        formMeta.setIsv(currentIsv);
        // The design map is produced in the current request's language.
        return formMeta.buildDesignMeta(RequestContext.get().getLang().name());
    }

    /**
     * 根据配置项数据修改表单（billform）
     * @param formConfig 修改表单配置项
     * @param dataModelDiff 数据模型中的差异配置
     */
    public static Map<String, Object> updateDynamicForm(DynamicFormConfig formConfig, DataModelDiff dataModelDiff)
            throws InvocationTargetException, IllegalAccessException {
        Map<String, Object> saveMsg = null;
        String formName = formConfig.getFormName().getLocaleValue_zh_CN();
        String formId = formConfig.getFormId();
        // With no form id, the form is created instead, a warning is logged, and the creation
        // report is returned as is.
        if (StringUtils.isEmpty(formId)) {
            saveMsg = createDynamicForm(formConfig);
            log.warn("修改单据【" + formName + "】元数据异常， 单据元数据不存在重新创建一个");
            return saveMsg;
        }
        // 元数据标识不能篡改
        String formNumber = formConfig.getFormNumber(), savedNumber = MetadataDao.getNumberById(formId);
        if (!kd.bos.dataentity.utils.StringUtils.equals(formNumber, savedNumber)) {
            throw new KDBizException(String.format(ResManager.loadKDString("单据“%1$s”的元数据模型标识“%2$s”被篡改，请前往开发平台手动改回：%3$s。",
                    "DynamicFormModelBuilder_6", FI_AI_COMMON, new Object[0]), formNumber, savedNumber, formNumber));
        }
        // 构建要保存的单据元数据模型
        String lang = RequestContext.get().getLang().name();
        // Loads the saved runtime form and its entity instead of a template, so existing controls
        // and ids are kept.
        FormMetadata formMeta = (FormMetadata) MetadataDao.readRuntimeMeta(formId, MetaCategory.Form);
        EntityMetadata entityMeta = (EntityMetadata) MetadataDao.readRuntimeMeta(formMeta.getEntityId(), MetaCategory.Entity);
        // The old design map is captured before any change so that DesignerData.save receives both
        // the previous and the new state.
        Map<String,Object> oldMetaDataMap = formMeta.buildDesignMeta(lang);
        formMeta.setName(formConfig.getFormName());
        entityMeta.setName(formConfig.getFormName());
        // 处理控件和页签
        if (null != dataModelDiff) {
            deleteControl(formConfig, formMeta, entityMeta, dataModelDiff);
            updateTable(formConfig, dataModelDiff);
        }
        updateControl(formMeta, entityMeta, formConfig.getContainerCfgs().values());

        // The entity is bound again so that its changed name and fields reach the design map.
        formMeta.bindEntityMetadata(entityMeta);
        Map<String, Object> metaDataMap = formMeta.buildDesignMeta(lang);
        // 保存实体元数据
        TXHandle h = TX.requiresNew();
        try {
            DesignerData designerData = new DesignerData();
            saveMsg = designerData.save(metaDataMap, oldMetaDataMap);
        } catch (Exception e) {
            h.markRollback();
            log.error("【" + formName + "】保存元数据失败", e);
            throw e;
        } finally {
            h.close();
        }
        // Uses the same success test as creation. On failure only the first error's text is
        // returned, and no form id or name is added.
        if (saveMsg.get(SUCCESS) == null || (Boolean) saveMsg.get(SUCCESS) || saveMsg.get(ERRORS) == null) {
            // 表单元数据保存成功
            AppUtils.addLog(BOS_FORMMETA,
                    ResManager.loadKDString("修改", "DynamicFormModelBuilder_7", FI_AI_COMMON, new Object[0]),
                    String.format(ResManager.loadKDString("动态修改单据“%s”元模型",
                            "DynamicFormModelBuilder_8", FI_AI_COMMON, new Object[0]), formName));
        } else {
            // 表单元数据保存失败，返回第一条错误信息
            saveMsg.put(SUCCESS, Boolean.FALSE);
            List<ErrorInfo> errorInfos = (ArrayList) saveMsg.get(ERRORS);
            saveMsg.put(MESSAGE, errorInfos.get(0).getError());
            return saveMsg;
        }
        // Form id and name are added only on success, on top of whatever keys the designer save
        // returned.
        saveMsg.put(FORMID, formId);
        saveMsg.put(FORMNAME, formName);
        return saveMsg;
    }

    private static void updateControl(FormMetadata formMeta, EntityMetadata entityMetadata,
                                      Collection<ContainerApCfg> containerCfgLi) throws InvocationTargetException, IllegalAccessException {
        DynamicFormFieldsetPanelBuilder fieldPanelApBuilder = new
                DynamicFormFieldsetPanelBuilder(formMeta, entityMetadata);
        DynamicAdvContBuilder dynamicAdvContBuilder = new
                DynamicAdvContBuilder(formMeta, entityMetadata);
        for (ContainerApCfg cfg : containerCfgLi) {
            if (cfg instanceof FieldsetPanelApCfg) {
                fieldPanelApBuilder.updateControlAp((FieldsetPanelApCfg) cfg);
            } else if (cfg instanceof AdvConApCfg) {
                dynamicAdvContBuilder.updateControlAp((AdvConApCfg) cfg);
            }
        }
    }

    /**
     * Applies changed string maximum lengths to the physical columns. It gathers (field number,
     * new length) pairs per table, then alters only the columns that exist in that table.
     */
    private static void updateTable(DynamicFormConfig formConfig, DataModelDiff dataModelDiff) {
        if (null == dataModelDiff || null == dataModelDiff.getModifiedCfgs()) {
            return;
        }
        Set<String> lengthUpdateNumbers = dataModelDiff.getMaxLengthUpdateNumber();
        if (null == lengthUpdateNumbers || lengthUpdateNumbers.isEmpty()) {
            return;
        }
        BaseMutableArrayMapStorage<String, DataModelFieldCollection> modifiedCfgs =
                (BaseMutableArrayMapStorage<String, DataModelFieldCollection>) dataModelDiff.getModifiedCfgs().getCollections();
        if (null == modifiedCfgs || modifiedCfgs.isEmpty()) {
            return;
        }
        // Key is the table name; the value lists (field number, new length) pairs for that table.
        Map<String, List<PairTuple<String, Integer>>> needUpdateFieldMap = new HashMap<>();
        for (DataModelFieldCollection fieldCfg : modifiedCfgs) {
            BaseMutableArrayMapStorage<String, DataModelFieldCfg> fields =
                    (BaseMutableArrayMapStorage<String, DataModelFieldCfg>) fieldCfg.getCollections();
            if (null == fields || fields.isEmpty()) {
                continue;
            }
            DefaultDataFieldGroupEnum groupType = fieldCfg.getGroupType();
            // System and head fields are stored in the form's main table; fields of other groups
            // use their group's own table.
            boolean isHeadField = DefaultDataFieldGroupEnum.SYSTEM == groupType || DefaultDataFieldGroupEnum.HEAD == groupType;
            for (DataModelFieldCfg field : fields) {
                // Only String fields whose numbers are in the diff's max-length set are
                // considered.
                if (!lengthUpdateNumbers.contains(field.getNumber()) || DataValueTypeEnum.String != field.getDataType()) {
                    continue;
                }
                for (DataModelFieldPropCfg prop : field.getProps()) {
                    // Only the first MAXLENGTH property with a value is used, and the break runs
                    // even when no table name is found. A value "200" becomes 200; non-numeric
                    // text makes parseInt throw NumberFormatException.
                    if (!FieldPropEnum.MAXLENGTH.getNumber().equals(prop.getName()) || null == prop.getPropValue()) {
                        continue;
                    }
                    String tableName = isHeadField ? formConfig.getTableName() : fieldCfg.getTableName();
                    if (null != tableName) {
                        needUpdateFieldMap.computeIfAbsent(tableName, t -> new ArrayList<>())
                                .add(new PairTuple<>(field.getNumber(), Integer.parseInt(String.valueOf(prop.getPropValue()))));
                    }
                    break;
                }
            }
        }
        if (needUpdateFieldMap.isEmpty()) {
            return;
        }
        // Column changes use the route named in the config.
        DBRoute dbRoute = DBRoute.of(formConfig.getDBRoute());
        for (Map.Entry<String, List<PairTuple<String, Integer>>> entry : needUpdateFieldMap.entrySet()) {
            String tableName = entry.getKey();
            List<String> columnNames = DataModelDaoImpl.getColumn(dbRoute, tableName);
            if (null == columnNames || columnNames.isEmpty()) {
                continue;
            }
            Set<String> columnNameSet = new HashSet<>(columnNames);
            for (PairTuple<String, Integer> field : entry.getValue()) {
                // The column name is "f" plus the field number: field "amount" maps to column
                // "famount". It must match an entry returned by getColumn exactly, or the field is
                // skipped.
                String fieldNumber = "f" + field.getKey();
                if (!columnNameSet.contains(fieldNumber)) {
                    continue;
                }
                DataModelDaoImpl.updateFieldLength(dbRoute, tableName, fieldNumber, field.getValue());
            }
        }
    }

    /**
     * Removes the controls of deleted field groups and then drops the matching database objects. A
     * head group that lists its fields has those fields and columns removed. A head group without
     * listed fields takes its deleted fields from the stored model and calls the builder with
     * true. Entry groups work the same way through the advanced container, except that an entry
     * group without listed fields has its whole table dropped. Other group types are ignored.
     */
    private static void deleteControl(DynamicFormConfig formConfig, FormMetadata formMeta,
                                      EntityMetadata entityMetadata, DataModelDiff dataModelDiff) {
        if (null == dataModelDiff || null == dataModelDiff.getDeletedCfgs()) {
            return;
        }
        BaseMutableArrayMapStorage<String, DataModelFieldCollection> dataModelFieldCollection =
                (BaseMutableArrayMapStorage<String, DataModelFieldCollection>) dataModelDiff.getDeletedCfgs().getCollections();
        if (null == dataModelFieldCollection || dataModelFieldCollection.isEmpty()) {
            return;
        }
        // Head columns go into one set because they all live in the main table; entry columns are
        // grouped by their table.
        Set<String> needDelHeadFields = new HashSet<>(8);
        Set<String> needDelEntryTables = new HashSet<>(8);
        Map<String, List<String>> needDelEntryFieldMap = new HashMap<>();
        DynamicFormFieldsetPanelBuilder fieldPanelApBuilder = new
                DynamicFormFieldsetPanelBuilder(formMeta, entityMetadata);
        DynamicAdvContBuilder advContBuilder = new
                DynamicAdvContBuilder(formMeta, entityMetadata);
        for (DataModelFieldCollection fieldCfg : dataModelFieldCollection) {
            String longNumber = fieldCfg.getNumber();
            // The short number taken from the group's long number serves as the panel or container
            // key.
            String number = DataModelUtils.getNumber(longNumber);
            DefaultDataFieldGroupEnum groupType = fieldCfg.getGroupType();
            BaseMutableArrayMapStorage<String, DataModelFieldCfg> fields =
                    (BaseMutableArrayMapStorage<String, DataModelFieldCfg>) fieldCfg.getCollections();
            if (DefaultDataFieldGroupEnum.HEAD == groupType) {
                if (null != fields && !fields.isEmpty()) {
                    Set<String> fieldKeys = new HashSet<>();
                    for (DataModelFieldCfg field : fields) {
                        fieldKeys.add(field.getNumber());
                    }
                    needDelHeadFields.addAll(fieldKeys);
                    // 结构化，删除表单面板的配置信息
                    fieldPanelApBuilder.deleteField(number, fieldKeys, false);
                    // Continuing skips the branch below, which looks up deleted fields in the
                    // stored model.
                    continue;
                }
                // 非结构化，只删除需要在关联库中删除的配置信息
                Set<String> needDelFields = DataModelDaoImpl.getDeletedGroupFields(
                        dataModelDiff.getModelId(), longNumber);
                needDelHeadFields.addAll(needDelFields);
                fieldPanelApBuilder.deleteField(number, needDelFields, true);
            } else if (DefaultDataFieldGroupEnum.ENTRY == groupType) {
                AdvConApCfg advConApCfg = new AdvConApCfg();
                // The advanced container is matched by the lower-cased group number.
                advConApCfg.setKey(number.toLowerCase());
                if (null != fields && !fields.isEmpty()) {
                    // 结构化
                    Set<String> fieldKeys = new HashSet<>();
                    for (DataModelFieldCfg field : fields) {
                        fieldKeys.add(field.getNumber());
                        needDelEntryFieldMap.computeIfAbsent(fieldCfg.getTableName(), t -> new ArrayList<>())
                                .add(field.getNumber());
                    }
                    // 结构化，删除表单面板的配置信息
                    advContBuilder.deleteControlAp(advConApCfg, fieldKeys, false);
                    continue;
                }
                // 非结构化，只删除需要在关联库中删除的配置信息
                Set<String> needDelFields = DataModelDaoImpl.getDeletedGroupFields(
                        dataModelDiff.getModelId(), longNumber);
                advContBuilder.deleteControlAp(advConApCfg, needDelFields, true);
                // For an entry group without listed fields, the whole entry table is queued to be
                // dropped instead of single columns.
                needDelEntryTables.add(fieldCfg.getTableName());
            }
        }
        DBRoute dbRoute = DBRoute.of(formConfig.getDBRoute());
        // 删表头列
        List<String> columns = DB.getColumnNames(dbRoute, formConfig.getTableName());
        Set<String> columnSet = new HashSet<>(columns);
        for (String headField : needDelHeadFields) {
            headField = "f" + headField;
            if (columnSet.contains(headField)) {
                DataModelDaoImpl.dropFields(dbRoute, formConfig.getTableName(), headField);
            }
        }
        // 删分录表
        if (!needDelEntryTables.isEmpty()) {
            DataModelDaoImpl.dropTable(dbRoute, needDelEntryTables);
        }
        // 删分录列
        for (Map.Entry<String, List<String>> entry : needDelEntryFieldMap.entrySet()) {
            String tableName = entry.getKey();
            List<String> columnNames = DataModelDaoImpl.getColumn(dbRoute, tableName);
            if (null == columnNames || columnNames.isEmpty()) {
                continue;
            }
            for (String field : entry.getValue()) {
                field = "f" + field;
                if (columnNames.contains(field)) {
                    DataModelDaoImpl.dropFields(dbRoute, tableName, field);
                }
            }
        }
    }


    /**
     * 删除单据体元数据
     * @param formConfig 删除数据模型配置项
     * @param formalData 是否检查业务数据
     * @return 本次操作报告
     */
    public static Map<String, Object> deleteBillFormModel(DynamicFormConfig formConfig, boolean formalData) {
        Map<String, Object> delMsg = new HashMap<>(2);
        String formNumber = formConfig.getFormNumber();
        // The form id is looked up by number, so the config's own form id is not used here.
        String formId = MetadataDao.getIdByNumber(formNumber, MetaCategory.Form);
        //此单据没有元数据模型
        if (StringUtils.isEmpty(formId) || !MetadataDao.checkNumber(formNumber)) {
            log.info("单据【" + formNumber + "】元数据模型不存在");
            delMsg.put(SUCCESS, Boolean.TRUE);
            delMsg.put(MESSAGE, ResManager.loadKDString("不存在单据元数据模型",
                    "DynamicFormModelBuilder_9", FI_AI_COMMON, new Object[0]));
            return delMsg;
        }
        // When formalData is true, the main table and the entry table of every advanced container
        // are checked. Any business data in them stops the deletion with an exception.
        if (Boolean.TRUE.equals(formalData)) {
            // 非空检查
            Set<String> tables = new HashSet<>(8);
            tables.add(formConfig.getTableName());
            for (ContainerApCfg cfg : formConfig.getContainerCfgs().values()) {
                if (cfg instanceof AdvConApCfg) {
                    tables.add(((AdvConApCfg) cfg).getEntryTableName());
                }
            }
            if (DataModelDaoImpl.existsBizData(tables, DBRoute.of(formConfig.getDBRoute()))) {
                throw new KDBizException(
                        ResManager.loadKDString("单据存在业务数据，禁止删除元数据模型。",
                                "DynamicFormModelBuilder_10", FI_AI_COMMON, new Object[0]));
            }
        }
        //删除关联关系
        QFilter f1 = new QFilter(BIZUNIT, "=", FormBuilderConstant.BIZ_UNIT_ID);
        QFilter f2 = new QFilter("form", "=", formId);
        DynamicObject funcUnitDynObj = QueryServiceHelper.queryOne(BOS_DEVPORTAL_UNITRELFORM,"id", new QFilter[]{f1, f2});
        // The recycle-bin record is built before the transaction and saved inside it.
        DynamicObject recycleDynObj = DevportalUtil.createRecycleBinFormData(formId, ResManager.loadKDString("删除会计事件库表单元数据",
                "DynamicFormModelBuilder_11", FI_AI_COMMON, new Object[0]));

        // Link deletion, the recycle-bin save and the metadata deletion share one new transaction.
        // Any failure marks it for rollback and is rethrown.
        try(TXHandle h = TX.requiresNew()){
            try {
                if (funcUnitDynObj != null) {
                    String pkId = funcUnitDynObj.getString("id");
                    String[] pkIds = {pkId};
                    MainEntityType met = EntityMetadataCache.getDataEntityType(BOS_DEVPORTAL_UNITRELFORM);
                    DeleteServiceHelper.delete(met,pkIds);
                    AppUtils.addLog(BOS_FORMMETA,
                            ResManager.loadKDString("删除", "DynamicFormModelBuilder_12", FI_AI_COMMON, new Object[0]),
                            ResManager.loadKDString("删除表单和功能分组的关联关系",
                                    "DynamicFormModelBuilder_13", FI_AI_COMMON, new Object[0]));
                }
                SaveServiceHelper.save(new DynamicObject[]{recycleDynObj});
                AppUtils.addLog(BOS_FORMMETA,
                        ResManager.loadKDString("删除", "DynamicFormModelBuilder_12", FI_AI_COMMON, new Object[0]),
                        ResManager.loadKDString("将删除的表单存入回收站。",
                                "DynamicFormModelBuilder_14", FI_AI_COMMON, new Object[0]));
                // 删除单据的元数据
                delMsg = MetadataDao.delFormMetadata(formId);
            } catch(Exception e1){
                h.markRollback();
                log.error("删除单据【" + formNumber + "】元数据模型失败", e1);
                log.error("删除单据【" + formNumber + "】元数据模型失败", e1);
                throw e1;
            }
        }
        // Returns either the "no model" report or the metadata deletion result.
        return delMsg;
    }

}
