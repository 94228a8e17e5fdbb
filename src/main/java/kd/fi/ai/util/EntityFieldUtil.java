/*
 * Works out which entry (detail collection) of a business entity the fields in a voucher template
 * setting come from, and checks that one setting does not mix fields from several entries.
 * validateDiffEntry takes one setting object, records its JSON form, and uses a private builder to
 * flatten it into a string of brace-wrapped field tokens. resolveProperties turns that string into
 * field names, and each name is mapped to its entry through getEntryFields, which caches per
 * entity type in a static map. The page cache holds a string of {formId:entryName} records:
 * validateDiffEntry reads it as cacheValue, putPageCache writes its result back, and
 * clearPageCache drops a form's record.
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.botp.CRFormula;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.ai.AbstractVchTplAsst;
import kd.fi.ai.AbstractVchTplItemMap;
import kd.fi.ai.ExpressionType;
import kd.fi.ai.VchFormulaFilterSetRow;
import kd.fi.ai.VchFormulaFilterset;
import kd.fi.ai.VchReturnData;
import kd.fi.ai.VchTplAcccounts;
import kd.fi.ai.VchTplAccount;
import kd.fi.ai.VchTplAcctFactorMap;
import kd.fi.ai.VchTplAccts;
import kd.fi.ai.VchTplAgrs;
import kd.fi.ai.VchTplAgrss;
import kd.fi.ai.VchTplAsst;
import kd.fi.ai.VchTplAsstDimFactorSource;
import kd.fi.ai.VchTplCashflow;
import kd.fi.ai.VchTplComAssist;
import kd.fi.ai.VchTplDc;
import kd.fi.ai.VchTplDcs;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.VchTplMainAsst;
import kd.fi.ai.VchTplMeasureUnit;
import kd.fi.ai.VchTplRate;
import kd.fi.ai.VchTplVoucherType;
import kd.fi.ai.VchTplVoucherTypes;

public class EntityFieldUtil {

	public static final String KEY_BUTTON_CLICK = "ai_button_key";
	public static final String KEY_VCHTEMPEDIT_ROWINDEX = "ai_row_index";

	/**
	 * Entity type name to (entry name to field names of that entry), filled lazily by
	 * getEntryFields; no shown method removes entries, so a cached layout lasts as long as the
	 * class does.
	 */
	protected static final Map<String, Map<String, List<String>>> localCahce = new HashMap<>(16);
	/**
	 * Entry name to localized entry display name, filled by getEntryDisplayName; the key is the
	 * entry name alone and carries no entity type name.
	 */
	protected static final Map<String, String> numberlocalCahce = new HashMap<>(16);

	/**
	 * Form ids whose expressions are parsed and mapped to entries, but are not checked for
	 * cross-entry fields or conflicts with cached records; validateDiffEntry then also sets no
	 * entry name for them.
	 */
	private static final Set<String> escapeValidateGroupSet = new HashSet<String>(6) {

		{
			add("ai_condition-condition");
			add("ai_expiredate-fvoucherdatedesc");
			add("ai_expression-fvchtypedesc");
			add("ai_expiredate-fbizDatedesc");
			add("ai_expression-freferencedesc");
			add("ai_expression-fmatchfieldname");
		}

	};

	/**
	 * Lookbehind and lookahead keep the braces out of the match, and the lazy group stops at the
	 * first closing brace, so "{a}{b.c}" yields "a" and "b.c" as two separate matches.
	 */
	public static final String formulaPattern = "(?<=\\{)(.+?)(?=\\})";

	/**
	 * Returns the first entry whose cached field list contains propName, or null when the type has
	 * no entries or the name is a header field; since the map is a HashMap, a name shared by two
	 * entries resolves to either one.
	 */
	public static String getEntryNameByPropName(final IDataEntityType entityType, final String propName) {
		Map<String, List<String>> entryFieldMap = getEntryFields(entityType);
		if (null == entryFieldMap || entryFieldMap.isEmpty()) {
			return null;
		}
		for (Map.Entry<String, List<String>> entryField : entryFieldMap.entrySet()) {
			if (entryField.getValue().contains(propName)) {
				return entryField.getKey();
			}
		}
		return null;
	}

	/**
	 * Looks up the display name of an entry; when name is not yet cached, every EntryProp of
	 * entityType is scanned and all of its entries are cached at once.
	 */
	public static String getEntryDisplayName(final IDataEntityType entityType, String name) {
		if (null == entityType) {
			return null;
		}
		// A name that is not an entry of this type misses the cache each time, so each call for it
		// rescans the properties and still returns null.
		if (!numberlocalCahce.containsKey(name)) {
			for (IDataEntityProperty property : entityType.getProperties()) {
				if (property instanceof EntryProp) {
					EntryProp entryProp = (EntryProp) property;
					String entryName = entryProp.getName();
					String displayName = entryProp.getDisplayName().getLocaleValue();
					numberlocalCahce.put(entryName, displayName);
				}
			}
		}
		return numberlocalCahce.get(name);
	}

	/**
	 * Picks the parser by comparing the enum's numeric value; a null type, empty content or any
	 * other expression type gives null, which validateDiffEntry treats as "no fields referenced".
	 */
	public static Set<String> resolveProperties(ExpressionType type, String content) {
		if (type == null) {
			return null;
		}
		if (StringUtils.isEmpty(content)) {
			return null;
		}
		if ((ExpressionType.Formula.getValue() == type.getValue())) {
			return formulaResolveProperties(content);
		} else if ((ExpressionType.AiFormula.getValue() == type.getValue())) {
			return aiFormulaResolveProperties(content);
		}
		return null;
	}

	/**
	 * 处理表达式中所及字段，以空格分隔
	 *
	 * @param content
	 * @return
	 */
	private static Set<String> aiFormulaResolveProperties(String content) {
		Set<String> ret = new HashSet<>();
		// 以空格拆分
		String[] props = StringUtils.split(content, " ");
		for (int i = 0; i < props.length; i++) {
			if (StringUtils.isNotEmpty(props[i])) {
				ret.add(props[i]);
			}
		}
		return ret;
	}

	/**
	 * 匹配{}中的内容
	 *
	 * @param content
	 * @return
	 */
	private static Set<String> formulaResolveProperties(String content) {
		Set<String> ret = new HashSet<>();
		// The pattern is compiled again on every call; duplicates collapse in the returned set, so
		// "{a}{a}" yields one element.
		Pattern compile = Pattern.compile(formulaPattern);
		Matcher matcher = compile.matcher(content);
		// 获取所有花括号中的内容
		while (matcher.find()) {
			ret.add(matcher.group());
		}
		return ret;
	}

	/**
	 * Builds, once per entity type name, a map of each entry name to the names of the fields
	 * inside it; header fields are not included, so callers can tell entry fields from header
	 * fields.
	 */
	private static Map<String, List<String>> getEntryFields(IDataEntityType entityType) {
		if (null == entityType) {
			return null;
		}
		String cacheKey = entityType.getName();
		Map<String, List<String>> ret = null;
		// The cache is keyed only by entityType.getName(), so a changed layout for the same name
		// is not picked up while the cached map exists.
		if (localCahce.containsKey(cacheKey)) {
			ret = localCahce.get(cacheKey);
		} else {
			ret = new HashMap<>();
			for (IDataEntityProperty property : entityType.getProperties()) {
				if (property instanceof EntryProp) {
					EntryProp entryProp = (EntryProp) property;
					String entryName = entryProp.getName();

					// The entry's row type holds its fields; an entry with no row properties is
					// skipped and gets no key in the result.
					DynamicObjectType entryType = entryProp.getDynamicCollectionItemPropertyType();
					DataEntityPropertyCollection properites = entryType.getProperties();
					if (null == properites || properites.isEmpty()) {
						continue;
					}
					for (IDataEntityProperty subProperty : properites) {
						// Fields of a sub-entry are listed under the parent entry's name, so a
						// sub-entry field resolves to the top-level entry that holds it.
						if (subProperty instanceof SubEntryProp) {
							SubEntryProp subEntryProp = (SubEntryProp) subProperty;

							DynamicObjectType subEntryType = subEntryProp.getDynamicCollectionItemPropertyType();
							DataEntityPropertyCollection subProperites = subEntryType.getProperties();
							if (null == subProperites || subProperites.isEmpty()) {
								continue;
							}
							for (IDataEntityProperty subProperty2 : subProperites) {
								// 跳过主键和序号
								if ("id".equalsIgnoreCase(subProperty2.getName())
										|| "seq".equalsIgnoreCase(subProperty2.getName())) {
									continue;
								}
								// The list is created only when the first kept field is added, so
								// an entry that has only id and seq gets no key.
								ret.computeIfAbsent(entryName, p -> new ArrayList<>()).add(subProperty2.getName());
							}
						} else {
							// 跳过主键和序号
							if ("id".equalsIgnoreCase(subProperty.getName())
									|| "seq".equalsIgnoreCase(subProperty.getName())) {
								continue;
							}
							ret.computeIfAbsent(entryName, p -> new ArrayList<>()).add(subProperty.getName());
						}
					}
				}
			}
			// An empty map is cached too, so a type without entries is not scanned again.
			localCahce.put(cacheKey, ret);
		}
		return ret;
	}

	/**
	 * Flattens exprObj into an expression, finds the entries its fields belong to, and checks them
	 * against the records in cacheValue; every return path sets status true, and problems are
	 * reported only through the message.
	 */
	public static VchReturnData validateDiffEntry(final Object exprObj, final String currentFormId,
			final String entitynumber, final String cacheValue) {
		VchReturnData returnData = new VchReturnData();
		// A null setting needs no check, so only status is set, with no form id, data string or
		// entry name.
		if (exprObj == null) {
			returnData.setStatus(true);
			return returnData;
		}
		MainEntityType entityType = getEntityType(entitynumber);
		// Starts empty with a null type, so a branch that sets neither leaves resolveProperties
		// returning null and skips the entry check.
		String expression = "";
		ExpressionType type = null;
		// 追溯表达式
		if (exprObj instanceof VchTplExpression) {
			// 凭证模板-增减行：增减行表达式
			VchTplExpression vchExprObj = (VchTplExpression) exprObj;
			String exprObjStr = SerializationUtils.toJsonString(vchExprObj);
			returnData.setDataStr(exprObjStr);
			expression = vchExprObj.getExpression();
			type = ExpressionType.Formula;
		} else if (exprObj instanceof CRFormula) {
			String typeName = exprObj.getClass().getName();
			if ("kd.bos.entity.botp.CRFormula".equals(typeName)) {
				// 字段因子或分录过滤条件 CRFormula
				CRFormula crExprObj = (CRFormula) exprObj;
				String exprObjStr = SerializationUtils.toJsonString(crExprObj);
				returnData.setDataStr(exprObjStr);
				expression = crExprObj.getExpression();
				// A plain CRFormula expression is split on spaces, while the CRCondition branch
				// rewrites its content into brace tokens parsed as Formula.
				type = ExpressionType.AiFormula;
			} else if ("kd.bos.entity.botp.CRCondition".equals(typeName)) {
				CRCondition crExprObj = (CRCondition) exprObj;
				String exprObjStr = SerializationUtils.toJsonString(crExprObj);
				returnData.setDataStr(exprObjStr);
				expression = getCRConditionExpression(crExprObj);
				type = ExpressionType.Formula;
			}
		} else if (exprObj instanceof VchTplAccts) {
			// 会计科目映射
			VchTplAccts vchAcctObj = (VchTplAccts) exprObj;
			String exprObjStr = SerializationUtils.toJsonString(vchAcctObj);
			returnData.setDataStr(exprObjStr);
			String sourceType = vchAcctObj.getSourcetype();
			// In mapping mode each factor's dotted source key becomes brace tokens, e.g.
			// "entry.material" gives "{entry}{material}"; with no factors the expression stays
			// empty.
			if ("mapping".equals(sourceType)) {
				List<VchTplAcctFactorMap> factors = vchAcctObj.getFactorMaps();
				StringBuilder sbExpression = new StringBuilder();
				if (factors != null && !factors.isEmpty()) {
					for (VchTplAcctFactorMap fact : factors) {
						String[] fieldKey = StringUtils.split(fact.getSourceFieldKey(), ".");
						for (int i = 0; i < fieldKey.length; i++) {
							sbExpression.append('{');
							sbExpression.append(fieldKey[i]);
							sbExpression.append('}');
						}
					}
					expression = sbExpression.toString();
				}
				type = ExpressionType.Formula;
			} else if ("exp".equals(sourceType)) {
				expression = vchAcctObj.getExp();
				type = ExpressionType.AiFormula;
			}
		} else if (exprObj instanceof VchTplMeasureUnit) {
			// 计量单位
			VchTplMeasureUnit vchMeasureUnitObj = (VchTplMeasureUnit) exprObj;
			String exprObjStr = SerializationUtils.toJsonString(vchMeasureUnitObj);
			returnData.setDataStr(exprObjStr);
			String sourceType = vchMeasureUnitObj.getSourcetype();
			// Only a bill-field source is checked; for any other source type the type stays null
			// and no entry is found.
			if ("bill".equals(sourceType)) { // 单据字段
				expression = vchMeasureUnitObj.getSourcefield();
				type = ExpressionType.AiFormula;
			}
		} else if (exprObj instanceof VchTplDcs) {
			// 表体条件：分录条件
			VchTplDcs vchDcObj = (VchTplDcs) exprObj;
			String exprObjStr = SerializationUtils.toJsonString(vchDcObj);
			returnData.setDataStr(exprObjStr);
			expression = getVchTplDcExpression(vchDcObj);
			type = ExpressionType.Formula;
		} else if (exprObj instanceof VchTplAcccounts) {
			// 科目映射：分录条件
			VchTplAcccounts vchAcctObj = (VchTplAcccounts) exprObj;
			String exprObjStr = SerializationUtils.toJsonString(vchAcctObj);
			returnData.setDataStr(exprObjStr);
			expression = getVchAcctExpression(vchAcctObj);
			type = ExpressionType.Formula;
		} else if (exprObj instanceof VchTplAgrss) {
			// 辅助组：分录过滤条件
			VchTplAgrss vchAsstObj = (VchTplAgrss) exprObj;
			String exprObjStr = SerializationUtils.toJsonString(vchAsstObj);
			returnData.setDataStr(exprObjStr);
			expression = getVchAsstExpression(vchAsstObj);
			type = ExpressionType.Formula;
		} else if (exprObj instanceof AbstractVchTplAsst) {
			// 辅助核算项：Direct,影响维度，基础资料
			String typeName = exprObj.getClass().getName();
			// Matched by exact class name, so only these two concrete classes build an expression;
			// another subclass keeps the empty expression and yields no fields.
			if ("kd.fi.ai.VchTplAsst".equals(typeName)) {
				// 影响维度、基础资料
				VchTplAsst vchTplAsst = (VchTplAsst) exprObj;
				String exprObjStr = SerializationUtils.toJsonString(vchTplAsst);
				returnData.setDataStr(exprObjStr);
				expression = getVchTplAsstExpression(vchTplAsst);
			} else if ("kd.fi.ai.VchTplMainAsst".equals(typeName)) {
				// 某些维度Direct
				VchTplMainAsst vchTplMainAsst = (VchTplMainAsst) exprObj;
				String exprObjStr = SerializationUtils.toJsonString(vchTplMainAsst);
				returnData.setDataStr(exprObjStr);
				expression = getVchTplAsstDimFactorExpression(vchTplMainAsst);
			}
			type = ExpressionType.Formula;
		} else if (exprObj instanceof VchTplCashflow) {
			// 现金流量项目
			VchTplCashflow vchTplAsst = (VchTplCashflow) exprObj;
			String exprObjStr = SerializationUtils.toJsonString(vchTplAsst);
			returnData.setDataStr(exprObjStr);
			String sourceType = vchTplAsst.getSourcetype();
			if ("exp".equals(sourceType)) {
				expression = vchTplAsst.getExp();
				type = ExpressionType.AiFormula;
			} else if ("mapping".equals(sourceType)) {
				String fieldKey = vchTplAsst.getSourcefield();
				if (StringUtils.isNotEmpty(fieldKey)) {
					StringBuilder sbExpression = new StringBuilder();
					String[] fields = StringUtils.split(fieldKey, ".");
					for (int i = 0; i < fields.length; i++) {
						sbExpression.append('{');
						sbExpression.append(fields[0]);
						sbExpression.append('}');
					}
					expression = sbExpression.toString();
					type = ExpressionType.Formula;
				}
			} else if ("commonmapping".equals(sourceType)) {
				// 如果来源为公共流量项目，不可进行追溯
			}

		} else if (exprObj instanceof String) {
			// 摘要
			String inputStr = (String) exprObj;
			returnData.setDataStr(inputStr);
			String[] fieldArr = StringUtils.split(inputStr, ".");
			StringBuilder sbExpression = new StringBuilder();
			for (int i = 0; i < fieldArr.length; i++) {
				sbExpression.append('{');
				sbExpression.append(fieldArr[i]);
				sbExpression.append('}');
			}
			expression = sbExpression.toString();
			type = ExpressionType.Formula;

		} else if (exprObj instanceof VchTplVoucherTypes) {
			// 凭证字同步时分组
			VchTplVoucherTypes vchTplAsst = (VchTplVoucherTypes) exprObj;
			String exprObjStr = SerializationUtils.toJsonString(vchTplAsst);
			returnData.setDataStr(exprObjStr);
			expression = getVchGroupSetExpression(vchTplAsst);
			type = ExpressionType.Formula;
		} else if (exprObj instanceof VchTplRate) {
			// RATE
			VchTplRate vchTplRate = (VchTplRate) exprObj;
			String exprObjStr = SerializationUtils.toJsonString(vchTplRate);
			returnData.setDataStr(exprObjStr);
			if (StringUtils.isNotEmpty(vchTplRate.getExp())) {
				expression = vchTplRate.getExp();
			}
			type = ExpressionType.Formula;
		} else if (exprObj instanceof VchFormulaFilterset) {
			// 凭证模板-增减行：增减行过滤
			VchFormulaFilterset vchFormulaFilterset = (VchFormulaFilterset) exprObj;
			// 记录原数据
			String exprObjStr = SerializationUtils.toJsonString(vchFormulaFilterset);
			returnData.setDataStr(exprObjStr);
			expression = getVchFormulaFilterset(vchFormulaFilterset, entityType);
			type = ExpressionType.Formula;
		} else if (exprObj instanceof VchTplComAssist) {
			//公共辅助核心自定义SQL公式追溯
			VchTplComAssist vchTplComAssist = (VchTplComAssist) exprObj;
			String exprObjStr = SerializationUtils.toJsonString(vchTplComAssist);
			returnData.setDataStr(exprObjStr);
			type = ExpressionType.Formula;
		}
		returnData.setFormId(currentFormId);
		// Fields that match no entry, such as header fields or operators, are skipped, so entryMap
		// holds only entries actually referenced.
		Set<String> properties = resolveProperties(type, expression);
		if (properties != null && !properties.isEmpty()) {
			Map<String, List<String>> entryMap = new HashMap<>();
			properties.forEach(prop -> {
				String entryName = getEntryNameByPropName(entityType, prop);
				if (StringUtils.isNotEmpty(entryName)) {
					entryMap.computeIfAbsent(entryName, p -> new ArrayList<>()).add(prop);
				}
			});
			// 不需要校验分录
			if (!escapeValidateGroupSet.contains(currentFormId)) {
				// 当前追溯表达式追溯出两个以上分录的字段
				if (entryMap.size() > 1) {
					returnData.setMessage(ResManager.loadKDString("摘要取值表达式中已配置的字段存在跨分录的情况，请检查",
							"EntityFieldUtil_0", "fi-ai-common", new Object[0]));
					returnData.setStatus(true);
					return returnData;
				} else if (entryMap.size() == 1) {
					// 只有一个分录，直接赋值分录
					String currentEntryName = entryMap.keySet().iterator().next();
					// 与之前模板配置的分录不同，且currentEntryName已存在
					if (StringUtils.isNotEmpty(cacheValue)) {
						Set<String> values = formulaResolveProperties(cacheValue);
						// 找出与当前不同的分录集合
						for (String curValue : values) {
							// Each record is "formId:entryName" without braces, e.g.
							// "{f1:entry}{f2:detail}" yields "f1:entry" and "f2:detail"; a record
							// without a colon would have no second element.
							String[] cacheValueArr = StringUtils.split(curValue, ":");
							String formId = cacheValueArr[0];
							String entryName = cacheValueArr[1];
							// The form's own earlier record is skipped so that changing its entry
							// is allowed, and records naming the same entry agree.
							if (formId.equals(currentFormId) || StringUtils.equals(currentEntryName, entryName)) {
								continue;
							}
							String displayName = getEntryDisplayName(entityType, entryName);
							String currentDisplayName = getEntryDisplayName(entityType, currentEntryName);
							// The first record naming a different entry stops the check; the
							// message shows the entry found now first and the stored one second.
							returnData.setStatus(true);
							returnData.setMessage(String.format(
									ResManager.loadKDString("表达式中配置的分录：“%1$s”和已配置的分录：“%2$s”不一致，请检查。",
											"EntityFieldUtil_1", "fi-ai-common", new Object[0]),
									currentDisplayName, displayName));
							return returnData;
						}
					}
					// Set only when no record conflicts; putPageCache stores a record only when
					// this name is present.
					returnData.setEntryName(currentEntryName);
				}
			}
		}
		returnData.setStatus(true);
		return returnData;
	}

	/**
	 * Builds full formulas for each row's field expression and filter set; each non-empty formula
	 * becomes one brace token as a whole, without splitting on dots or spaces.
	 */
	private static String getVchFormulaFilterset(VchFormulaFilterset vchFormulaFilterset, MainEntityType entityType) {
		if (vchFormulaFilterset == null) {
			return null;
		}
		List<VchFormulaFilterSetRow> items = vchFormulaFilterset.getItems();
		StringBuilder sbExpression = new StringBuilder();
		for (VchFormulaFilterSetRow vchFormulaFilterSetRow : items) {
			VchTplExpression vcHExpression = vchFormulaFilterSetRow.getFieldExp();
			String formula = vcHExpression.buildFullFormula(entityType);
			if (StringUtils.isNotEmpty(formula)) {
				sbExpression.append('{');
				sbExpression.append(formula);
				sbExpression.append('}');
			}
			vcHExpression = vchFormulaFilterSetRow.getFilterSet();
			formula = vcHExpression.buildFullFormula(entityType);
			if (StringUtils.isNotEmpty(formula)) {
				sbExpression.append('{');
				sbExpression.append(formula);
				sbExpression.append('}');
			}
		}
		return sbExpression.toString();
	}

	/**
	 * Takes only the first dotted segment of each filter row's field, then adds each
	 * space-separated token of the expression as its own brace token, e.g. row field "entry.qty"
	 * plus expression "qty * price" gives "{entry}{qty}{*}{price}".
	 */
	private static String getCRConditionExpression(CRCondition crExprObj) {
		if (crExprObj == null) {
			return null;
		}
		StringBuilder sbExpression = new StringBuilder();
		FilterCondition filterCondition = crExprObj.getFilterCondition();
		if (filterCondition != null) {
			List<SimpleFilterRow> rows = filterCondition.getFilterRow();
			for (SimpleFilterRow row : rows) {
				if (StringUtils.isNotEmpty(row.getFieldName())) {
					String[] fieldArr = StringUtils.split(row.getFieldName(), ".");
					sbExpression.append('{');
					sbExpression.append(fieldArr[0]);
					sbExpression.append('}');
				}
			}
		}
		if (StringUtils.isNotEmpty(crExprObj.getExpression())) {
			// 以空格拆分
			String[] props = StringUtils.split(crExprObj.getExpression(), " ");
			for (int i = 0; i < props.length; i++) {
				if (StringUtils.isNotEmpty(props[i])) {
					sbExpression.append('{');
					sbExpression.append(props[i]);
					sbExpression.append('}');
				}
			}
		}
		return sbExpression.toString();
	}

	/**
	 * Collects brace tokens from every dotted segment of the factor source keys and item source
	 * keys, plus each item expression as one whole token; empty keys are skipped.
	 */
	private static String getVchTplAsstDimFactorExpression(VchTplMainAsst vchTplMainAsst) {
		if (vchTplMainAsst == null) {
			return null;
		}
		StringBuilder sbExpression = new StringBuilder();
		List<VchTplAsstDimFactorSource> facts = vchTplMainAsst.getAsstFactors();
		if (facts != null && !facts.isEmpty()) {
			for (VchTplAsstDimFactorSource fact : facts) {
				if (StringUtils.isEmpty(fact.getSourceFieldKey())) {
					continue;
				}
				String[] fieldArr = StringUtils.split(fact.getSourceFieldKey(), ".");
				for (int i = 0; i < fieldArr.length; i++) {
					sbExpression.append('{');
					sbExpression.append(fieldArr[i]);
					sbExpression.append('}');
				}
			}
		}
		List<AbstractVchTplItemMap> items = vchTplMainAsst.getItemClassMaps();
		if (items != null && !items.isEmpty()) {
			for (AbstractVchTplItemMap item : items) {
				if (StringUtils.isNotEmpty(item.getSourceFieldKey())) {
					String[] fieldArr = StringUtils.split(item.getSourceFieldKey(), ".");
					for (int i = 0; i < fieldArr.length; i++) {
						sbExpression.append('{');
						sbExpression.append(fieldArr[i]);
						sbExpression.append('}');
					}
				}
				if (StringUtils.isNotEmpty(item.getExp())) {
					sbExpression.append('{');
					sbExpression.append(item.getExp());
					sbExpression.append('}');

				}
			}
		}
		return sbExpression.toString();
	}

	/**
	 * Same tokens as the dimension-factor builder but item maps come first and item expressions
	 * are not included.
	 */
	private static String getVchTplAsstExpression(VchTplAsst vchTplAsst) {
		if (vchTplAsst == null) {
			return null;
		}
		StringBuilder sbExpression = new StringBuilder();
		List<AbstractVchTplItemMap> tplItems = vchTplAsst.getItemClassMaps();
		if (tplItems != null && !tplItems.isEmpty()) {
			for (AbstractVchTplItemMap tplItem : tplItems) {
				String fieldKey = tplItem.getSourceFieldKey();
				if (StringUtils.isNotEmpty(fieldKey)) {
					String[] fieldArr = StringUtils.split(fieldKey, ".");
					for (int i = 0; i < fieldArr.length; i++) {
						sbExpression.append('{');
						sbExpression.append(fieldArr[i]);
						sbExpression.append('}');
					}
				}
			}
		}
		List<VchTplAsstDimFactorSource> factors = vchTplAsst.getAsstFactors();
		if (factors != null && !factors.isEmpty()) {
			for (VchTplAsstDimFactorSource fact : factors) {
				String fieldKey = fact.getSourceFieldKey();
				if (StringUtils.isNotEmpty(fieldKey)) {
					String[] fieldArr = StringUtils.split(fieldKey, ".");
					for (int i = 0; i < fieldArr.length; i++) {
						sbExpression.append('{');
						sbExpression.append(fieldArr[i]);
						sbExpression.append('}');
					}
				}
			}
		}
		return sbExpression.toString();
	}

	/**
	 * Every dotted segment of each filter row's field name in every item becomes a brace token; an
	 * item with no filter condition adds nothing.
	 */
	private static String getVchTplDcExpression(VchTplDcs vchDcObj) {
		if (vchDcObj == null) {
			return null;
		}
		List<VchTplDc> vchTplDcs = vchDcObj.getItems();
		StringBuilder sbExpression = new StringBuilder();
		for (VchTplDc dyVchTplDc : vchTplDcs) {
			VchTplExpression vcHExpression = dyVchTplDc.getFilterSet();
			FilterCondition filterCondition = vcHExpression.getFilterCondition();
			if (filterCondition == null) {
				continue;
			}
			List<SimpleFilterRow> rows = filterCondition.getFilterRow();
			for (SimpleFilterRow row : rows) {
				if (StringUtils.isNotEmpty(row.getFieldName())) {
					String[] fieldArr = StringUtils.split(row.getFieldName(), ".");
					for (int i = 0; i < fieldArr.length; i++) {
						sbExpression.append('{');
						sbExpression.append(fieldArr[i]);
						sbExpression.append('}');
					}
				}
			}
		}
		return sbExpression.toString();
	}

	/**
	 * Same row-field flattening as the entry-condition builder, applied to account mapping items.
	 */
	private static String getVchAcctExpression(VchTplAcccounts vchAcctObj) {
		if (vchAcctObj == null) {
			return null;
		}
		List<VchTplAccount> vchAcctDcs = vchAcctObj.getItems();
		StringBuilder sbExpression = new StringBuilder();
		for (VchTplAccount dyVchTplAcct : vchAcctDcs) {
			VchTplExpression vcHExpression = dyVchTplAcct.getFilterSet();
			FilterCondition filterCondition = vcHExpression.getFilterCondition();
			if (filterCondition == null) {
				continue;
			}
			List<SimpleFilterRow> rows = filterCondition.getFilterRow();
			for (SimpleFilterRow row : rows) {
				if (StringUtils.isNotEmpty(row.getFieldName())) {
					String[] fieldArr = StringUtils.split(row.getFieldName(), ".");
					for (int i = 0; i < fieldArr.length; i++) {
						sbExpression.append('{');
						sbExpression.append(fieldArr[i]);
						sbExpression.append('}');
					}
				}
			}
		}
		return sbExpression.toString();
	}

	/**
	 * Same row-field flattening, applied to assist group items.
	 */
	private static String getVchAsstExpression(VchTplAgrss vchAsstObj) {
		if (vchAsstObj == null) {
			return null;
		}
		List<VchTplAgrs> vchAssts = vchAsstObj.getItems();
		StringBuilder sbExpression = new StringBuilder();
		for (VchTplAgrs vchTplAgrs : vchAssts) {
			VchTplExpression vcHExpression = vchTplAgrs.getFilterSet();
			FilterCondition filterCondition = vcHExpression.getFilterCondition();
			if (filterCondition == null) {
				continue;
			}
			List<SimpleFilterRow> rows = filterCondition.getFilterRow();
			for (SimpleFilterRow row : rows) {
				if (StringUtils.isNotEmpty(row.getFieldName())) {
					String[] fieldArr = StringUtils.split(row.getFieldName(), ".");
					for (int i = 0; i < fieldArr.length; i++) {
						sbExpression.append('{');
						sbExpression.append(fieldArr[i]);
						sbExpression.append('}');
					}
				}
			}
		}
		return sbExpression.toString();
	}

	/**
	 * Same row-field flattening, applied to voucher type grouping items.
	 */
	private static String getVchGroupSetExpression(VchTplVoucherTypes vchDcObj) {
		if (vchDcObj == null) {
			return null;
		}
		List<VchTplVoucherType> vchTplDcs = vchDcObj.getItems();
		StringBuilder sbExpression = new StringBuilder();
		for (VchTplVoucherType dyVchTplDc : vchTplDcs) {
			VchTplExpression vcHExpression = dyVchTplDc.getFilterSet();
			FilterCondition filterCondition = vcHExpression.getFilterCondition();
			if (filterCondition == null) {
				continue;
			}
			List<SimpleFilterRow> rows = filterCondition.getFilterRow();
			for (SimpleFilterRow row : rows) {
				if (StringUtils.isNotEmpty(row.getFieldName())) {
					String[] fieldArr = StringUtils.split(row.getFieldName(), ".");
					for (int i = 0; i < fieldArr.length; i++) {
						sbExpression.append('{');
						sbExpression.append(fieldArr[i]);
						sbExpression.append('}');
					}
				}
			}
		}
		return sbExpression.toString();
	}

	/**
	 * 存储当前表达式引用到的分录信息<br>
	 * 模板分录信息存储结构：<br>
	 * {formId:entryName}<br>
	 * <li>formId:表单标识
	 * <li>entryName:配置分录名
	 *
	 * @param pageCache
	 * @param cacheKey   缓存的key
	 * @param retData    校验结果，含表单标识和分录名
	 */
	public static void putPageCache(final IPageCache pageCache, final String cacheKey, final VchReturnData retData) {
		String oldCacheValue = pageCache.get(cacheKey);
		StringBuilder sbNewCacheValue = new StringBuilder();
		Set<String> values = new HashSet<>();
		if (StringUtils.isNotEmpty(oldCacheValue)) {
			values.addAll(formulaResolveProperties(oldCacheValue));
		}
		// Drops the form's earlier record so that each form keeps at most one; the test is a
		// substring match on the whole record text.
		values.removeIf(p -> p.contains(retData.getFormId()));
		values.forEach(p -> {
			sbNewCacheValue.append('{');
			sbNewCacheValue.append(p);
			sbNewCacheValue.append('}');
		});
		// 当分录实体不为空时，才维护存储
		if (StringUtils.isNotEmpty(retData.getEntryName())) {
			sbNewCacheValue.append('{');
			sbNewCacheValue.append(retData.getFormId());
			sbNewCacheValue.append(':');
			sbNewCacheValue.append(retData.getEntryName());
			sbNewCacheValue.append('}');
		}
		// The key is written even when no records remain, storing an empty string.
		pageCache.put(cacheKey, sbNewCacheValue.toString());
	}

	/**
	 * 清除pageCache中用于该卡片的注册信息
	 *
	 * @param pageCache
	 * @param cacheKey
	 * @param retData
	 */
	public static void clearPageCache(final IPageCache pageCache, final String cacheKey, VchReturnData retData) {
		// Removes every record whose text contains the form id of retData, using the same
		// substring test as putPageCache.
		String oldCacheValue = pageCache.get(cacheKey);
		// 记录格式：{formId:entryName}, return {formId,entryName}
		Set<String> values = new HashSet<>();
		if (StringUtils.isNotEmpty(oldCacheValue)) {
			values.addAll(formulaResolveProperties(oldCacheValue));
		}
		// formId相同时清除
		String newCacheKey = retData.getFormId();
		values.removeIf(p -> p.contains(newCacheKey));
		// 清除之后，看是否还有记录需要存储，当无引用信息时，直接清除pageCache,否则，继续存储
		if (values.isEmpty()) {
			pageCache.remove(cacheKey);
		} else {
			StringBuilder sbNewValue = new StringBuilder();
			values.forEach(p -> {
				sbNewValue.append('{');
				sbNewValue.append(p);
				sbNewValue.append('}');
			});
			pageCache.put(cacheKey, sbNewValue.toString());
		}
	}

	/**
	 * Reads the page cache key passed to the form as a custom parameter; a missing parameter gives
	 * null.
	 */
	public static String getCacheValueFromFormParameter(IFormView view) {
		Object objEntryName = view.getFormShowParameter().getCustomParam("ai_vchtemplatecachekey");
		return objEntryName == null ? null : objEntryName.toString();
	}

	/**
	 * Tries entitynumber as a numeric id first; Long.valueOf throws NumberFormatException for a
	 * non-numeric string, and that or any other failure of the first lookup falls back to metadata
	 * lookup by number.
	 */
	private static MainEntityType getEntityType(String entitynumber) {
		MainEntityType entityType;
		try {
			entityType = AiEventMetaUtil.getEntityType(Long.valueOf(entitynumber));
		} catch (Exception exc) {
			entityType = MetadataServiceHelper.getDataEntityType(entitynumber);
		}
		return entityType;
	}

}
