/*
 * Holds the working state of one extended-data save run, with one Ctx per model number and org id
 * holding incoming records, failed record numbers, required condition fields, an id converter and
 * grouped error messages. Callers run initCtx for a model/org pair first. That call makes the
 * pair's Ctx current and loads the model's field configs and validator chains once per model, and
 * many of the other methods then read or write the current Ctx. Error messages are capped per
 * field group and copied into a flat list. Records are split into success and failure lists and
 * per-model sdo maps, and model numbers and main table names are mapped both ways.
 */
package kd.fi.v2.fah.context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.ExtendedDataEntity;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.cache.cacheservice.DataModelCfgCacheService;
import kd.fi.v2.fah.cache.cacheservice.FAHDataCacheMgr;
import kd.fi.v2.fah.constant.enums.DefaultDataFieldGroupEnum;
import kd.fi.v2.fah.constant.enums.FieldPropEnum;
import kd.fi.v2.fah.converters.basedata.IDConverterHelper;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicObject;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldPropCfg;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.ExtDataSdoHelper;
import kd.fi.v2.fah.utils.StringUtils;
import kd.fi.v2.fah.validator.AbValidatorChain;
import kd.fi.v2.fah.validator.MsgInfo;
import kd.fi.v2.fah.validator.ValidatorFactory;

public class ExtDataSaveCtx {

    /**
     * 交易场景map默认容量
     */
    public static final int DEFAULT_CAPACITY = 8;

    /**
     * Fallback for the error-count system parameter; it is a string because the value is parsed
     * with Integer.parseInt either way.
     */
    private static final String DEFAULT_ERROR_MSG_MAX_COUNT = "10";

    /* 记录所有交易场景对应的Ctx */
    private Map<String /*modelNum*/, Map<Long /*orgId*/, Ctx>> ctxMap = new HashMap<>(DEFAULT_CAPACITY);
    /* 记录所有交易场景及其对应单据体标识 */
    private Map<String /*modelNum*/, String /*metaEntityNum*/> modelMetaMap = new HashMap<>(DEFAULT_CAPACITY);
    /* 记录所有单据体及其对应交易场景 */
    private Map<String /*metaEntityNum*/, String /*modelNum*/> metaModelMap = new HashMap<>(DEFAULT_CAPACITY);
    /* 单据头字段错误集合，记录所有不合法的单据头信息，element规则：modelId+extDataNumber */
    private List<String> headErrorList = new LinkedList<>();
    /* 记录所有的锁，用于标识所有的扩展数据 */
    private Set<Object> lockIds = new HashSet<>(DEFAULT_CAPACITY);
    /* 记录所有的锁，用于标识所有的校验不通过的扩展数据 */
    private Set<Object> errorLockIds = new HashSet<>(DEFAULT_CAPACITY);
    /* 所有错误信息 */
    private List<MsgInfo> allMsgInfo = new LinkedList<>();
    /**
     * Filled only by getAllErrorMsgInfoNeedSave, which appends to it on each call; nothing in this
     * class clears it.
     */
    private List<MsgInfo> allMsgInfoNeedSave = new LinkedList<>();
    /* 校验通过的扩展数据集合*/
    private List<ExtendedDataEntity> allSuccessExtData = new LinkedList<>();
    /* 校验不通过的扩展数据集合*/
    private List<ExtendedDataEntity> allFailedExtData = new LinkedList<>();
    /* 校验通过的扩展数据集合*/
    private Map<String, List<SimpleDynamicObject>> allSuccessExtDatasdoMap = new HashMap<>(DEFAULT_CAPACITY);
    /* 校验不通过的扩展数据集合*/
    private Map<String, List<SimpleDynamicObject>> allFailedExtDatasdoMap = new HashMap<>(DEFAULT_CAPACITY);
    /* 记录所有交易场景对应的字段校验链，用于存储字段关联的校验逻辑 */
    private ModelCfgAndValidators modelCfgAndValidators = new ModelCfgAndValidators();
    /* 交易场景缓存 */
    private DataModelCfgCacheService dataModelCfgCacheService = FAHDataCacheMgr.instance.getDataModelCfgCacheService();
    /* 核算组织是否有总账 */
    private Map<Object, Set<String>> hasVoucherEvts;

    /**
     * Per-record, per-group cap on stored error messages, read once when the context is built; a
     * non-numeric parameter value makes construction throw NumberFormatException.
     */
    private int errorMsgMaxCount = Integer.parseInt(SysParamConfig.get("fi.fah.extdata.error.msg.max.count", DEFAULT_ERROR_MSG_MAX_COUNT));

    /**
     * Created with a reference back to this context during field initialization, so each context
     * has its own helper.
     */
    private ExtDataSdoHelper extDataSdoHelper = new ExtDataSdoHelper(this);

    /**
     * 当前Ctx，读取交易场景之后，使用该Ctx存储交易场景下的信息
     */
    private Ctx currentCtx;

    /**
     * Stores the caller's map itself, not a copy, so later changes to it show through
     * getHasVoucherEvts; the field stays null until this is called.
     */
    public void setHasVoucher(Map<Object, Set<String>> hasVoucherEvts) {
        this.hasVoucherEvts = hasVoucherEvts;

    }

    public Map<Object, Set<String>> getHasVoucherEvts() {
        return hasVoucherEvts;
    }

    /**
     * Always builds a new Ctx and makes it current, but computeIfAbsent stores it only when the
     * model/org pair has no Ctx yet. The current Ctx and the one in ctxMap are therefore the same
     * object only on the first call for a pair. The model's field tables are then loaded if this
     * model number has not been registered.
     */
    public void initCtx(String modelNum, Long orgId) {
        currentCtx = new Ctx(modelNum, orgId);

        // 设置父级引用
        currentCtx.setParent(this);

        // 每次交易场景每个核算组织，都使用新的Ctx
        ctxMap.computeIfAbsent(modelNum, k -> new HashMap<>())
            .computeIfAbsent(orgId, k -> currentCtx);

        // 相同交易场景共用一套校验链，不重复添加
        prepareFieldCfgAndValidatorsMap(modelNum);

    }

    /**
     * Returns at once when the model is already registered; otherwise it loads the config from the
     * cache, records number and main table name in both lookup maps, and builds the field and
     * validator tables. contains checks the passed number while add keys by the config's own
     * getNumber, so the early return relies on the two being equal.
     */
    private void prepareFieldCfgAndValidatorsMap(String modelNum) {
        if (modelCfgAndValidators.contains(modelNum)) {
            return;
        }

        DataModelCfg modelCfg = (DataModelCfg) dataModelCfgCacheService.loadFromCache(modelNum, new Object[0]);

        String metaEntityNum = modelCfg.getMainTableName();

        // 记录所有交易场景及其对应单据体标识
        modelMetaMap.put(modelNum, metaEntityNum);

        // 记录所有单据体及其对应交易场景
        metaModelMap.put(metaEntityNum, modelNum);

        modelCfgAndValidators.add(new ModelCfgAndValidator(modelCfg));
    }

    /**
     * Like every accessor that reads currentCtx, this needs initCtx to have run; before that
     * currentCtx is null and the call throws NullPointerException. Only enabled fields with an
     * apiField appear, keyed by item key.
     */
    public Map<String, PairTuple<DataModelFieldCfg, AbValidatorChain>> getFieldCfgAndValidatorsMap() {
        return modelCfgAndValidators.getFieldCfgAndValidatorsMap(currentCtx.modelNum);
    }

    /**
     * Maps apiField names, plus the short keys of entry groups, to field numbers for the current
     * model.
     */
    public Map<String, String> getFieldNumMap() {
        return modelCfgAndValidators.getFieldNumMap(currentCtx.modelNum);
    }

    /**
     * Looks up the full field table by number, so disabled fields and fields without an apiField
     * are found too; an unknown number gives null.
     */
    public DataModelFieldCfg getFieldCfg(String fieldNum) {
        ModelCfgAndValidator modelCfgAndValidator = modelCfgAndValidators.modelMap.get(currentCtx.modelNum);
        return modelCfgAndValidator.fieldCfgMap.get(fieldNum);
    }

    /**
     * Each Ctx builds its own converter for its org id, so the helper returned changes when
     * initCtx switches org.
     */
    public IDConverterHelper getConverterHelper() {
        return currentCtx.converterHelper;
    }

    /**
     * Recorded on the current Ctx only, so getRequiredFields returns a different set after initCtx
     * switches pair.
     */
    public void addRequiredConditionField(String fieldNum) {
        currentCtx.addRequiredConditionField(fieldNum);
    }

    /**
     * Marks the record as failed in two places: its lock key joins errorLockIds here, and the Ctx
     * adds its number to the failed set. The lock key is the model master id and record number
     * joined as strings, e.g. 1001 and EXT-01 give "1001EXT-01". Both happen even when the
     * per-group cap drops the message text.
     */
    public void addErrorMsg(String msg, DataModelFieldCfg fieldCfg, SimpleDynamicObject sdo, /* nullable */Object fieldValue) {
        Long modelId = fieldCfg.getParent().getParent().getMasterId();
        String extDataNum = getExtDataNum(sdo);

        addErrorLockId(modelId + extDataNum);

        currentCtx.addErrorMsg(msg, fieldCfg, sdo, fieldValue);

    }

    public void addHeadError(String modelIdAndDataNum) {
        headErrorList.add(modelIdAndDataNum);
    }

    public List<String> getHeadErrorList() {
        return headErrorList;
    }

    /**
     * Shared with addErrorMsg; the set keeps one entry when the same key is added twice.
     */
    public void addErrorLockId(String modelIdAndDataNum) {
        errorLockIds.add(modelIdAndDataNum);
    }

    public Set<Object> getErrorLockIds() {
        return errorLockIds;
    }

    /**
     * Stores into the current Ctx keyed by record number; a second record with the same number
     * replaces the first.
     */
    public void addExtData(String extDataNum, ExtendedDataEntity extData) {
        currentCtx.dataNumMap.put(extDataNum, extData);
    }

    public Map<String, ExtendedDataEntity> getExtDataMap() {
        return currentCtx.dataNumMap;
    }

    /**
     * Reads the number from sdo.getRoot(), so nested objects are counted under their root record's
     * number.
     */
    private static String getExtDataNum(SimpleDynamicObject sdo) {
        return sdo.getRoot().getString("number");
    }

    public String getCurrentModelNum() {
        return currentCtx.modelNum;
    }

    public ExtDataSdoHelper getExtDataSdoHelper() {
        return extDataSdoHelper;
    }

    public Map<String, DataModelFieldCfg> getFieldCfgMap() {
        return modelCfgAndValidators.modelMap.get(currentCtx.modelNum).fieldCfgMap;
    }

    /**
     * Goes through metaModelMap, so the table must belong to a model registered by initCtx;
     * otherwise the lookup yields null and this throws NullPointerException.
     */
    public Map<String, DataModelFieldCfg> getFieldCfgMap(String metaEntityNum) {
        return modelCfgAndValidators.modelMap.get(transToModelNum(metaEntityNum)).fieldCfgMap;
    }

    /**
     * Both lookup maps are filled only by prepareFieldCfgAndValidatorsMap; an unknown key gives
     * null.
     */
    public String transToModelNum(String metaEntityNum) {
        return metaModelMap.get(metaEntityNum);
    }

    public String transToMetaNum(String modelNum) {
        return modelMetaMap.get(modelNum);
    }

    /**
     * Sorts one record of the current Ctx by whether any error was recorded for its number. A
     * failed record goes to the failure lists only when saveDefault is true and is otherwise
     * dropped, while a record with no errors always goes to the success lists. Unlike addErrorMsg,
     * the number is read from the sdo itself, not its root.
     */
    public void addSuccessOrFailedExtDataSdo(SimpleDynamicObject extDataSdo, boolean saveDefault) {
        String extDataNum = extDataSdo.getString("number");
        if (currentCtx.errorExtDataSet.contains(extDataNum)) {
            // 仅保存默认值，保存失败的扩展数据
            if (saveDefault) {
                // 更新时，失败的扩展数据状态也要更新为失败；
                ExtendedDataEntity errorData = currentCtx.dataNumMap.get(extDataNum);
                // The entity must have been registered through addExtData, or errorData is null
                // here.
                errorData.setValue("status", "3" /*置失败*/);
                allFailedExtData.add(errorData);
                extDataSdo.set("billstatus", "F");
                allFailedExtDatasdoMap.computeIfAbsent(currentCtx.modelNum, k -> new LinkedList<>()).add(extDataSdo);
            }
            return;
        }
        // If the number was never passed to addExtData, a null entry is appended to the success
        // list.
        getAllSuccessExtData().add(currentCtx.dataNumMap.get(extDataNum));
        allSuccessExtDatasdoMap.computeIfAbsent(currentCtx.modelNum, k -> new LinkedList<>()).add(extDataSdo);
    }

    public List<MsgInfo> getAllErrorMsgInfo() {
        return allMsgInfo;
    }

    /**
     * Reads any registered model/org pair, not only the current one; a model or org never passed
     * to initCtx makes the chained get throw NullPointerException.
     */
    public ExtendedDataEntity getExtDataEntity(String modelNum, Long orgId, String extDataNum) {
        return ctxMap.get(modelNum).get(orgId).dataNumMap.get(extDataNum);
    }

    public Set<String> getRequiredFields() {
        return currentCtx.requiredCheckConditionFields;
    }

    /**
     * Replaces the set as a whole; the initial empty set is discarded.
     */
    public void setLockIds(Set<Object> lockIds) {
        this.lockIds = lockIds;
    }

    public Set<Object> getLockIds() {
        return lockIds;
    }

    /**
     * Walks every Ctx, then each record's message groups, and collects messages whose save flag is
     * set; messages dropped by the per-group cap never reach this loop.
     */
    public List<MsgInfo> getAllErrorMsgInfoNeedSave() {
        for(Map<Long /*orgId*/, Ctx> orgGroup : ctxMap.values()) {
            for(Ctx ctx : orgGroup.values()) {
                for(Ctx.MsgInfoGroup msgInfoGroup : ctx.msgInfoGroupMap.values()) {
                    for(List<MsgInfo> msgInfoList : msgInfoGroup.msgInfoGroupMap.values()) {
                        for(MsgInfo msgInfo : msgInfoList) {
                            if (msgInfo.getSaveFlag()) {
                                allMsgInfoNeedSave.add(msgInfo);
                            }
                        }
                    }
                }
            }
        }
        return allMsgInfoNeedSave;
    }

    public List<ExtendedDataEntity> getAllSuccessExtData() {
        return allSuccessExtData;
    }

    public List<ExtendedDataEntity> getAllFailedExtData() {
        return allFailedExtData;
    }

    public Map<String, List<SimpleDynamicObject>> getAllFailedExtDataSdoMap() {
        return allFailedExtDatasdoMap;
    }

    public Map<String, List<SimpleDynamicObject>> getAllSuccessExtDataSdoMap() {
        return allSuccessExtDatasdoMap;
    }

    /**
     * Returns the live model-to-table map, not a copy.
     */
    public Map<String, String> getModelTables() {
        return modelMetaMap;
    }

    public DataModelCfg getModelCfg() {
        String modelNum = currentCtx.modelNum;
        return modelCfgAndValidators.modelMap.get(modelNum).modelCfg;
    }

    /**
     * Holds one ModelCfgAndValidator per model number, shared by every org Ctx of that model.
     */
    private static class ModelCfgAndValidators {
        private Map<String /*modelNumber*/, ModelCfgAndValidator> modelMap;

        public ModelCfgAndValidators() {
            this.modelMap = new HashMap<>(DEFAULT_CAPACITY);
        }

        public void add(ModelCfgAndValidator modelCfgAndValidator) {
            modelMap.put(modelCfgAndValidator.modelNumber, modelCfgAndValidator);
        }

        public boolean contains(String modelNum) {
            return modelMap.containsKey(modelNum);
        }

        public Map<String, PairTuple<DataModelFieldCfg, AbValidatorChain>> getFieldCfgAndValidatorsMap(String modelNum) {
            ModelCfgAndValidator modelCfgAndValidator = modelMap.get(modelNum);
            return modelCfgAndValidator.fieldCfgAndValidatorsMap;
        }

        public Map<String, String> getFieldNumMap(String modelNum) {
            ModelCfgAndValidator modelCfgAndValidator = modelMap.get(modelNum);
            return modelCfgAndValidator.fieldNumMap;
        }
    }

    /**
     * Precomputes the field tables for one model: all fields by number, enabled fields with an
     * apiField by item key together with their validator chain, and an apiField-to-number map
     * extended with entry group keys.
     */
    private static class ModelCfgAndValidator {
        protected String modelNumber;
        private DataModelCfg modelCfg;
        private Map<String /*number*/, DataModelFieldCfg> fieldCfgMap;
        private Map<String /*apiField*/, String /*fieldNumber*/> fieldNumMap;
        private Map<String /*number*/, PairTuple<DataModelFieldCfg, AbValidatorChain>> fieldCfgAndValidatorsMap;

        public ModelCfgAndValidator(DataModelCfg modelCfg) {
            modelNumber = modelCfg.getNumber();
            this.modelCfg = modelCfg;
            fieldCfgMap = modelCfg.allFieldCfgMap();

            // key:apiField
            fieldNumMap = new HashMap<>(DEFAULT_CAPACITY);

            fieldCfgAndValidatorsMap = new HashMap<>(fieldCfgMap.size());
            for (DataModelFieldCfg fieldCfg : fieldCfgMap.values()) {
                // 仅处理配置了apiField且已启用的字段
                if (!StringUtils.isEmpty(fieldCfg.getApifield()) && fieldCfg.getEnable()) {
                    // This map is keyed by item key, while fieldCfgMap and the values of
                    // fieldNumMap use the field number.
                    fieldCfgAndValidatorsMap.put(fieldCfg.getItemKey(), new PairTuple<>(fieldCfg, chooseValidator(fieldCfg)));
                    fieldNumMap.put(fieldCfg.getApifield(), fieldCfg.getNumber());
                }
            }

            // 添加分录映射，分录实体编码和扩展数据内分录key相同
            for (DataModelFieldCollection fieldCollection : (BaseMutableArrayMapStorage<?, DataModelFieldCollection>) (BaseMutableArrayMapStorage) modelCfg.getCollections()) {
                // 排除默认单据头及其他层级分录
                if (fieldCollection.getGroupType() != DefaultDataFieldGroupEnum.ENTRY || fieldCollection.getGroupLevel() == 0) {
                    // Skips collections that are not entries, and entry collections at level 0.
                    continue;
                }
                // number是字段分组的绝对路径
                String number = fieldCollection.getNumber();
                // split takes a regex, so the bar is escaped. The last path segment becomes both
                // key and value, e.g. the path "root|entry1" adds entry1 -> entry1. A short key
                // equal to an existing apiField overwrites that field's mapping.
                String[] splits = number.split("\\|");
                // 取路径最后一个父级number
                String shortNum = splits[splits.length - 1];
                // 分录的实体number和表体的分组key相同
                fieldNumMap.put(shortNum,shortNum);
            }
        }

    }

    /**
     * Builds a validator chain from the field's data type. Text-like types get a string check plus
     * a maximum length from MAXLENGTH, decimal and amount get a number check plus a scale limit,
     * and date gets a string check plus the DATEFORMAT pattern. Int and bool get a single type
     * check, and any other type gets an empty chain.
     */
    private static AbValidatorChain chooseValidator(DataModelFieldCfg fieldCfg) {

        AbValidatorChain abValidatorChain = new AbValidatorChain();
        switch (fieldCfg.getDataType()) {
            case BaseProp: // 基础属性
            case AssistProp: // 辅助属性
            case String: // 文本
                abValidatorChain.addValidator(ValidatorFactory.getStringInstance());
                // The prop must exist and hold an integer: a missing prop throws
                // NullPointerException and a non-numeric value throws NumberFormatException, which
                // aborts building this model's tables.
                DataModelFieldPropCfg lengthCfg = (DataModelFieldPropCfg) fieldCfg.getProps().get(FieldPropEnum.MAXLENGTH.getNumber());
                abValidatorChain.addValidator(ValidatorFactory.createTextLengthValidator(Integer.parseInt(lengthCfg.getPropValue().toString())));
                break;
            case Decimal: // 数值
            case Amount: // 金额
                abValidatorChain.addValidator(ValidatorFactory.getNumberInstance());
                DataModelFieldPropCfg precisionCfg = (DataModelFieldPropCfg) fieldCfg.getProps().get(FieldPropEnum.SCALE.getNumber());
                abValidatorChain.addValidator(ValidatorFactory.createPrecisionValidator(Integer.parseInt(precisionCfg.getPropValue().toString())));
                break;
            case Int: // 整型
                abValidatorChain.addValidator(ValidatorFactory.getIntInstance());
                break;
            case Date: // 日期
                abValidatorChain.addValidator(ValidatorFactory.getStringInstance());
                DataModelFieldPropCfg dateFormatCfg = (DataModelFieldPropCfg) fieldCfg.getProps().get(FieldPropEnum.DATEFORMAT.getNumber());
                abValidatorChain.addValidator(ValidatorFactory.createDateValidator(dateFormatCfg.getPropValue().toString()));
                break;
            case Bool: // 布尔
                abValidatorChain.addValidator(ValidatorFactory.getBoolInstance());
                break;
            default:
                break; // 暂不支持其他数据类型
        }
        return abValidatorChain;

    }

    /**
     * State for one model/org pair; errorExtDataSet decides success or failure in
     * addSuccessOrFailedExtDataSdo, and msgInfoGroupMap holds messages per record number.
     */
    private static class Ctx {
        private String modelNum;
        private Long orgId;
        private Set<String /*extDataNumber*/> errorExtDataSet = new HashSet<>(DEFAULT_CAPACITY);
        private Map<String /*number*/, ExtendedDataEntity> dataNumMap = new HashMap<>(DEFAULT_CAPACITY);
        private IDConverterHelper converterHelper;
        private Set<String /*number*/> requiredCheckConditionFields = new HashSet<>(DEFAULT_CAPACITY);
        private Map<String /*extDataNumber*/, MsgInfoGroup> msgInfoGroupMap = new HashMap<>(DEFAULT_CAPACITY);

        // 父级引用
        private ExtDataSaveCtx parent;

        public Ctx(String modelNum, Long orgId) {
            this.modelNum = modelNum;
            this.orgId = orgId;
            this.converterHelper = new IDConverterHelper(this.orgId);
        }

        public void setParent(ExtDataSaveCtx parent) {
            this.parent = parent;
        }

        public void addRequiredConditionField(String fieldNum) {
            requiredCheckConditionFields.add(fieldNum);
        }

        /**
         * The number joins the failed set before the message cap is checked, so a record stays
         * failed even when its message is dropped.
         */
        public void addErrorMsg(String msg, DataModelFieldCfg fieldCfg, SimpleDynamicObject sdo, /* nullable */Object fieldValue) {
            String extDataNum = getExtDataNum(sdo);

            // 添加错误的扩展数据记录
            errorExtDataSet.add(extDataNum);

            msgInfoGroupMap.computeIfAbsent(extDataNum, k -> new MsgInfoGroup(this))
                .addErrorMsg(msg, fieldCfg, sdo, fieldValue);
        }

        /**
         * Messages for one record, split by the number of each field's parent group, so the cap
         * counts per record and group.
         */
        private static class MsgInfoGroup {

            // 父级引用
            private Ctx parent;

            // key - 字段所属分组的number
            private Map<String /*parentGroupNum/rootGroupNum*/, List<MsgInfo>> msgInfoGroupMap;

            public MsgInfoGroup(Ctx parent) {
                this.parent = parent;
                this.msgInfoGroupMap = new HashMap<>(DEFAULT_CAPACITY);
            }

            public void addErrorMsg(String msg, DataModelFieldCfg fieldCfg, SimpleDynamicObject sdo, /* nullable */Object fieldValue) {

                String groupKey = fieldCfg.getParent().getNumber();

                List<MsgInfo> msgInfoList = msgInfoGroupMap.computeIfAbsent(groupKey, k -> new LinkedList<>());
                int errorMsgCount = msgInfoList.size();
                // 每个分组最多记录errorMsgMaxCount条错误信息
                if (errorMsgCount >= parent.parent.errorMsgMaxCount) {
                    // With the default cap of 10, the eleventh error for the same record and group
                    // returns here and is kept neither in this list nor in allMsgInfo.
                    return;
                }
                MsgInfo msgInfo = new MsgInfo(msg, fieldCfg, sdo, fieldValue);
                msgInfoList.add(msgInfo);
                // Also copied to the flat list returned by getAllErrorMsgInfo, in arrival order.
                parent.parent.allMsgInfo.add(msgInfo);
            }
        }

    }
}
