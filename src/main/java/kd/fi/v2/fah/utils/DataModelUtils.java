/*
 * Static helpers for the data model layer. They turn a JSON array of field properties into a
 * flushed property collection, split '|'-separated long numbers into node, parent and root
 * numbers, and check codes against regular expressions. They also redraw group ids from a database
 * sequence and relink parent ids by long number, and build a sample JSON template for a stored
 * model. The master-data helpers read and rewrite default values stored as DefValueDesign JSON and
 * register base and assistant property fields with a batch validate processor; getFieldFullName
 * walks up the group chain to build a display name.
 */
package kd.fi.v2.fah.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.metadata.entity.fielddefvalue.DefValueDesign;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.sequence.SequenceReader;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.MasterDataGroupTypeEnum;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtDataModelSystemFieldEnum;
import kd.fi.v2.fah.constant.enums.FieldPropEnum;
import kd.fi.v2.fah.constant.enums.NotNull;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldPropCfg;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.validator.context.BasePropReferenceInfo;
import kd.fi.v2.fah.validator.processor.IMasterDataBatchValidateProcessor;

public class DataModelUtils {

    /**
     * 将JSON格式的属性转换为数据模型对象
     */
    public static BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> fromJsonToDataModelField(String propertyJSON) {
        // The same collection is returned in every case, so a null or empty input, or JSON that
        // parses to no entries, gives an empty collection rather than null.
        DataModelFieldCfg.FieldPropCollectionImpl props = new DataModelFieldCfg.FieldPropCollectionImpl();

        if (StringUtils.isEmpty(propertyJSON)) {
            return props;
        }

        // The input must be a JSON array; null elements in it are skipped below.
        DataModelFieldPropCfg[] propCfgs = JSON.parseObject(propertyJSON, DataModelFieldPropCfg[].class);
        if (propCfgs == null || propCfgs.length <= 0) {
            return props;
        }

        for (DataModelFieldPropCfg propCfg : propCfgs) {
            if (propCfg == null) {
                continue;
            }
            // Each parsed entry is copied into a new config built from its name, data type, value
            // and description, so only these four values carry over.
            DataModelFieldPropCfg dataModelFieldPropCfg = new DataModelFieldPropCfg(propCfg.getName(),
                    propCfg.getPropDataType(),
                    propCfg.getPropValue(),
                    propCfg.getDescription());
            props.cache(dataModelFieldPropCfg);
        }
        //按正常流程应立即刷新
        props.flush();
        return props;
    }

    /**
     * 获取节点在长编码中的编码，例如 "A0011533|0000" ==> "0000"
     * <br>
     * 如果长编码中不存在上级，这返回节点自身
     */
    public static String getNumber(String longNumber) {
        String number = StringUtils.getHeaderOrTailWord(longNumber, '|', false);
        // When the helper yields an empty string, the whole input is returned, so "A0011533" gives
        // "A0011533".
        return "".equals(number) ? longNumber : number;
    }

    /**
     * 获取节点的父节点长编码，例如 "A0011533|0000" ==> "A0011533"
     * <br>
     * 如果长编码中不存在上级，这返回节点自身
     */
    public static String getParentLongNumber(String longNumber) {
        String parentLongNumber = StringUtils.getHeaderOrTailSegment(longNumber, '|', false);
        // A root number such as "A0011533" has no parent segment and comes back as itself, never
        // as an empty string.
        return "".equals(parentLongNumber) ? longNumber : parentLongNumber;
    }

    /**
     * 获取根节点的长编码，例如 "A0011533|0000" ==> "A0011533"
     * <br>
     * 如果长编码中不存在上级，这返回节点自身
     */
    public static String getRootNumber(String longNumber) {
        String rootNumber = StringUtils.getHeaderOrTailWord(longNumber, '|', true);
        return "".equals(rootNumber) ? longNumber : rootNumber;
    }

    /**
     * Must start with an ASCII letter, followed by letters, digits or underscores only; "a_1"
     * matches, "1a" and "" do not.
     */
    private static final Pattern NumberMatch_Pattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]*$");
    /**
     * Matches CJK unified ideographs, CJK symbols and punctuation, and halfwidth/fullwidth forms;
     * find() makes one such character anywhere enough.
     */
    private static final Pattern Chinese_Pattern = Pattern.compile("[\\u4e00-\\u9fa5]|[\\u3000-\\u303F\\uFF00-\\uFFEF]");

    public static boolean isNumberMatch(String number) {
        return NumberMatch_Pattern.matcher(number).matches();
    }

    public static boolean isContainChinese(String number) {
        return Chinese_Pattern.matcher(number).find();
    }

    /**
     * 将数据模型缓存数据编号更新类型为BigInt节点id
     */
    public static DataModelCfg updateDataModel(DataModelCfg dataModel) {
        // Maps each group's long number to the id newly drawn for it, so parents can be relinked
        // by number in the second pass.
        HashMap<String, Long> groupNumberMap = new HashMap<>();
        SequenceReader sequenceReader = new SequenceReader(new DBRoute("ai"));

        for (DataModelFieldCollection group : dataModel) {
            // One id per call is drawn from the sequence "fah_ext_model_fldgrp" on the "ai" route,
            // replacing each group's old id.
            Long[] sequences = (Long[]) sequenceReader.getSequences(new Long[1], "fah_ext_model_fldgrp", 1);
            Long newId = sequences[0];
            group.setId(newId);
            groupNumberMap.put(group.getNumber(), newId);
        }

        // The second pass runs only after every group has its new id, because a child may come
        // before its parent in iteration order.
        for (DataModelFieldCollection group : dataModel) {
            // Groups whose parent id is 0 are roots and keep it.
            if (group.getParentId() != 0L) {
                String parentLongNumber = getParentLongNumber(group.getNumber());
                if (!StringUtils.isEmpty(parentLongNumber)) {
                    // The parent's long number must belong to a group of this model; otherwise the
                    // map lookup yields null and unboxing throws a NullPointerException.
                    group.setParentId(groupNumberMap.get(parentLongNumber).longValue());
                }
            }
        }
        return dataModel;
    }

    /**
     * 生成外部数据模型模板
     *
     * @param modelId   目标数据模型
     * @param dataCnt   输出的数据条目数
     */
    public static JSONObject buildJsonTemplate(Long modelId, int dataCnt) {
        // Linked maps keep keys in insertion order, so the output lists eventclass, then the
        // system fields, then data.
        JSONObject rootJson = new JSONObject(new LinkedHashMap(2));
        JSONArray dataArray = new JSONArray();
        rootJson.put("datas", dataArray);
        JSONObject datasJson = new JSONObject(new LinkedHashMap());
        dataArray.add(datasJson);
        datasJson.put("eventclass", ResManager.loadKDString("外部数据模型编码", "DataModelUtils_0", "fi-ai-common", new Object[0]));
        for (ExtDataModelSystemFieldEnum systemFieldEnum : ExtDataModelSystemFieldEnum.values()) {
            // PAGING and SAVE_DEFAULT get a boolean false as sample value; every other system
            // field gets its name as placeholder text.
            if (ExtDataModelSystemFieldEnum.PAGING == systemFieldEnum || ExtDataModelSystemFieldEnum.SAVE_DEFAULT == systemFieldEnum) {
                datasJson.put(systemFieldEnum.getNumber(), Boolean.FALSE);
            } else {
                datasJson.put(systemFieldEnum.getNumber(), systemFieldEnum.getName());
            }
        }

        // The loader returns a pair whose key is the model config; when it is null, the "data"
        // entry is left out of the template.
        DataModelCfg dataModelCfg = DataModelDaoImpl.loadFromDBById(modelId).getKey();
        if (null != dataModelCfg) {
            JSONObject dataJson = dataModelCfg.buildJson(dataCnt);
            datasJson.put("data", dataJson);
        }
        return rootJson;
    }

    /**
     * 以格式化方式打印Json对象
     */
    public static String outputFormattedJsonString(JSONObject srcJson) {
        // PrettyFormat indents the output and WriteMapNullValue keeps keys whose value is null.
        return JSON.toJSONString((Object) srcJson, new SerializerFeature[]{SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue});
    }

    /**
     * 获取主数据字段设置的对指定字段的默认值
     */
    public static Object getFieldMasterDataDefaultValue(@NotNull DataModelFieldCfg srcField) {
        Object defaultValue = null;
        // Fields whose data type is not a master-data type return null without reading their
        // properties.
        if (MasterDataGroupTypeEnum.isMasterDataType(srcField.getDataType())) {
            defaultValue = srcField.getPropValue(FieldPropEnum.DEFVALUE, null);
        }
        return defaultValue;
    }

    /**
     * 当主数据值身份有变化时，同步更新
     */
    protected static boolean updateFieldCfgMasterDataDefaultValue(DataModelFieldCfg srcField, Object oldValue, Object newValue) {
        // A null new value is rejected; an equal value counts as success without touching the
        // config.
        if (null == newValue) {
            return false;
        }
        if (newValue.equals(oldValue)) {
            return true;
        }

        MasterDataGroupTypeEnum dataGroupType = MasterDataGroupTypeEnum.convert(srcField.getDataType());
        if (null != dataGroupType) {
            // The DEFVALUEDESIGN property holds a DefValueDesign serialized as a JSON string,
            // hence the cast to String.
            Object defaultValue = srcField.getPropValue(FieldPropEnum.DEFVALUEDESIGN, null);
            if (defaultValue == null) {
                return false;
            }
            DefValueDesign defValueDesign = JSON.parseObject((String) defaultValue, DefValueDesign.class);
            JSONObject jsonObj = JSON.parseObject(defValueDesign.getFuncParameter());
            // Only base and assistant properties get the new id written into the function
            // parameter JSON; other master-data group types return true unchanged.
            switch (dataGroupType) {
                case Base_Prop:
                case Assist_Prop:
                    jsonObj.put("id", newValue);
                    defValueDesign.setFuncParameter(jsonObj.toJSONString());
                    // The updated design is serialized again and stored back into the property
                    // entry keyed by the DEFVALUEDESIGN number.
                    srcField.getProps().get(FieldPropEnum.DEFVALUEDESIGN.getNumber()).setPropValue(JSON.toJSONString(defValueDesign));
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    /**
     * 注册需要校验的主数据及其数据值
     */
    public static boolean registerValiateMasterData(@NotNull DataModelCfg dataModelCfg, IMasterDataBatchValidateProcessor validateProcessor) {
        // The loop does not stop at the first failure, so every eligible field is registered and
        // false is reported if any of them failed.
        boolean result = true;

        for (DataModelFieldCollection dataModelFields : dataModelCfg.getCollections()) {
            BaseMutableArrayMapStorage<String, DataModelFieldCfg> fieldCfgs = dataModelFields.getCollections();

            if (null == fieldCfgs)
                continue;

            for (DataModelFieldCfg fieldCfg : fieldCfgs) {
                // Only base and assistant property fields are registered; other data types are
                // ignored.
                if (fieldCfg.getDataType() == DataValueTypeEnum.BaseProp || fieldCfg.getDataType() == DataValueTypeEnum.AssistProp) {
                    if (!registerValiateMasterData(fieldCfg, validateProcessor)) //校验结果不合规的字段
                    {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 注册需要校验的主数据及其数据值
     */
    public static boolean registerValiateMasterData(@NotNull DataModelFieldCfg srcField, IMasterDataBatchValidateProcessor validateProcessor) {
        MasterDataGroupTypeEnum dataGroupType = MasterDataGroupTypeEnum.convert(srcField.getDataType());
        BasePropReferenceInfo referenceInfo = null;
        if (dataGroupType != null) {
            String refBaseProp = srcField.getRefBaseProp();
            // For an assistant property, the reference field holds an assistant data group number;
            // it is cleared on the field and replaced by the group's id from
            // bos_assistantdatagroup, with -1 marking a missing number or group.
            if (dataGroupType == MasterDataGroupTypeEnum.Assist_Prop) {
                if (null == refBaseProp) {
                    srcField.setRefAssistProp(-1L);
                    return false;
                }
                srcField.setRefBaseProp(null);
                QFilter gFilter = new QFilter("number", "=", refBaseProp);
                DynamicObject group = QueryServiceHelper.queryOne("bos_assistantdatagroup", "id", new QFilter[]{gFilter});
                if (null == group) {
                    srcField.setRefAssistProp(-1L);
                    return false;
                } else {
                    srcField.setRefAssistProp(group.getLong("id"));
                }
            }
            // Without a default value design the field fails, even when the group lookup above
            // succeeded.
            Object defaultValue = srcField.getPropValue(FieldPropEnum.DEFVALUEDESIGN, null);
            if (defaultValue == null) {
                return false;
            }
            DefValueDesign defValueDesign = JSON.parseObject((String) defaultValue, DefValueDesign.class);
            JSONObject jsonObj = JSON.parseObject(defValueDesign.getFuncParameter());
            // Number and id come from the design's function parameter and are passed on as they
            // are, possibly null.
            Object number = jsonObj.get("number");
            Object id = jsonObj.get("id");
            // The local refBaseProp still holds the group number for the assistant case; other
            // group types leave referenceInfo null and so return false.
            switch (dataGroupType) {
                case Base_Prop:
                    referenceInfo = validateProcessor.registerBasePropData(refBaseProp, number, id, srcField);
                    break;
                case Assist_Prop:
                    referenceInfo = validateProcessor.registerAssistPropData(refBaseProp, number, id, srcField);
                    break;
            }
        }
        return null != referenceInfo;
    }

    /**
     * @param srcData   数据模型
     * @param parent    当前字段的父级
     * @return 字段全名，规则为   根分组名称(分组号)_父级分组名称(分组号)_....._fieldName
     */
    public static String getFieldFullName(String fieldName, DataModelCfg srcData, DataModelFieldCollection parent) {
        // Each step prepends "name(number)_" for one group. Example: field "amt" under group
        // "Head" with number "A|01" at level 2, whose parent "A" is named "Root": first
        // "Head(01)_amt", then "Root(A)_Head(01)_amt", and level 1 stops the recursion.
        if (null != parent) //父级分组节点不为空时，递归处理
        {
            String number = getNumber(parent.getNumber()); //当前分组号
            fieldName = parent.getName() + "(" + number + ")" + "_" + fieldName;
            if (parent.getGroupLevel() > 1) {
                String parentLongNumber = getParentLongNumber(parent.getNumber());//上级分组号
                // If the model has no group under the parent long number, parent becomes null and
                // the name built so far is returned.
                parent = srcData.get(parentLongNumber);
                return getFieldFullName(fieldName, srcData, parent);
            }
        }
        return fieldName;
    }

    /**
     * 判断单据是否为事件单据
     */
    public static boolean isEventBill(String billNumber) {
        // Null or empty numbers are not event bills; otherwise the check is a case-sensitive
        // "fah_e_" prefix match.
        if (StringUtils.isEmpty(billNumber)) {
            return false;
        }

        if (billNumber.startsWith("fah_e_")) {
            return true;
        }

        return false;
    }
}
