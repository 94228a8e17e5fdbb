/*
 * Builds combo-box option lists of fields taken from an entity's metadata, and resolves source
 * entity types and account display names. getRateItem and getCurrencyItem recurse into entries
 * through searchCyRateProps and searchCurrencyProps, while getAttachmentItem scans only top-level
 * properties. Each option pairs a value, built by getFieldSelector or taken from the property
 * name, with a "parent.field" caption from buildPropCaption in the current language.
 * additionCurrencyValue appends the entity name to currency option values after "-dap-", and
 * deletionCurrencyValue strips that suffix again. getAcctName chooses how to look up an account
 * name from the account's source type and falls back to the stored name.
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.form.field.ComboItem;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ai.VchTplAcccounts;
import kd.fi.ai.VchTplAccount;
import kd.fi.ai.VchTplAccts;

public class VchtemplateGetDataUtil {

	/**
	 * 获取附件项
	 */
	public static List<ComboItem> getAttachmentItem(MainEntityType srcMainET, boolean isevent) {
		// A null entity yields an empty list. isevent selects decimal fields, otherwise integer
		// fields, and fields without an alias are skipped in both cases.
		final List<ComboItem> result = new ArrayList<>(8);
		if (srcMainET == null) {
			return result;
		}
		// Captions are stored only under the current language id.
		String currLCId = Lang.get().toString();
		for (IDataEntityProperty prop : srcMainET.getProperties()) {
			if (isevent) {
				if (prop instanceof DecimalProp && StringUtils.isNotEmpty(prop.getAlias())) {
					DecimalProp decimalProp = (DecimalProp) prop;
					ComboItem item = new ComboItem();
					item.setValue(decimalProp.getName());
					item.setCaption(new LocaleString(currLCId, buildPropCaption(decimalProp)));
					result.add(item);
				}
			} else {
				if (prop instanceof IntegerProp && StringUtils.isNotEmpty(prop.getAlias())) {
					IntegerProp intProp = (IntegerProp) prop;
					ComboItem item = new ComboItem();
					item.setValue(intProp.getName());
					item.setCaption(new LocaleString(currLCId, buildPropCaption(intProp)));
					result.add(item);
				}
			}
		}

		return result;
	}

	/**
	 * 获取汇率字段项
	 */
	public static List<ComboItem> getRateItem(MainEntityType srcMainET) {
		final List<ComboItem> result = new ArrayList<>(8);
		if (srcMainET == null) {
			return result;
		}
		List<DynamicProperty> rateProps = new ArrayList<>(8);
		// Collects rate fields from the header and from every entry level.
		searchCyRateProps(srcMainET, rateProps);
		String currLCId = Lang.get().toString();

		for (DynamicProperty rateProp : rateProps) {
			ComboItem item = new ComboItem();
			// The value is the selector path, so fields with the same name in different entries
			// stay distinct.
			item.setValue(getFieldSelector(rateProp));
			item.setCaption(new LocaleString(currLCId, buildPropCaption(rateProp)));
			result.add(item);

		}
		return result;
	}

	/**
	 * 获取币别字段项
	 */
	public static List<ComboItem> getCurrencyItem(MainEntityType srcMainET) {
		final List<ComboItem> result = new ArrayList<>(8);
		if (srcMainET == null) {
			return result;
		}
		List<BasedataProp> currencyProps = new ArrayList<>(8);
		searchCurrencyProps(srcMainET, currencyProps);
		String currLCId = Lang.get().toString();
		String name = srcMainET.getName();

		for (BasedataProp bdProp : currencyProps) {
			ComboItem item = new ComboItem();
			// For example, selector "currency" on entity "bill1" becomes "currency-dap-bill1".
			item.setValue(additionCurrencyValue(getFieldSelector(bdProp), name));
			item.setCaption(new LocaleString(currLCId, buildPropCaption(bdProp)));
			result.add(item);

		}
		return result;
	}

	/**
	 * 拼接币别类型
	 *
	 * @param cv       币别字段值
	 * @param billtype 单据名称
	 */
	public static String additionCurrencyValue(String cv, String billtype) {
		// null and the literal "@bookCurrencyID" pass through unchanged; every other value gets
		// the suffix.
		if (cv == null || cv.equals("@bookCurrencyID")) {
			return cv;
		}
		String appendValue = cv + "-dap-" + billtype;
		return appendValue;
	}

	/**
	 * 删除币别字段拼接的单据标识
	 */
	public static String deletionCurrencyValue(String cv) {
		if (cv == null) {
			return cv;
		}
		// Returns the text before the first "-dap-"; a value without the marker comes back whole.
		String[] c = cv.split("-dap-");
		return c[0];

	}

	public static String buildPropCaption(DynamicProperty prop) {
		// 单据体.名称
		EntityType parentType = (EntityType) prop.getParent();
		String parentName = ResManager.loadKDString("单据体", "VchtemplateGetDataUtil_0", "fi-ai-common", new Object[0]);

		if (parentType.getDisplayName() != null) {
			parentName = parentType.getDisplayName().toString();
		}
		String propName;
		if (prop.getDisplayName() != null) {
			propName = prop.getDisplayName().toString();
		} else {
			// Without a display name, the caption falls back to the selector path.
			propName = getFieldSelector(prop);
		}
		String caption = String.format("%s.%s", parentName, propName);

		return caption;
	}

	/**
	 * 获取字段的逻辑路径，支持以下格式的路径：1.主表基础属性 2.主表分录属性 3.二级分录属性
	 */
	public static String getFieldSelector(DynamicProperty rateProp) {

		String selector = rateProp.getName();
		// Only a property whose parent chain is exactly three levels deep (sub-entry, entry, root)
		// gets a dotted path. For example, "rate" in sub-entry "sub" of entry "entry" gives
		// "entry.sub.rate", while header fields and first-level entry fields return the bare name.
		if (rateProp.getParent() != null && rateProp.getParent().getParent() != null
				&& rateProp.getParent().getParent().getParent() != null
				&& rateProp.getParent().getParent().getParent().getParent() == null) {
			selector = rateProp.getParent().getParent().getName() + "." + rateProp.getParent().getName() + "."
					+ selector;
		}
		return selector;
	}

	/**
	 * 查找币别字段
	 */
	private static void searchCurrencyProps(IDataEntityType entityType, List<BasedataProp> currencyProps) {
		for (IDataEntityProperty prop : entityType.getProperties()) {
			if (prop instanceof EntryProp) {
				// Recurses into each entry's item type, so currency fields at any nesting depth
				// are found.
				searchCurrencyProps(((EntryProp) prop).getItemType(), currencyProps);
			} else if (prop instanceof BasedataProp) {
				BasedataProp bdProp = (BasedataProp) prop;
				// 获取币别类型字段
				if (bdProp.getBaseEntityId() != null && bdProp.getBaseEntityId().equalsIgnoreCase("bd_currency")
						&& StringUtils.isNotEmpty(prop.getAlias())) {
					currencyProps.add(bdProp);
				}
			}
		}
	}

	/**
	 * 查找汇率字段
	 */
	private static void searchCyRateProps(IDataEntityType entityType, List<DynamicProperty> cyRateProps) {
		for (IDataEntityProperty prop : entityType.getProperties()) {
			if (prop instanceof EntryProp) {
				searchCyRateProps(((EntryProp) prop).getItemType(), cyRateProps); // 处理子分录的下级字段
			} else if (prop instanceof DynamicProperty) { // 处理属性
				LocaleString displayName = ((DynamicProperty) prop).getDisplayName();
				if (displayName != null && StringUtils.isNotEmpty(displayName.toString())) {
					//获取汇率类型字段
					String caption = displayName.toString();
					// The display name must contain the localized text for "exchange rate" but not
					// the text for "exchange rate type", and the property must be a decimal field
					// with an alias.
					if (caption.indexOf(ResManager.loadKDString("汇率", "VchtemplateGetDataUtil_1", "fi-ai-common", new Object[0])) >= 0
							&& caption.indexOf(ResManager.loadKDString("汇率类型", "VchtemplateGetDataUtil_2", "fi-ai-common", new Object[0])) < 0
							&& prop instanceof DecimalProp && StringUtils.isNotEmpty(prop.getAlias())) {
						cyRateProps.add((DynamicProperty) prop);
					}
				}
			}
		}
	}

	/**
	 * 获取来源分录的源单元数据对象
	 */
	public static MainEntityType readEntrySrcMainEntityType(Object mainSrcBill, String belongSrc, String belongSrcs,
			boolean isEvent) {
		// A null or blank source yields null.
		if (mainSrcBill == null || StringUtils.isEmpty(mainSrcBill.toString())) {
			return null;
		} else {
			MainEntityType srcMainET = null;
			if (isEvent) {
				srcMainET = AiEventMetaUtil.getEntityType(mainSrcBill);
			} else {
				// The non-event path casts mainSrcBill to String. belongSrc takes precedence over
				// belongSrcs, which takes precedence over mainSrcBill, and the literal text "null"
				// counts as absent.
				String srcBillNumber = (String) mainSrcBill;
				// 优先使用分录所属的来源单据
				if (StringUtils.isNotEmpty(belongSrc) && !"null".equals(belongSrc)) {
					srcBillNumber = belongSrc;
				} else if (StringUtils.isNotEmpty(belongSrcs) && !"null".equals(belongSrcs)) {
					srcBillNumber = belongSrcs;
				}
				// 以"-voucher"结尾的单据标识按总账凭证读取
				if (srcBillNumber.endsWith("-voucher")) {
					srcBillNumber = "gl_voucher";
				}
				srcMainET = EntityMetadataCache.getDataEntityType(srcBillNumber);
			}
			return srcMainET;
		}
	}

	/**
	 * 按科目来源类型获取科目显示名称
	 */
	public static String getAcctName(VchTplAccts acct, MainEntityType mainType) {
		// The stored name is returned when the source type is null or unmatched, or when a lookup
		// finds nothing.
		String acctName = acct.getAcctName();
		if (acct.getSourcetype() == null) {
			return acctName;
		}
		switch (acct.getSourcetype()) {
		case "fix":
			DynamicObject accDO;
			// When handinput is "0" the account is loaded by constid, otherwise by account number;
			// a found record yields its number and name joined with no separator.
			if ("0".equals(acct.getHandinput())) {
				accDO = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(acct.getConstid()), "bd_accountview",
						"number,name");
			} else {
				accDO = BusinessDataServiceHelper.loadSingleFromCache("bd_accountview", "number,name",
						new QFilter[] { new QFilter("number", "=", acct.getAcctNumber()) });
			}
			acctName = Optional.ofNullable(accDO).map(obj -> obj.getString("number") + obj.getString("name"))
					.orElse(acctName);
			break;

		case "mapping":
			// The name comes from the ai_accountmaptype record with the mapping id.
			DynamicObject mapDO = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(acct.getMappingid()),
					"ai_accountmaptype", "name");
			acctName = Optional.ofNullable(mapDO).map(obj -> mapDO.getString("name")).orElse(acctName);
			break;

		case "exp":
			// 名称为空时通过表达式翻译
			if (StringUtils.isEmpty(acctName)) {
				acctName = Optional.ofNullable(BuildTree.tranExpression(acct.getExp(), mainType)).orElse(acctName);
			}
			break;
		case "conditionexp":
			VchTplAcccounts vchTplAcccounts = acct.getVchTplAcccounts();
			// Null items give an empty id list. The stored name is replaced by the found accounts
			// joined with "/", which gives an empty string when none are found.
			List<Long> accIds = Optional.ofNullable(vchTplAcccounts.getItems())
					.map(items -> items.stream().map(VchTplAccount::getAccountid).collect(Collectors.toList()))
					.orElseGet(() -> new ArrayList<>(2));
			Map<Object, DynamicObject> tplAccs = BusinessDataServiceHelper.loadFromCache("bd_accountview", "number,name",
					new QFilter[] { new QFilter("id", "in", accIds) });
			acctName = tplAccs.values().stream().map(obj -> obj.getString("number") + obj.getString("name"))
					.collect(Collectors.joining("/"));

			break;
		case "commonmapping":
			// The name comes from the fah_valmap_typenew record with this id, falling back to the
			// stored name.
			long flexMappingId = acct.getFlexMappingId();
			DynamicObject flexMapDO = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(flexMappingId), "fah_valmap_typenew", "name");
			acctName = Optional.ofNullable(flexMapDO).map(obj -> flexMapDO.getString("name")).orElse(acctName);
			break;
		default:
			break;
		}
		return acctName;
	}
}
