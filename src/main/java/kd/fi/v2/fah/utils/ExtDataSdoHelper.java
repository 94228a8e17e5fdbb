/*
 * Turns one JSON line of external data into a SimpleDynamicObject whose type comes from platform
 * metadata. Configured defaults are filled first; then each mapped JSON field is validated and
 * converted, and entry arrays are parsed recursively with running seq numbers. Required fields
 * that are empty or absent either add an error to the shared ExtDataSaveCtx or, when they carry a
 * required condition, are queued there for later checking. Base and assistant data codes met along
 * the way are collected in the context's ID converter, so that convertBasedata, called after
 * parsing, can swap each code for its single matching id.
 */
package kd.fi.v2.fah.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.bd.util.DebugTrace;
import kd.fi.v2.fah.constant.enums.CreateTypeEnum;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.FieldPropEnum;
import kd.fi.v2.fah.context.ExtDataSaveCtx;
import kd.fi.v2.fah.converters.ObjectConvertHelper;
import kd.fi.v2.fah.converters.basedata.IDConverterHelper;
import kd.fi.v2.fah.models.dynamic.SimpleBasedataProp;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicCollectionProperty;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicMetadata;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicObject;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicObjectType;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicProperty;
import kd.fi.v2.fah.models.dynamic.SimpleEntityPropertyCollection;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldPropCfg;
import kd.fi.v2.fah.validator.AbValidatorChain;
import kd.fi.v2.fah.validator.FieldValueValidateHelper;

/**
 * <h3>SDO转换工具类</h3>
 */
public class ExtDataSdoHelper {

    private static final Log logger = LogFactory.getLog(ExtDataSdoHelper.class);

    /**
     * 分录默认起始索引
     */
    private static final int DEFAULT_ENTRY_START_INDEX = 0;

    /**
     * Session context shared by every method here: it supplies the API-to-model field map, field
     * configs with validator chains, the ID converter and the error list, so one helper instance
     * belongs to one save session.
     */
    private ExtDataSaveCtx extDataSaveCtx;

    /**
     * 当前会话API类型，默认为导入数据接口
     */
    private ExtDataApiTypeEnum apiType = ExtDataApiTypeEnum.ImportData;

    /**
     * apiType starts as ImportData and changes only through setApiTypeAppendEntries.
     */
    public ExtDataSdoHelper(ExtDataSaveCtx extDataSaveCtx) {
        this.extDataSaveCtx = extDataSaveCtx;
    }

    /**
     * 解析jsonLine
     *
     * @param sdo           数据实体
     * @param jsonString 行数据jsonString
     */
    public void parseFromJsonString(SimpleDynamicObject sdo, String jsonString) {
        // UseBigDecimal makes fastjson keep decimal numbers as BigDecimal instead of double, so
        // amounts keep their exact digits until conversion.
        JSONObject jsonObject = JSON.parseObject(jsonString, Feature.UseBigDecimal);
        // Defaults go in before parsing, so JSON values overwrite them, and the absent-field pass
        // below sees a filled default as a value and raises no required error for it.
        setDefaultValue(sdo);
        parseWithCheck(sdo, jsonObject);
    }

    /**
     * 从 jsonObject 检查并解析数据到 SimpleDynamicObject
     */
    private void parseWithCheck(SimpleDynamicObject sdo, JSONObject jsonObject) {
        Map<String, PairTuple<DataModelFieldCfg, AbValidatorChain>> fieldCfgAndValidatorsMap = extDataSaveCtx.getFieldCfgAndValidatorsMap();
        SimpleEntityPropertyCollection props = sdo.getDynamicObjectType().getProps();
        // 记录json中出现的字段
        Set<String> fieldInJsonSet = new HashSet<>(props.size());
        // Maps API field names to model field numbers; a JSON key with no mapping is dropped
        // without any error.
        Map<String, String> fieldMap = extDataSaveCtx.getFieldNumMap();
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            String apiFieldNum = entry.getKey();

            String fieldNum = fieldMap.get(apiFieldNum);
            if (StringUtils.isEmpty(fieldNum)) {
                continue;
            }

            Object fieldValue = entry.getValue();

            SimpleDynamicProperty prop = props.get(fieldNum);
            if (null == prop) {
                if (DebugTrace.enable()) {
                    logger.info("not found field in ext data meta, apiFieldNum: {}, fieldNum: {}, fieldMap: {}, props: {}",
                            apiFieldNum, fieldNum, JSON.toJSONString(fieldMap), JSON.toJSONString(props.toString()));
                }
                continue;
            }
            // Lowercased to match the lowercased property names in the second loop. A key counts
            // as present once its property exists, even if it is skipped below for missing or
            // disabled config, so the second loop will not report it as missing.
            fieldInJsonSet.add(fieldNum.toLowerCase());

            // Only a collection property paired with a JSON array is parsed as entries; a
            // collection property with a non-array value falls through to the scalar path below.
            if (prop instanceof SimpleDynamicCollectionProperty && fieldValue instanceof JSONArray) {
                SimpleDynamicCollectionProperty propsCollection = (SimpleDynamicCollectionProperty) prop;
                JSONArray fieldValueArray = (JSONArray) fieldValue;
                // 分录
                SimpleDynamicObject[] entries = parseEntry(propsCollection, fieldValueArray, sdo);
                // The parsed rows replace whatever the entries property held before.
                propsCollection.setValueFast(sdo, entries);
                continue;
            }

            PairTuple<DataModelFieldCfg, AbValidatorChain> dataModelFieldCfgAbValidatorTuple =
                    fieldCfgAndValidatorsMap.get(fieldNum);
            if (null == dataModelFieldCfgAbValidatorTuple) {
                if (DebugTrace.enable()) {
                    logger.info("字段[{}]没有对应配置信息, 模型字段: [{}]", fieldNum, fieldCfgAndValidatorsMap.keySet());
                }
                continue;
            }
            DataModelFieldCfg fieldCfg = dataModelFieldCfgAbValidatorTuple.getKey();
            // A disabled field keeps whatever value setDefaultValue gave it.
            if (!fieldCfg.getEnable()) {
                continue;
            }
            // 如果字段值为空
            if (StringUtils.isEmpty(fieldValue)) {
                // 先置空
                prop.setValueFast(sdo, null);
                // 如果必填
                if (fieldCfg.isRequired()) {
                    // 有必填条件时暂存待校验，追加分录时直接报错
                    if (StringUtils.isEmpty(fieldCfg.getRequiredCondition())
                            || apiType == ExtDataApiTypeEnum.AppendEntries) {
                        // An unconditionally required field, or any required field during
                        // AppendEntries, fails at once, and the message names the API field.
                        String msg = String.format(ResManager.loadKDString("字段“%1$s”为空",
                                "ExtDataSdoHelper_0", "fi-ai-common"), apiFieldNum);
                        extDataSaveCtx.addErrorMsg(msg, fieldCfg, sdo, fieldValue);
                    } else {
                        // Otherwise the field number is queued on the context so that its required
                        // condition can be evaluated later, against the whole object.
                        extDataSaveCtx.addRequiredConditionField(fieldNum);
                    }
                    // The property stays null and validation is skipped. An empty value on a
                    // non-required field does not reach this line: it still goes through
                    // validation and conversion below.
                    continue;
                }
            }
            AbValidatorChain validator = dataModelFieldCfgAbValidatorTuple.getValue();
            Object newValue;
            // A value that fails validation is stored as null. Only a passing value is converted
            // to the property's type and, for base or assistant fields, has its raw code collected
            // for the batch id lookup.
            if (FieldValueValidateHelper.validate(fieldCfg, validator, fieldValue, sdo)) {
                newValue = ObjectConvertHelper.convert(prop.getPropertyType(), fieldValue);
                collectNum(fieldCfg, fieldValue);
            } else {
                newValue = null;
            }
            prop.setValueFast(sdo, newValue);
        }
        // json中没有的字段 检查是否必填
        for (SimpleDynamicProperty prop : props) {
            // The lowercase name is used both for the presence check and as the key for the config
            // lookup.
            String fieldNum = prop.getName().toLowerCase();
            if (fieldInJsonSet.contains(fieldNum)) {
                continue;
            }
            // Values set by defaults or by earlier parsing count as supplied.
            Object fieldValue = prop.getValueFast(sdo);
            if (null != fieldValue) {
                // 已有值的字段跳过
                continue;
            }
            PairTuple<DataModelFieldCfg, AbValidatorChain> dataModelFieldCfgAbValidatorTuple =
                    fieldCfgAndValidatorsMap.get(fieldNum);
            if (null == dataModelFieldCfgAbValidatorTuple) {
                if (DebugTrace.enable()) {
                    logger.info("字段[{}]没有对应配置信息, 模型字段: [{}]", fieldNum, fieldCfgAndValidatorsMap.keySet());
                }
                continue;
            }
            DataModelFieldCfg fieldCfg = dataModelFieldCfgAbValidatorTuple.getKey();
            // A field with no API field mapping cannot be sent by the caller, so it is never
            // reported as missing.
            if (!fieldCfg.getEnable() || StringUtils.isEmpty(fieldCfg.getApifield())) {
                continue;
            }
            // 系统创建的基础字段跳过
            if (CreateTypeEnum.SYSTEM.getName().equals(fieldCfg.getCreateType())
                    && (DataValueTypeEnum.BaseProp == fieldCfg.getDataType()
                        || DataValueTypeEnum.AssistProp == fieldCfg.getDataType())) {
                // System-created base and assistant fields are skipped here, the same as in
                // setDefaultValue.
                continue;
            }
            // Unlike the first loop, apiType is not consulted here, so a conditionally required
            // absent field is queued even while appending entries.
            if (fieldCfg.isRequired()) {
                // 没传必填
                if (StringUtils.isEmpty(fieldCfg.getRequiredCondition())) {
                    // The message uses the model field number, because there is no JSON key to
                    // name.
                    String msg = String.format(ResManager.loadKDString("字段“%1$s”为空",
                            "ExtDataSdoHelper_0", "fi-ai-common"), fieldNum);
                    extDataSaveCtx.addErrorMsg(msg, fieldCfg, sdo, null);
                    continue;
                }
                extDataSaveCtx.addRequiredConditionField(fieldNum);
            }
        }
    }

    /**
     * 收集jsonObject中基础字段的值用于batch查询基础资料的id
     *
     * @param fieldCfg   模型字段配置
     * @param fieldValue 字段值
     */
    private void collectNum(DataModelFieldCfg fieldCfg, Object fieldValue) {
        // A null config means nothing to collect.
        if (null == fieldCfg) {
            return;
        }
        IDConverterHelper converterHelper = extDataSaveCtx.getConverterHelper();
        if (fieldCfg.getDataType() == DataValueTypeEnum.BaseProp) {
            // For base and assistant fields the value must be a String code; data types other than
            // these two collect nothing.
            converterHelper.collectBasedataNumber(fieldCfg.getRefBaseProp(), (String) fieldValue);
        } else if (fieldCfg.getDataType() == DataValueTypeEnum.AssistProp) {
            converterHelper.collectAssistantNumber(fieldCfg.getRefAssistProp(), (String) fieldValue);
        }
    }

    /**
     * 递归调用，解析 jsonObject 到 SimpleDynamicObject
     */
    private SimpleDynamicObject parse(SimpleDynamicObjectType dt, JSONObject jsonObject, SimpleDynamicObject parent) {
        // Each entry row gets its own object linked to the enclosing object as parent, then goes
        // through the same default-then-check flow, so nested entries recurse through
        // parseWithCheck.
        SimpleDynamicObject sdo = new SimpleDynamicObject(dt);
        sdo.setParent(parent);
        setDefaultValue(sdo);
        parseWithCheck(sdo, jsonObject);
        return sdo;
    }

    /**
     * 给数据实体字段设置默认值
     *
     * @param sdo 数据实体
     */
    private void setDefaultValue(SimpleDynamicObject sdo) {
        SimpleDynamicObjectType dt = sdo.getDynamicObjectType();
        // Config is looked up by the root entity's name, so entry rows use the same field config
        // map as the header.
        Map<String, DataModelFieldCfg> fieldCfgMap = extDataSaveCtx.getFieldCfgMap(dt.getRoot().getName());
        for (SimpleDynamicProperty prop : dt.getProps()) {
            String fieldNum = prop.getName();
            DataModelFieldCfg fieldCfg = fieldCfgMap.get(fieldNum);
            // 已配置且未赋值的字段，跳过系统创建的基础资料/辅助资料字段
            if (null != fieldCfg && fieldCfg.getEnable() && !StringUtils.isEmpty(fieldCfg.getApifield())
                    && null == prop.getValueFast(sdo)
                    && !(CreateTypeEnum.SYSTEM.getName().equals(fieldCfg.getCreateType())
                         && (fieldCfg.getDataType() == DataValueTypeEnum.BaseProp
                             || fieldCfg.getDataType() == DataValueTypeEnum.AssistProp))) {
                // 优先使用默认值，其次使用基础资料设计默认值
                DataModelFieldPropCfg defaultValuePropCfg = fieldCfg.getProps().get(FieldPropEnum.DEFVALUE.getNumber());
                // A plain default takes precedence and is stored without collecting its code; only
                // a design default is passed to collectNum.
                if (null != defaultValuePropCfg) {
                    // 用默认值填充
                    prop.setValueFast(sdo, defaultValuePropCfg.valueByType());
                    // Skips the design default once a plain default has been applied.
                    continue;
                }
                DataModelFieldPropCfg bdDefaultValuePropCfg = fieldCfg.getProps()
                        .get(FieldPropEnum.DEFVALUEDESIGN.getNumber());
                if (null != bdDefaultValuePropCfg) {
                    Object bdDefaultValue = bdDefaultValuePropCfg.valueByType();
                    prop.setValueFast(sdo, bdDefaultValue);
                    collectNum(fieldCfg, bdDefaultValue);
                }
            }
        }
    }

    /**
     * 解析分录数据
     * @param propsCollection 分录字段
     * @param fieldValueArray 字段值
     * @param parent 父级数据实体
     * @return 分录的数据实体
     */
    private SimpleDynamicObject[] parseEntry(SimpleDynamicCollectionProperty propsCollection,
                                             JSONArray fieldValueArray,
                                             SimpleDynamicObject parent) {
        // A start index of zero numbers rows 1, 2, 3 and so on.
        return parseEntry(propsCollection, fieldValueArray, parent, DEFAULT_ENTRY_START_INDEX);
    }

    /**
     * 解析分录数据
     * @param propsCollection 分录字段
     * @param fieldValueArray 字段值
     * @param parent 父级数据实体
     * @param startIndex 起始索引
     * @return 分录的数据实体
     */
    private SimpleDynamicObject[] parseEntry(SimpleDynamicCollectionProperty propsCollection,
                                             JSONArray fieldValueArray,
                                             SimpleDynamicObject parent,
                                             int startIndex) {
        SimpleDynamicObject[] entries = new SimpleDynamicObject[fieldValueArray.size()];
        SimpleDynamicObjectType collectionItemPropertyType = propsCollection.getCollectionItemPropertyType();
        for (int index = 0; index < fieldValueArray.size(); index++) {
            // Each array element must be a JSON object; each one becomes one entry row.
            JSONObject entryJsonObject = fieldValueArray.getJSONObject(index);
            SimpleDynamicObject entry = parse(collectionItemPropertyType, entryJsonObject, parent);
            // seq is one-based and offset by startIndex: with startIndex 3 and two rows, the rows
            // get seq 4 and 5.
            entry.set("seq", index + 1 + startIndex);
            entries[index] = entry;
        }
        return entries;
    }

    /**
     * 转换basedata number到pk id
     *
     * @param sdo 数据实体
     */
    public void convertBasedata(SimpleDynamicObject sdo) {
        // Here the config map is fetched without a root name and keyed by the property name.
        Map<String, DataModelFieldCfg> fieldCfgMap = extDataSaveCtx.getFieldCfgMap();
        IDConverterHelper converterHelper = extDataSaveCtx.getConverterHelper();
        SimpleDynamicObjectType dt = sdo.getDynamicObjectType();
        SimpleEntityPropertyCollection props = dt.getProps();

        // Collection properties are recursed into first, so every entry row gets its own codes
        // converted against the same context.
        for (SimpleDynamicProperty prop : props) {
            // 如果是分录
            if (prop instanceof SimpleDynamicCollectionProperty) {
                SimpleDynamicObject[] entries =
                        sdo.getEntries((SimpleDynamicCollectionProperty) prop);
                for (SimpleDynamicObject entry : entries) {
                    convertBasedata(entry);
                }
            }
            // 如果是基础资料
            if (prop.getConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.IsBaseData)
                    && prop instanceof SimpleBasedataProp) {
                DataModelFieldCfg fieldCfg = fieldCfgMap.get(prop.getName());
                if (fieldCfg == null) {
                    continue;
                }
                // System-created base fields are skipped, matching the parse path, which never
                // collected their codes.
                if (CreateTypeEnum.SYSTEM.getName().equals(fieldCfg.getCreateType())) {
                    continue;
                }
                // 基础资料的number
                Object value = prop.getValueFast(sdo);
                // An empty code is left as it is; any required check was already done during
                // parsing.
                if (StringUtils.isEmpty(value)) {
                    continue;
                }
                List<Object> ids = null;
                String msg1 = null;
                String msg2 = null;
                if (fieldCfg.getDataType() == DataValueTypeEnum.BaseProp) {
                    // Returns every id matching the code in the referenced base data, drawing on
                    // the codes collected during parsing.
                    ids = converterHelper.convertBasedataNumber(fieldCfg.getRefBaseProp(), (String) value);
                    msg1 = String.format(ResManager.loadKDString("基础资料“%1$s”中未找到编码为“%2$s”的数据",
                            "ExtDataSdoHelper_1", "fi-ai-common"), fieldCfg.getRefBaseProp(), value);
                    msg2 = String.format(ResManager.loadKDString("基础资料“%1$s”中找到多行编码为“%2$s”的数据",
                            "ExtDataSdoHelper_2", "fi-ai-common"), fieldCfg.getRefBaseProp(), value);
                } else if (fieldCfg.getDataType() == DataValueTypeEnum.AssistProp) {
                    ids = converterHelper.convertAssistantNumber(fieldCfg.getRefAssistProp(), (String) value);
                    // The assistant group's number is fetched only to name the group in the error
                    // messages.
                    String assistantGroupNumber = converterHelper.convertToBaseDataNumber(
                            "bos_assistantdatagroup", fieldCfg.getRefAssistProp());
                    msg1 = String.format(ResManager.loadKDString("辅助资料“%1$s”中未找到编码为“%2$s”的数据",
                            "ExtDataSdoHelper_3", "fi-ai-common"), assistantGroupNumber, value);
                    msg2 = String.format(ResManager.loadKDString("辅助资料“%1$s”中找到多行编码为“%2$s”的数据",
                            "ExtDataSdoHelper_4", "fi-ai-common"), assistantGroupNumber, value);
                }
                // Zero ids give a not-found error, more than one give an ambiguity error, and
                // exactly one id is written into the reference id property.
                if (null == ids || ids.isEmpty()) {
                    extDataSaveCtx.addErrorMsg(msg1, fieldCfg, sdo, value);
                } else {
                    if (ids.size() > 1) {
                        extDataSaveCtx.addErrorMsg(msg2, fieldCfg, sdo, value);
                    } else {
                        ((SimpleBasedataProp) prop).getRefIdProp().setValueFast(sdo, ids.get(0));
                    }
                }
            }
        }
    }

    /**
     * 创建simple dynamic object
     *
     * @param modelNum 模型编码
     * @return simple dynamic object
     */
    public SimpleDynamicObject create(String modelNum) {
        // The model number is translated to a metadata entity number, whose platform type is
        // wrapped as a simple type. The returned object is empty; defaults come only when it is
        // parsed.
        String metaEntityNum = extDataSaveCtx.transToMetaNum(modelNum);
        DynamicObjectType type = MetadataServiceHelper.getDataEntityType(metaEntityNum);
        SimpleDynamicObjectType dt = SimpleDynamicObjectType.getSimpleDynamicObjectType(type);
        return new SimpleDynamicObject(dt);
    }

    /**
     * The entries property is set to just the newly parsed rows, whose seq continues after
     * currentEntrySize; earlier rows already on sdo are not merged here.
     */
    public void parseAppendEntries(SimpleDynamicObject sdo, String entryname, JSONArray jsonArray, int currentEntrySize) {
        SimpleEntityPropertyCollection props = sdo.getDynamicObjectType().getProps();
        SimpleDynamicCollectionProperty propsCollection = (SimpleDynamicCollectionProperty) props.get(entryname);
        SimpleDynamicObject[] entries = parseEntry(propsCollection, jsonArray, sdo, currentEntrySize);
        propsCollection.setValueFast(sdo, entries);
    }

    /**
     * Must be called before parsing. From then on an empty required field with a condition fails
     * at once instead of being queued, and nothing here resets it.
     */
    public void setApiTypeAppendEntries() {
        this.apiType = ExtDataApiTypeEnum.AppendEntries;
    }


    /**
     * Chooses how parseWithCheck treats empty required fields that have a required condition.
     */
    private enum ExtDataApiTypeEnum {
        /* 导入数据 */
        ImportData,

        /* 追加分录 */
        AppendEntries
    }
}
