/*
 * Reads dynamic value-extraction settings from fah_dyn_extfld, keyed by source page and field
 * number, and turns them into inputs for building a field tree: which form to open, the field's
 * data type, its base or assist property, and any type or level filters.
 * getFieldTypeBySourcePageAndField feeds both buildTreeParam and
 * getEntityFieldFromSourcePageAndField, and each returns an empty result when no settings row
 * matches. The class also moves value-set models to and from fah_dyn_extfld_val records and their
 * entryentity rows. saveExtractFieldValueSet writes them in one batch.
 * loadDynamicExtractFieldValueSetData reads them back for one branch and rebuilds each record's
 * settings through loadDynamicExtractFieldCfg. All members are static and keep no state between
 * calls.
 */
package kd.fi.v2.fah.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.ExchangeRateProp;
import kd.bos.entity.property.PriceProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.entity.property.UnitProp;
import kd.bos.form.field.ComboItem;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ai.util.EntityTreeUtil;
import kd.fi.bd.util.QFBuilder;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractModeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.event.DataFieldEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.dao.event.FahEventRuleCfgDAO;
import kd.fi.v2.fah.models.event.eventrule.ConstantValue;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldCfg;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldParameter;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetEntry;

/**
 * 动态取值公共工具类
 */
public class ExtractFieldUtils {

  /**
   * Map key for the target entity. buildTreeParam stores the target page id string here, while
   * getEntityFieldFromSourcePageAndField stores the resolved entity metadata object.
   */
  public static final String ENTITY_TYPE = "entityType";

  public static final String BASE_PROP_TYPE = "basePropType";

  /**
   * Map key for the field data type. buildTreeParam and buildTreeParamOfAsst store a type name
   * string under it, but getEntityFieldFromSourcePageAndField stores the value DataFieldEnum
   * returns as is.
   */
  public static final String DATA_TYPE = "dataType";

  /**
   * 根据动态取值字段生成方式，返回取值的FormId
   * @param sourcePage 表单id
   * @param sourceField 字段标识
   * @return FormId
   */
  public static String getFormIdBySourcePageAndField(String sourcePage, String sourceField) {
    // 根据sourcePage和number查询动态取值规则配置
    QFBuilder qb = new QFBuilder("sourcepage", "=", sourcePage);
    // Both conditions are combined and queryOne returns a single row, so one settings row is
    // expected per page and number pair.
    qb.add("number", "=", sourceField);
    DynamicObject config = QueryServiceHelper.queryOne("fah_dyn_extfld",
        "enablefunction", qb.toArray());
    // Returning null lets callers tell an unconfigured field apart from either of the two form ids
    // returned below.
    if (config == null) {
      return null;
    }
    String enablefunction = config.getString("enablefunction");
    if (StringUtils.isNotEmpty(enablefunction)) {
      // enablefunction holds mode codes joined by "|". The pipe is escaped because split takes a
      // regex; for example, two codes joined by "|" give two tokens.
      String[] enablefunctions = enablefunction.split("\\|");
      for (String s : enablefunctions) {
        // The enum code is turned into a string before comparing, because the tokens are strings.
        // The first matching token returns at once.
        if (s.equals(ObjectConverterFactory.getString(ExtractModeEnum.FILTER_CONDITION.getCode()))) {
          // 启用过滤条件取值，返回fah_dyn_extfld_set
          return  "fah_dyn_extfld_set";
        }
      }
    }
    // 其他情况返回fah_dyn_extfld_setdetail
    return  "fah_dyn_extfld_setdetail";
  }

  /**
   * 根据动态取值字段生成方式，返回取字段类型
   * @param sourcePage 表单id
   * @param sourceField 字段标识
   * @return 字段类型
   */
  public static HashMap<String, String> getFieldTypeBySourcePageAndField(String sourcePage, String sourceField) {
    // Capacity 3 matches the three entries put below.
    HashMap<String, String> fieldTypeMap = new HashMap<>(3);
    // 根据sourcePage和number查询动态取值规则配置
    QFBuilder qb = new QFBuilder("sourcepage", "=", sourcePage);
    qb.add("number", "=", sourceField);
    DynamicObject config = QueryServiceHelper.queryOne("fah_dyn_extfld",
      "datatype,baseprop,assistprop", qb.toArray());
    // An empty map marks a missing settings row, and both tree builders check isEmpty on it.
    if (config == null) {
      return fieldTypeMap;
    }
    fieldTypeMap.put("fieldType", config.getString("datatype"));
    fieldTypeMap.put("baseprop", config.getString("baseprop"));
    // assistprop is read as a long and then stringified, so an unset value becomes "0" rather than
    // null. baseprop, read with getString, may be null.
    fieldTypeMap.put("assistprop", String.valueOf(config.getLong("assistprop")));
    return fieldTypeMap;
  }

  /**
   * Passes null basePropNumber and dataType, so the base property comes from the settings row and
   * the data type from its field type.
   */
  public static Map<String, Object> buildTreeParam(String sourcePage, String sourceField, String targetPage, String entryNumber) {
    return buildTreeParam(null, null, sourcePage, sourceField, targetPage, entryNumber);
  }

  /**
   * Same defaults as the overload above: base property and data type both come from the settings
   * row.
   */
  public static List<ComboItem> getEntityFieldFromSourcePageAndField(String sourcePage, String sourceField, String targetPage, String entryNumber) {
    return getEntityFieldFromSourcePageAndField(null, null, sourcePage, sourceField, targetPage, entryNumber);
  }

  /**
   * 构建字段树构建入参
   * @param basePropNumber 基础属性类型
   * @param dataType 类型标识(用于业务核算自定义值的取值组装)
   * @param sourcePage 表单标识
   * @param sourceField 字段标识
   * @param targetPage 目标单据类型
   * @param entryNumber 业务分录
   * @return 字段树构建入参
   */
  public static Map<String, Object> buildTreeParam(String basePropNumber, String dataType, String sourcePage, String sourceField,
                                                   String targetPage, String entryNumber) {
    // 组织字段树构建的入参
    Map<String, Object> param = new HashMap<>(4);
    // If no settings row exists, the empty param map is returned without entity, entry or type
    // keys.
    Map<String, String> fieldTypeMap = ExtractFieldUtils.getFieldTypeBySourcePageAndField(sourcePage, sourceField);
    if (fieldTypeMap.isEmpty()) {
      return param;
    }
    param.put(ENTITY_TYPE, targetPage);
    param.put("entryNumber", entryNumber);
    // fieldType is parsed as a byte, so a null or non-numeric datatype value makes Byte.valueOf
    // throw NumberFormatException.
    DataFieldEnum dataField = DataFieldEnum.getEnum(Byte.valueOf(fieldTypeMap.get("fieldType")));
    // A base property given by the caller wins. Only when it is null does the field type choose:
    // assist-prop fields take the assistprop id string, and all others take baseprop.
    if (basePropNumber == null) {
      if (dataField == DataFieldEnum.AssistProp) {
        basePropNumber = fieldTypeMap.get("assistprop");
      } else {
        basePropNumber = fieldTypeMap.get("baseprop");
      }
    }
    param.put(BASE_PROP_TYPE, basePropNumber);
    // The caller's dataType is used only for the sub_customvalue field of fah_evt_gen_rule, and
    // only when it is non-empty. It is then mapped through getAsstActTypeDataType; in every other
    // case the type comes from the settings row.
    if ("fah_evt_gen_rule".equals(sourcePage) && "sub_customvalue".equals(sourceField) && !StringUtils.isEmpty(dataType)) {
      param.put(DATA_TYPE, DataFieldEnum.getAsstActTypeDataType(Byte.valueOf(dataType)).getName());
    } else {
      param.put(DATA_TYPE, DataFieldEnum.getDataType(Byte.valueOf(fieldTypeMap.get("fieldType"))).getName());
    }
    // May restrict the offered property classes and set maxLevel 0 for amount, exchange-rate,
    // quantity, unit and price fields.
    addFilterFields(param, sourcePage, sourceField, targetPage);
    // 币别只返回第一层数据。
    if ("entry_currency".equals(sourceField) || "currency".equals(sourceField)) {
      // maxLevel 0 limits the tree to its first level, so the currency fields offer only top-level
      // fields.
      param.put("maxLevel", 0);
    }
    return param;
  }

  private static void addFilterFields(Map<String, Object> param, String sourcePage, String sourceField, String targetPage) {
    // && binds tighter than ||, so this reads as (fah_evt_gen_rule and entry_amount) or
    // (fah_amountset and amount). The field names checked across all blocks differ, so at most one
    // block runs.
    if ("fah_evt_gen_rule".equals(sourcePage) && "entry_amount".equals(sourceField) ||
      "fah_amountset".equals(sourcePage) && "amount".equals(sourceField)) {
      // 配置 fah_amountset.amount 金额取值
      // 配置 fah_evt_gen_rule.entry_amount 金额分录上金额取值
      if (!DataModelUtils.isEventBill(targetPage)) {
        HashSet<String> filterField = new HashSet<>(1);
        filterField.add(AmountProp.class.getName());
        param.put("filterField", filterField);
      }
      param.put("maxLevel", 0);
    }

    if ("fah_amountset".equals(sourcePage) && "exchangerate".equals(sourceField)) {
      // 配置 fah_amountset.exchangerate 汇率取值
      if (!DataModelUtils.isEventBill(targetPage)) {
        // The exchange-rate filter accepts both ExchangeRateProp and plain DecimalProp fields, so
        // it holds two class names.
        HashSet<String> filterField = new HashSet<>(2);
        filterField.add(ExchangeRateProp.class.getName());
        filterField.add(DecimalProp.class.getName());
        param.put("filterField", filterField);
      }
      param.put("maxLevel", 0);
    }

    if ("fah_otherfieldset".equals(sourcePage) && "quantity".equals(sourceField)) {
      // 配置 fah_otherfieldset.quantity 数量取值
      if (!DataModelUtils.isEventBill(targetPage)) {
        HashSet<String> filterField = new HashSet<>(1);
        filterField.add(QtyProp.class.getName());
        param.put("filterField", filterField);
      }
      param.put("maxLevel", 0);
    }

    if ("fah_otherfieldset".equals(sourcePage) && "measurement".equals(sourceField)) {
      // 配置 fah_otherfieldset.measurement 计量单位取值
      if (!DataModelUtils.isEventBill(targetPage)) {
        HashSet<String> filterField = new HashSet<>(1);
        filterField.add(UnitProp.class.getName());
        param.put("filterField", filterField);
      }
      param.put("maxLevel", 0);
    }

    if ("fah_otherfieldset".equals(sourcePage) && "unitprice".equals(sourceField)) {
      // 配置 fah_otherfieldset.unitprice 单价取值
      if (!DataModelUtils.isEventBill(targetPage)) {
        HashSet<String> filterField = new HashSet<>(1);
        filterField.add(PriceProp.class.getName());
        param.put("filterField", filterField);
      }
      param.put("maxLevel", 0);
    }
  }

  /**
   * 构建业务核算字段树参数
   */
  public static Map<String, Object> buildTreeParamOfAsst(DynamicObject asstact, String sourceBill, String entryNumber) {
    // Unlike buildTreeParam, this runs no query: the entity comes from sourceBill and the types
    // come from the business accounting object.
    Map<String, Object> param = new HashMap<>(4);
    param.put(ENTITY_TYPE, sourceBill);
    param.put("entryNumber", entryNumber);
    //从业务核算类型取对应的基础属性
    String valueType = asstact.getString("valuetype");
    Class<?> fieldClassType = null;
    // valuetype "1" maps to base data with valuesource as the base property, and "2" to assist
    // data with assistanttype. "3" maps to text and puts no base property. Any other value leaves
    // both the base property and the data type unset.
    if ("1".equals(valueType)) {
      //基础资料
      fieldClassType = BasedataProp.class;
      param.put(BASE_PROP_TYPE, asstact.getString("valuesource.id"));
    } else if ("2".equals(valueType)) {
      //辅助资料
      param.put(BASE_PROP_TYPE, asstact.getString("assistanttype.id"));
      fieldClassType = AssistantProp.class;
    } else if ("3".equals(valueType)) {
      //文本
      fieldClassType = String.class;
    }
    // Stores the fully qualified class name; for valuetype "1" that is BasedataProp's name. It
    // stays null when no branch matched.
    param.put(DATA_TYPE, null != fieldClassType ? fieldClassType.getName() : null);
    return param;
  }


  /**
   * 根据取数标识与取数属性基础，获取取数字段属性
   * @param basePropNumber 基础属性
   * @param dataType 取数标识
   * @param sourcePage 取数来源表单
   * @param sourceField 取数字段标识
   * @param targetPage 目标单据类型
   * @param entryNumber 业务分录
   * @return 字段列表
   */
  public static List<ComboItem> getEntityFieldFromSourcePageAndField(String basePropNumber, String dataType, String sourcePage, String sourceField,
                                                                     String targetPage, String entryNumber) {
    // Follows the same default rules as buildTreeParam, but hands the params to EntityTreeUtil to
    // get combo items. With no settings row it returns an immutable empty list.
    Map<String, String> fieldTypeMap = ExtractFieldUtils.getFieldTypeBySourcePageAndField(sourcePage, sourceField);
    if (fieldTypeMap.isEmpty()) {
      return Collections.emptyList();
    }
    // 组织字段树构建的入参
    Map<String, Object> param = new HashMap<>(4);
    // The target page id is resolved to its entity metadata here, rather than passed on as a
    // string.
    param.put(ENTITY_TYPE, MetadataServiceHelper.getDataEntityType(targetPage));
    param.put("entryNumber", entryNumber);
    DataFieldEnum dataField = DataFieldEnum.getEnum(Byte.valueOf(fieldTypeMap.get("fieldType")));
    if (basePropNumber == null) {
      if (dataField == DataFieldEnum.AssistProp) {
        basePropNumber = fieldTypeMap.get("assistprop");
      } else {
        basePropNumber = fieldTypeMap.get("baseprop");
      }
    }
    param.put(BASE_PROP_TYPE, basePropNumber);
    if ("fah_evt_gen_rule".equals(sourcePage) && "sub_customvalue".equals(sourceField) && !StringUtils.isEmpty(dataType)) {
      // The DataFieldEnum value is stored directly, not its name as in buildTreeParam.
      param.put(DATA_TYPE, DataFieldEnum.getAsstActTypeDataType(Byte.valueOf(dataType)));
    } else {
      param.put(DATA_TYPE, DataFieldEnum.getDataType(Byte.valueOf(fieldTypeMap.get("fieldType"))));
    }
    return EntityTreeUtil.getEntityFieldComboItems(param);
  }

  /**
   * 根据动态取数字段来源表单和字段标识，加载动态取数配置对象
   */
  public static DynamicExtractFieldCfg loadDynamicExtractFieldCfg(String sourcePage, String number) {
    // The result object is created before the query and dropped if no settings row is found.
    DynamicExtractFieldCfg result = new DynamicExtractFieldCfg();
    // 查询数据库，获取规则配置
    DynamicObject cfg = FahEventRuleCfgDAO.queryDynExtFieldCfg(sourcePage, number);
    // A null return means no settings row. loadDynamicExtractFieldValueSetData stores that null on
    // the value set without checking.
    if (cfg == null) {
      return null;
    }
    result.setId(cfg.getLong("id"));
    result.setNumber(cfg.getString("number"));
    result.setSourceField(cfg.getString("sourcefield"));
    result.setName(cfg.getString("name"));
    result.setSourcePage(cfg.getString("sourcepage"));
    result.setOutputDataType(DataValueTypeEnum.getEnum(cfg.getString("datatype")));
    result.setBaseProp(cfg.getString("baseprop.id"));
    // The assist property id is read as a long, so a missing reference becomes 0.
    result.setAssistProp(cfg.getLong("assistprop.id"));
    DynamicObjectCollection argentry = cfg.getDynamicObjectCollection("argentry");
    // When argentry is empty, inputParameters is never set, so it keeps whatever default the model
    // has.
    List<DynamicExtractFieldParameter> list = null;
    if (argentry != null && argentry.size() > 0) {
      list = new ArrayList<>(argentry.size());
      for (DynamicObject entry : argentry) {
        // 入参数
        DynamicExtractFieldParameter entryCfg = new DynamicExtractFieldParameter();
        entryCfg.setEntryId(entry.getLong("id"));
        entryCfg.setSeq(entry.getInt("seq"));
        entryCfg.setSourceType(ExtractTypeEnum.getEnumByCode(entry.getString("arg_source")));
        entryCfg.setDataType(DataValueTypeEnum.getEnum(entry.getString("arg_datatype")));
        entryCfg.setSourceField(entry.getString("arg_field"));
        // Only constant-source parameters have their arg_constant JSON turned into a
        // ConstantValue; parameters from other sources leave it unset.
        if (ExtractTypeEnum.CONSTANT_VALUE == entryCfg.getSourceType()) {
          entryCfg.setConstantValue(SerializationUtils.fromJsonString(entry.getString("arg_constant"), ConstantValue.class));
        }
        list.add(entryCfg);
      }
      result.setInputParameters(list);
    }
    // Uses the same "|"-joined mode-code format as getFormIdBySourcePageAndField, here turning
    // each token into an ExtractModeEnum.
    String enablefunction = cfg.getString("enablefunction");
    if (StringUtils.isNotEmpty(enablefunction)) {
      String[] split = enablefunction.split("\\|");
      List<ExtractModeEnum> list2 = new ArrayList<>(split.length);
      for (String str : split) {
        list2.add(ExtractModeEnum.getEnumByCode(str));
      }
      result.setEnableFunctions(list2);
    }
    return result;
  }

  /**
   * 保存动态取值字段配置
   *
   * @param fieldValueDataList 字段取值配置
   */
  public static void saveExtractFieldValueSet(List<DynamicExtractFieldValueSetData> fieldValueDataList) {
    // A null or empty input returns without calling save.
    if (null == fieldValueDataList || fieldValueDataList.isEmpty()) {
      return;
    }
    List<DynamicObject> fieldValueDynObjList = new ArrayList<>();
    for (DynamicExtractFieldValueSetData fieldValueData : fieldValueDataList) {
      List<DynamicExtractFieldValueSet> fieldValueSetList = fieldValueData.getFieldValueSetList();
      // Data items with no value sets add nothing to the batch.
      if (null == fieldValueSetList || fieldValueSetList.isEmpty()) {
        continue;
      }
      for (DynamicExtractFieldValueSet fieldValue : fieldValueSetList) {
        // 配置主体信息
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("fah_dyn_extfld_val");
        // The id is copied from the model, so the record keeps the id the model holds.
        obj.set("id", fieldValue.getId());
        DynamicExtractFieldCfg extFieldCfg = fieldValue.getDynExtFieldCfg();
        if (null != extFieldCfg) {
          // The settings id and output type are written only when the value set carries its
          // settings.
          obj.set("dynextfldid", extFieldCfg.getId());
          DataValueTypeEnum outputDataType = extFieldCfg.getOutputDataType();
          if (null != outputDataType) {
            obj.set("outputdatatype", String.valueOf(outputDataType.getCode()));
          }
        }
        obj.set("ruleid", fieldValue.getRuleId());
        // branchid comes from the enclosing data item, so every record of one item shares the same
        // branch.
        obj.set("branchid", fieldValueData.getBranchId());
        obj.set("branchseq", fieldValue.getBranchSeq());
        obj.set("groupseq", fieldValue.getGroupSeq());
        obj.set("mappinggroupid", fieldValue.getMappingGroupId());
        obj.set("asstactid", fieldValue.getAsstActId());
        obj.set("filterruledata", fieldValue.getFilterRule());
        ExtractTypeEnum getValueType = fieldValue.getGetValueType();
        if (null != getValueType) {
          obj.set("getvaluetype", String.valueOf(getValueType.getCode()));
        }
        // For constants, the raw constant string goes into expressionvalue. The switch then fills
        // typed fields on the caller's model, and those are copied into obj below, so the caller
        // sees the derived values too.
        if (ExtractTypeEnum.CONSTANT_VALUE == fieldValue.getGetValueType()) {
          String constantValue = fieldValue.getConstantValue();
          obj.set("expressionvalue", constantValue);
          if (extFieldCfg != null) {
            DataValueTypeEnum dataValueTypeEnum = extFieldCfg.getOutputDataType();
            if (dataValueTypeEnum != null) {
              switch (dataValueTypeEnum) {
                case Decimal:
                case Int:
                case String:
                case Bool:
                  // Scalar types keep the constant string itself as the text value.
                  fieldValue.setTextValue(constantValue);
                  break;
                case Date:
                  // Dates are parsed from the constant string by ObjectConverterFactory.getDate.
                  fieldValue.setDateValue(ObjectConverterFactory.getDate(constantValue));
                  break;
                case BaseProp:
                  // Base-property constants are JSON ConstantValue objects. The base property
                  // number goes into both textvalue and baseprop, and the value is parsed as a
                  // long id. A non-numeric value throws NumberFormatException, and a null value
                  // fails on toString.
                  ConstantValue fieldData = SerializationUtils.fromJsonString(constantValue, ConstantValue.class);
                  Object dataValue = fieldData.getValue();
                  // 回显用，textvalue存基础资料类型
                  fieldValue.setTextValue(fieldData.getBaseProp());
                  // 基础信息类型编码
                  fieldValue.setBaseProp(fieldData.getBaseProp());
                  fieldValue.setRefPropValue(Long.parseLong(dataValue.toString()));
                  break;
                case AssistProp:
                  ConstantValue fieldData1 = SerializationUtils.fromJsonString(constantValue, ConstantValue.class);
                  Object dataValue1 = fieldData1.getValue();
                  // The assist type is copied only when present, but the referenced id is parsed
                  // in every case, with the same failure on a non-numeric or null value.
                  if (fieldData1.getAssistProp() != null) {
                    // 回显用，textvalue存辅助资料类型
                    fieldValue.setTextValue(String.valueOf(fieldData1.getAssistProp()));
                    // 辅助核算类型编码
                    fieldValue.setAssistProp(fieldData1.getAssistProp());
                  }
                  fieldValue.setRefPropValue(Long.parseLong(dataValue1.toString()));
                  break;
                default:
                  break;
              }
            }
          }
        } else {
          // For non-constant types the expression is stored as is, and the typed fields below keep
          // whatever the model already held.
          obj.set("expressionvalue", fieldValue.getExpressionValue());
        }
        // 文本值
        obj.set("textvalue", fieldValue.getTextValue());
        // 基础信息类型编码
        obj.set("baseprop", fieldValue.getBaseProp());
        // 辅助核算类型编码
        obj.set("assistprop", fieldValue.getAssistProp());
        // 引用属性值
        obj.set("refpropvalue", fieldValue.getRefPropValue());
        // 日期
        obj.set("datevalue", fieldValue.getDateValue());
        // 取值配置分录
        List<DynamicExtractFieldValueSetEntry> fieldValueSetEntry = fieldValue.getFieldValueSetEntry();
        if (null != fieldValueSetEntry && !fieldValueSetEntry.isEmpty()) {
          // Each model entry becomes a new row appended to the record's entryentity collection.
          DynamicObjectCollection entryCollection = obj.getDynamicObjectCollection("entryentity");
          for (DynamicExtractFieldValueSetEntry entry : fieldValueSetEntry) {
            DynamicObject row = entryCollection.addNew();
            row.set("id", entry.getEntryId());
            row.set("seq", entry.getSeq());
            DataValueTypeEnum dataType = entry.getParamDataType();
            if (null != dataType) {
              // Unlike the header codes written with String.valueOf, entry codes are set as their
              // raw code values.
              row.set("paramdatatype", dataType.getCode());
            }
            ExtractTypeEnum mGetValueType = entry.getGetValueType();
            if (null != mGetValueType) {
              row.set("mgetvaluetype", mGetValueType.getCode());
            }
            row.set("mtextvalue", entry.getTextValue());
            row.set("mrefpropvalue", entry.getRefPropValue());
            row.set("mdatevalue", entry.getDateValue());
            row.set("mexpressionvalue", entry.getExpressionValue());
            row.set("billtype", entry.getBillType());
            row.set("param", entry.getParam());
            row.set("mappingrule", entry.getMappingId());
          }
        }
        fieldValueDynObjList.add(obj);
      }
    }
    // Every collected record is saved in one call. If every item was skipped, an empty array is
    // passed.
    SaveServiceHelper.save(fieldValueDynObjList.toArray(new DynamicObject[0]));
  }

  /**
   * 根据规则配置branchId加载取数配置
   */
  public static DynamicExtractFieldValueSetData loadDynamicExtractFieldValueSetData(Long branchId) {
    // A null or zero branch id returns null without querying.
    if (null == branchId || 0 == branchId) {
      return null;
    }
    // Each map value is one fah_dyn_extfld_val record, and the result list follows the map's
    // iteration order.
    Map<Object, DynamicObject> map = FahEventRuleCfgDAO.queryDynExtFieldValueSet(branchId);
    if (null == map || map.isEmpty()) {
      return null;
    }
    DynamicExtractFieldValueSetData valueSetData = new DynamicExtractFieldValueSetData();
    List<DynamicExtractFieldValueSet> fieldValueList = new ArrayList<>(map.size());
    Collection<DynamicObject> objects = map.values();
    for (DynamicObject fieldValueObj : objects) {
      DynamicExtractFieldValueSet fieldValue = new DynamicExtractFieldValueSet();
      // 根据动态取值规则，加载动态取值配置
      DynamicExtractFieldCfg extractFieldCfg = loadDynamicExtractFieldCfg(fieldValueObj.getString("dynextfldid.sourcepage"),
        fieldValueObj.getString("dynextfldid.number"));
      fieldValue.setDynExtFieldCfg(extractFieldCfg);
      fieldValue.setId(fieldValueObj.getLong("id"));
      fieldValue.setRuleId(fieldValueObj.getLong("ruleid"));
      fieldValue.setBranchSeq(fieldValueObj.getInt("branchseq"));
      fieldValue.setGroupSeq(fieldValueObj.getInt("groupseq"));
      fieldValue.setMappingGroupId(fieldValueObj.getLong("mappinggroupid.id"));
      // An asstact id of 0 means no business accounting reference. Any one record that has one
      // marks the whole data item with setAsstAct(true).
      long asstactId = fieldValueObj.getLong("asstactid.id");
      if (0 != asstactId) {
        fieldValue.setAsstActId(asstactId);
        fieldValue.setAsstActName(fieldValueObj.getString("asstactid.flexfield"));
        // 标记存在业务核算取值配置
        valueSetData.setAsstAct(true);
      }
      String getValueType = fieldValueObj.getString("getvaluetype");
      ExtractTypeEnum getValueTypeEnum = ExtractTypeEnum.getEnumByCode(getValueType);
      fieldValue.setGetValueType(getValueTypeEnum);
      // The expressionvalue column holds either a constant or an expression, chosen by
      // getvaluetype, the same way saveExtractFieldValueSet writes it.
      if (ExtractTypeEnum.CONSTANT_VALUE == getValueTypeEnum) {
        fieldValue.setConstantValue(fieldValueObj.getString("expressionvalue"));
      } else {
        fieldValue.setExpressionValue(fieldValueObj.getString("expressionvalue"));
      }
      fieldValue.setFilterRule(fieldValueObj.getString("filterruledata"));
      fieldValue.setTextValue(fieldValueObj.getString("textvalue"));
      // 基础信息类型编码
      fieldValue.setBaseProp(fieldValueObj.getString("baseprop"));
      // 辅助核算类型编码
      fieldValue.setAssistProp(fieldValueObj.getLong("assistprop"));
      fieldValue.setRefPropValue(fieldValueObj.getLong("refpropvalue"));
      fieldValue.setDateValue(fieldValueObj.getDate("datevalue"));
      // 加载取值配置分录
      DynamicObjectCollection entryEntity = fieldValueObj.getDynamicObjectCollection("entryentity");
      // Records with no entry rows are added without calling setFieldValueSetEntry.
      if (null == entryEntity || entryEntity.isEmpty()) {
        fieldValueList.add(fieldValue);
        continue;
      }
      List<DynamicExtractFieldValueSetEntry> entryList = new ArrayList<>(entryEntity.size());
      for (DynamicObject entry : entryEntity) {
        DynamicExtractFieldValueSetEntry entryCfg = new DynamicExtractFieldValueSetEntry();
        // Each entry is given its parent record's id, while entryId holds the row's own id.
        entryCfg.setId(fieldValue.getId());
        entryCfg.setEntryId(entry.getLong("id"));
        entryCfg.setSeq(entry.getInt("seq"));
        entryCfg.setMappingId(entry.getLong("mappingrule.id"));
        String paramDataType = entry.getString("paramdatatype");
        // Blank codes leave the entry's enums unset rather than passing them to the lookups.
        if (!StringUtils.isBlank(paramDataType)) {
          entryCfg.setParamDataType(DataValueTypeEnum.getEnum(paramDataType));
        }
        String mGetValueType = entry.getString("mgetvaluetype");
        if (!StringUtils.isBlank(mGetValueType)) {
          entryCfg.setGetValueType(ExtractTypeEnum.getEnumByCode(mGetValueType));
        }
        entryCfg.setTextValue(entry.getString("mtextvalue"));
        entryCfg.setRefPropValue(entry.getLong("mrefpropvalue"));
        entryCfg.setDateValue(entry.getDate("mdatevalue"));
        entryCfg.setExpressionValue(entry.getString("mexpressionvalue"));
        entryCfg.setBillType(entry.getString("billtype"));
        entryCfg.setParam(entry.getString("param"));
        entryList.add(entryCfg);
      }
      fieldValue.setFieldValueSetEntry(entryList);
      fieldValueList.add(fieldValue);
    }
    valueSetData.setBranchId(branchId);
    // multiBranch is true only when more than one record was loaded; for example 2 records give
    // true and 1 gives false.
    valueSetData.setMultiBranch(objects.size() > 1);
    valueSetData.setFieldValueSetList(fieldValueList);
    return valueSetData;
  }
}
