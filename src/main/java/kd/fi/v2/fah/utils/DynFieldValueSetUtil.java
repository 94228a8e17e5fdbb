/*
 * Opens modal dialogs for choosing how a dynamic extract field gets its value (constant,
 * source-bill mapping, expression, bill field tree), and turns each dialog's returned data into a
 * single-branch value-set model plus a display string. The show methods read context such as
 * sourceBill and entryNumber from the calling view's custom parameters. Where an existing model is
 * given, they seed the dialog from its first value-set entry. They register a CloseCallBack on the
 * caller's plugin under the given action id. The convertToDataOf methods each take returned data
 * and allocate one new id from "fah_dyn_extfld_val", used as both entry id and branch id, with
 * branch sequence 0 and the field config loaded through ExtractFieldUtils.
 */
package kd.fi.v2.fah.utils;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.function.FunctionTypes;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.ai.VchReturnData;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.util.DateUtil;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.ConstantValue;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldCfg;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;

/**
 * 键值集
 */
public class DynFieldValueSetUtil {

    /**
     * 构建动态提取 常量值 对话框
     *
     * @param view             当前表单View
     * @param plugin           当前表单plugin
     * @param actionId         约定事件标识
     * @param dynExtFieldCfg   动态取值字段
     * @param model            键值集model
     */
    public static void showConstantForm(IFormView view, IFormPlugin plugin, String actionId,
                                        DynamicExtractFieldCfg dynExtFieldCfg,
                                        DynamicExtractFieldValueSetData model) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("fah_constant_value");

        // constantValue stays null unless the model has a first value-set entry with a non-blank
        // constant JSON string. Only that first entry is read, even if the list holds several.
        ConstantValue constantValue = null;
        if (null != model) {
            List<DynamicExtractFieldValueSet> valueSetList = model.getFieldValueSetList();
            if (null != valueSetList && !valueSetList.isEmpty()) {
                DynamicExtractFieldValueSet valueSet = valueSetList.get(0);
                String constantValueStr = valueSet.getConstantValue();
                if (StringUtils.isNotBlank(constantValueStr)) {
                    constantValue = SerializationUtils.fromJsonString(constantValueStr, ConstantValue.class);
                }
            }
        }
        // With nothing stored, a fresh ConstantValue is seeded from the field config's output
        // type. BaseProp also carries the base prop and AssistProp the assist prop id. Other types
        // get only the data type, and a null output type leaves the value untyped.
        if (null == constantValue) {
            constantValue = new ConstantValue();
            // dynExtFieldCfg is dereferenced here, so it must be non-null whenever no stored
            // constant was found, even though it is unused when one was.
            DataValueTypeEnum dataType = dynExtFieldCfg.getOutputDataType();
            if (null != dataType) {
                constantValue.setDataType(dataType);

                String baseProp = dynExtFieldCfg.getBaseProp();
                Long assistProp = dynExtFieldCfg.getAssistProp();
                switch (dataType) {
                    case BaseProp:
                        if (StringUtils.isNotBlank(baseProp)) {
                            constantValue.setBaseProp(baseProp);
                        }
                        break;
                    case AssistProp:
                        if (null != assistProp) {
                            constantValue.setAssistProp(assistProp);
                        }
                        break;
                    default:
                }
            }
        }
        // The dialog receives the constant as a JSON string under "value", whether it was parsed
        // from the model or freshly built.
        showParameter.setCustomParam("value", SerializationUtils.toJsonString(constantValue));
        //启用详细选择
        showParameter.setCustomParam("detailselect", Boolean.TRUE.toString());

        StyleCss style = new StyleCss();
        style.setWidth("400");
        style.setHeight("140");
        showParameter.getOpenStyle().setInlineStyleCss(style);

        // The close callback routes the dialog result back to plugin tagged with actionId, so the
        // caller can tell this dialog's result from other dialogs'.
        showParameter.setCloseCallBack(new CloseCallBack(plugin, actionId));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(showParameter);
    }

    /**
     * 构建动态提取 对话框
     *
     * @param view             当前表单View
     * @param plugin           当前表单plugin
     * @param mappingField     约定事件标识
     * @param model            键值集model
     */
    public static void showMappingForm(IFormView view, IFormPlugin plugin, String mappingField,
                                       DynamicExtractFieldValueSetData model) {
        // A blank sourceBill stops here with a tip to pick a source bill, and no dialog opens.
        String sourceBill = (String) view.getFormShowParameter().getCustomParam("sourceBill");
        if (StringUtils.isBlank(sourceBill)) {
            view.showTipNotification(ResManager.loadKDString("请选择来源单据。", "DynFieldValueSetUtil_0", "fi-ai-common"));
            return;
        }

        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("fah_dyn_extfld_setmapping");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);

        // The caller's page, page id, page field and entry number are passed through unchanged, so
        // the mapping dialog works in the same context.
        showParameter.setCustomParam("sourcePage", view.getFormShowParameter().getCustomParam("sourcePage"));
        showParameter.setCustomParam("sourcePageId", view.getFormShowParameter().getCustomParam("sourcePageId"));
        showParameter.setCustomParam("sourcePageField", view.getFormShowParameter().getCustomParam("sourcePageField"));
        showParameter.setCustomParam("entryNumber", view.getFormShowParameter().getCustomParam("entryNumber"));
        showParameter.setCustomParam("sourceBill", sourceBill);
        // A non-null model must carry at least one value-set entry, since element 0 is read here
        // without the empty-list check used by the constant and expression dialogs. The entry is
        // passed base64-serialized.
        if (null != model) {
            showParameter.setCustomParam("dynFldVal", SerializationUtils.serializeToBase64(model.getFieldValueSetList().get(0)));
        }

        showParameter.setCloseCallBack(new CloseCallBack(plugin, mappingField));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(showParameter);
    }

    /**
     * 构建动态提取 表达式 对话框
     *
     * @param view         当前表单View
     * @param plugin       当前表单plugin
     * @param field        约定事件标识
     * @param model        键值集model
     */
    public static void showExpressionForm(IFormView view, IFormPlugin plugin, String field,
                                          DynamicExtractFieldValueSetData model) {
        // entrySet collects the entity names the expression dialog may show: the source bill, plus
        // the entry named by entryNumber. For a sub-entry it also includes its parent. For
        // example, a sub-entry S under entry E gives {sourceBill, S, E}.
        Set<String> entrySet = new HashSet<>(2);
        String sourceBill = (String) view.getFormShowParameter().getCustomParam("sourceBill");
        String entryNumber = (String) view.getFormShowParameter().getCustomParam("entryNumber");
        // Only null stops here, silently; an empty string passes on to the dialog, unlike
        // showMappingForm, which checks for blank and warns.
        if (null == sourceBill) {
            return;
        }
        entrySet.add(sourceBill);
        if (null != entryNumber) {
            MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(sourceBill);
            Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
            // An entryNumber not found in the bill's entities gives null, which matches neither
            // instanceof check, so only the bill itself stays in the set.
            EntityType filterEntityType = allEntities.get(entryNumber);
            if (filterEntityType instanceof SubEntryType) {
                entrySet.add(filterEntityType.getName());
                entrySet.add(filterEntityType.getParent().getName());
            } else if (filterEntityType instanceof EntryType) {
                entrySet.add(filterEntityType.getName());
            }
        }

        FormShowParameter showParameter = new FormShowParameter();
        //表达式界面标识
        showParameter.setFormId("ai_expression");
        //来源单据
        showParameter.setCustomParam("build", sourceBill);
        showParameter.setCustomParam("entitynumber", sourceBill);
        // The common function set is cut down to the groups with ids Math, String and DateTime
        // before being serialized to XML for the dialog.
        FunctionTypes functionTypes = FunctionTypes.getCommonFuncs();
        Set<String> functionIds = new HashSet<>();
        functionIds.add("Math");
        functionIds.add("String");
        functionIds.add("DateTime");
        functionTypes.getFunctionGroups().removeIf(functionGroup -> !functionIds.contains(functionGroup.getId()));
        showParameter.setCustomParam("functiontypes", FunctionTypes.serializeToXML(functionTypes));

        // 只展示主单和当前分录数据
        showParameter.setCustomParam("entryFilterSet", SerializationUtils.serializeToBase64(entrySet));
        // 特殊节点是否添加
        showParameter.setCustomParam("addSpecialNodes", false);
        // A stored expression is parsed into VchTplExpression and serialized again, so the dialog
        // gets the JSON form SerializationUtils produces for that type, not the raw stored text.
        if (null != model) {
            List<DynamicExtractFieldValueSet> valueSetList = model.getFieldValueSetList();
            if (null != valueSetList && !valueSetList.isEmpty()) {
                String expressionValueStr = valueSetList.get(0).getExpressionValue();
                if (StringUtils.isNotBlank(expressionValueStr)) {
                    VchTplExpression expression = SerializationUtils.fromJsonString(expressionValueStr, VchTplExpression.class);
                    String exprJson = SerializationUtils.toJsonString(expression);
                    showParameter.setCustomParam("expression", exprJson);
                }
            }
        }
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        CloseCallBack closeCallBack = new CloseCallBack(plugin, field);
        showParameter.setCloseCallBack(closeCallBack);
        view.showForm(showParameter);
    }

    /**
     * 构建动态提取 单据字段 树型对话框
     *
     * @param view          当前表单
     * @param plugin        当前表单plugin
     * @param actionId      约定事件标识
     */
    public static void showBillFieldTreeForm(IFormView view, IFormPlugin plugin, String actionId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("fah_billfieldtree");

        // These four context values come from the caller's show parameters and may be null.
        // ExtractFieldUtils.buildTreeParam turns them into the map the tree dialog receives as a
        // fastjson string.
        String sourcePage = (String) view.getFormShowParameter().getCustomParam("sourcePage");
        String sourceBill = (String) view.getFormShowParameter().getCustomParam("sourceBill");
        String sourceField = (String) view.getFormShowParameter().getCustomParam("sourcePageField");
        String entryNumber = (String) view.getFormShowParameter().getCustomParam("entryNumber");
        Map<String ,Object> param = ExtractFieldUtils.buildTreeParam(sourcePage, sourceField, sourceBill, entryNumber);

        showParameter.setCustomParam("param", JSON.toJSONString(param));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCloseCallBack(new CloseCallBack(plugin, actionId));
        view.showForm(showParameter);
    }


    /**
     * 生成表达式数据值
     *
     * @param returnData             表达式数据
     * @param pageId                 pageId
     * @param sourcePage             动态取值所在页面
     * @param sourceField            动态取值所在字段
     * @return PairTuple<DynamicExtractFieldValueSetData, String> data为键值集，String值为描述字符串
     */
    public static PairTuple<DynamicExtractFieldValueSetData, String> convertToDataOfExpression(
            Object returnData, Long pageId, String sourcePage, String sourceField) {
        // returnData must be a non-blank JSON string of VchReturnData whose dataStr holds the
        // expression JSON. Null or blank input returns null without allocating an id.
        if (StringUtils.isNotBlank(returnData)) {
            VchReturnData retData = SerializationUtils.fromJsonString((String) returnData, VchReturnData.class);
            VchTplExpression filterObj = SerializationUtils.fromJsonString(retData.getDataStr(), VchTplExpression.class);
            // The display text is the string form of the expression description, falling back to
            // exprTran when that is empty.
            String dynFldDesc = filterObj.getDescription().toString();
            if (StringUtils.isEmpty(dynFldDesc)) {
                // 如果表达式描述为空，回显描述取表达式字符串
                dynFldDesc = filterObj.getExprTran();
            }
            DynamicExtractFieldValueSet fieldValue = new DynamicExtractFieldValueSet();
            // 表达式取值
            long valId = DBServiceHelper.genLongIds("fah_dyn_extfld_val", 1)[0];
            fieldValue.setId(valId);
            // The raw dataStr is stored as received, and showExpressionForm later parses exactly
            // this string to reopen the expression.
            fieldValue.setExpressionValue(retData.getDataStr());
            fieldValue.setBranchSeq(0);
            fieldValue.setGetValueType(ExtractTypeEnum.EXPRESSION);
            fieldValue.setRuleId(pageId);
            /* 动态取值字段 */
            DynamicExtractFieldCfg extractFieldCfg = ExtractFieldUtils.loadDynamicExtractFieldCfg(sourcePage, sourceField);
            fieldValue.setDynExtFieldCfg(extractFieldCfg);
            DynamicExtractFieldValueSetData fieldValueData = new DynamicExtractFieldValueSetData();
            fieldValueData.setBranchId(fieldValue.getId());
            fieldValueData.setMultiBranch(false);
            // Collections.singletonList is immutable, so later code cannot add branches to this
            // list in place.
            fieldValueData.setFieldValueSetList(Collections.singletonList(fieldValue));
            return new PairTuple<>(fieldValueData, dynFldDesc);
        }
        return null;
    }

    /**
     * 生成常量值数据值
     *
     * @param returnData             常量值数据
     * @param pageId                 pageId
     * @param sourcePage             动态取值所在页面
     * @param sourceField            动态取值所在字段
     * @return PairTuple<DynamicExtractFieldValueSetData, String> data为键值集，String值为描述字符串
     */
    public static PairTuple<DynamicExtractFieldValueSetData, String> convertToDataOfConstant(
            Object returnData, Long pageId, String sourcePage, String sourceField){
        // returnData is expected to be a ConstantValue JSON string. It is stored verbatim on the
        // entry and also parsed to fill the typed value fields below.
        if (null != returnData) {
            DynamicExtractFieldValueSet fieldValue = new DynamicExtractFieldValueSet();
            long valId = DBServiceHelper.genLongIds("fah_dyn_extfld_val", 1)[0];
            fieldValue.setId(valId);
            fieldValue.setConstantValue((String) returnData);
            ConstantValue fieldData = SerializationUtils.fromJsonString((String) returnData, ConstantValue.class);
            DataValueTypeEnum typeEnum = fieldData.getDataType();
            String dynFldDesc;
            // The display text is the chosen record's name for BaseProp and AssistProp. For every
            // other type, including a null type, it is the value cast to String, so such values
            // must already be strings.
            if (DataValueTypeEnum.BaseProp != typeEnum && DataValueTypeEnum.AssistProp != typeEnum) {
                dynFldDesc = (String) fieldData.getValue();
            } else {
                dynFldDesc = fieldData.getName();
            }

            // A constant without a value makes the method return null, even though an id has
            // already been drawn.
            Object dataValue = fieldData.getValue();
            if (null != dataValue) {
                // The value is split by type. BaseProp keeps the base prop in textValue and the
                // record id in refPropValue, so value "123" gives 123L. AssistProp does the same
                // with the assist prop id as text, when present. Int also goes to refPropValue, so
                // "12" gives 12L.
                switch (typeEnum) {
                    case BaseProp:
                        fieldValue.setTextValue(fieldData.getBaseProp());
                        fieldValue.setRefPropValue(Long.parseLong(dataValue.toString()));
                        break;
                    case AssistProp:
                        if (fieldData.getAssistProp() != null) {
                            fieldValue.setTextValue(String.valueOf(fieldData.getAssistProp()));
                        }
                        fieldValue.setRefPropValue(Long.parseLong(dataValue.toString()));
                        break;
                    case Date:
                        Date date;
                        try {
                            // The date text is parsed with the pattern from
                            // DateUtil.getLongFormat. A parse failure surfaces as a KDBizException
                            // rather than a ParseException.
                            date = DateUtil.getLongFormat().parse(dataValue.toString());
                        } catch (ParseException e) {
                            throw new KDBizException("date parse error");
                        }
                        fieldValue.setDateValue(date);
                        break;
                    case Int:
                        fieldValue.setRefPropValue(Long.parseLong(dataValue.toString()));
                        break;
                    // Bool, String and Decimal values are kept as their text, for example "true"
                    // or "3.50". Types reaching default get no typed value, but the entry is still
                    // built and returned.
                    case Bool: //如果是布尔类型，值是true或false
                    case String:
                    case Decimal:
                        fieldValue.setTextValue(dataValue.toString());
                        break;
                    default:
                }
                DynamicExtractFieldValueSetData fieldValueData = new DynamicExtractFieldValueSetData();
                // Id, branch, rule, config and single-branch flag are filled the same way as in
                // the other two converters, so all three models share one shape.
                fieldValue.setGetValueType(ExtractTypeEnum.CONSTANT_VALUE);// 设置为常量取值类型
                fieldValue.setBranchSeq(0);
                fieldValueData.setBranchId(fieldValue.getId());
                fieldValue.setRuleId(pageId);
                /* 动态取值字段 */
                DynamicExtractFieldCfg extractFieldCfg = ExtractFieldUtils.loadDynamicExtractFieldCfg(sourcePage, sourceField);
                fieldValue.setDynExtFieldCfg(extractFieldCfg);
                fieldValueData.setMultiBranch(false);

                //设置fieldValueSetList 并返回键值对象
                fieldValueData.setFieldValueSetList(Collections.singletonList(fieldValue));
                return new PairTuple<>(fieldValueData, dynFldDesc);
            }
        }
        return null;
    }

    /**
     * 生成单据字段数据值
     *
     * @param returnData             单据字段数据
     * @param pageId                 pageId
     * @param sourcePage             动态取值所在页面
     * @param sourceField            动态取值所在字段
     * @return                       PairTuple<DynamicExtractFieldValueSetData, String> data为键值集，String值为描述字符串
     */
    public static PairTuple<DynamicExtractFieldValueSetData, String> convertToDataOfBillField(
            Object returnData, Long pageId, String sourcePage, String sourceField) {
        if (null != returnData) {
            // returnData must be a String array of at least two elements: index 0 is the selected
            // field, stored as the entry's text value, and index 1 is the display text returned
            // with the model.
            String[] returnDataField = (String[]) returnData;
            DynamicExtractFieldValueSet fieldValue = new DynamicExtractFieldValueSet();
            long valId = DBServiceHelper.genLongIds("fah_dyn_extfld_val", 1)[0];
            fieldValue.setId(valId);
            fieldValue.setTextValue(returnDataField[0]);
            fieldValue.setBranchSeq(0);
            fieldValue.setGetValueType(ExtractTypeEnum.SOURCE_FIELD);
            fieldValue.setRuleId(pageId);
            /* 动态取值字段 */
            DynamicExtractFieldCfg extractFieldCfg = ExtractFieldUtils.loadDynamicExtractFieldCfg(sourcePage, sourceField);
            fieldValue.setDynExtFieldCfg(extractFieldCfg);
            DynamicExtractFieldValueSetData fieldValueData = new DynamicExtractFieldValueSetData();
            fieldValueData.setBranchId(fieldValue.getId());
            fieldValueData.setMultiBranch(false);
            fieldValueData.setFieldValueSetList(Collections.singletonList(fieldValue));
            return new PairTuple<>(fieldValueData, returnDataField[1]);
        }
        return null;
    }
}
