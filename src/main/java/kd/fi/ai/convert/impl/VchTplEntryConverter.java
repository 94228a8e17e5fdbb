/*
 * Converts a single voucher template entry to XML, and converts a list of entry elements back into
 * VchTplEntry objects. Marshal writes plain settings as text children and writes the data scope
 * and Dcs objects as JSON text. Localized descriptions, booleans, account, measure unit, assists,
 * expiry date, cash flow and common assist are delegated to converters in the context under
 * matching type keys. Unmarshal reverses each helper for every element, in an order the context
 * requires: the account is read before the assist, because the assist step looks the account up in
 * the context. Each imported entry gets a new random id.
 */
package kd.fi.ai.convert.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.util.StringUtils;
import kd.fi.ai.VchExpireDate;
import kd.fi.ai.VchTplAccts;
import kd.fi.ai.VchTplAsst;
import kd.fi.ai.VchTplCashflow;
import kd.fi.ai.VchTplComAssist;
import kd.fi.ai.VchTplDcs;
import kd.fi.ai.VchTplEntry;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.VchTplMainAsst;
import kd.fi.ai.VchTplMeasureUnit;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.Element;

public class VchTplEntryConverter extends AbstractConverter {

	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		// 构造会计模板分录
		VchTplEntry entry = (VchTplEntry) source;
		// A null entry returns root with no fields added.
		if (entry == null) {
			return root;
		}
		// 处理String类型
		marshalText(root, entry, context);
		// 处理LocaleString类型
		marshalLocale(root, entry, context);
		// 处理科目属性
		marshalAcct(root, entry, context);
		// Write order here does not matter to unmarshal, which finds each child by element name.
		marshalMeasureunit(root, entry, context);
		marshalAsst(root, entry, context);
		marshalMainAsst(root, entry, context);
		marshalExpireDate(root, entry, context);
		// 处理布尔类型
		marshalBoolean(root, entry, context);
		marshalCashflow(root, entry, context);
		marshalCommonAssist(root, entry, context);
		return root;
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		// 构造分录集合 list<VchTplEntry> 然后set 到VchTplBizGroup中
		List<Element> datas = (List<Element>) source;
		List<VchTplEntry> entrys = new ArrayList<VchTplEntry>(datas.size());
		VchTplEntry entry = null;
		for (Element data : datas) {
			// Each element gets a new entry; the only state shared between entries is the acct
			// value left in the context.
			entry = new VchTplEntry();
			unmarshalText(data, entry, context);
			// 处理LocaleString类型
			unmarshalLocale(data, entry, context);
			// 处理布尔类型
			ummarshalBoolean(data, entry, context);
			// 处理科目属性
			unmarshalAcct(data, entry, context);
			unmarshalMeasureunit(data, entry, context);
			unmarshalAsst(data, entry, context);
			unmarshalMainAsst(data, entry, context);
			unmarshalExpireDate(data, entry, context);
			unmarshalCashflow(data, entry, context);
			unmarshalCommonAssist(data, entry, context);

			// The exported id is never read back; each imported entry is given a new random UUID
			// instead.
			entry.setId(UUID.randomUUID().toString());
			entrys.add(entry);
		}

		return entrys;
	}

	private void marshalText(Element root, VchTplEntry entry, MarshallingContext context) {

		// Every child written here has a matching setter in unmarshalText except id, which
		// unmarshal replaces.
		addChild(root, "id", entry.getId());
		addChild(root, "seq", entry.getSeq());
		// Data scope and Dcs objects are stored as JSON strings; unmarshalText parses them back
		// only when the text is non-empty.
		addChild(root, "fdatascope", SerializationUtils.toJsonString(entry.getDataScope()));
		addChild(root, "dc", SerializationUtils.toJsonString(entry.getDcs()));
		addChild(root, "oriCurrencySet", entry.getOriCurrencySet());
		addChild(root, "rateSet", entry.getRateSet());
		addChild(root, "rateNew", entry.getRateNew());
		addChild(root, "rateDesc", entry.getRateDesc());
		addChild(root, "extVchTplEntryField", entry.getExtVchTplEntryFieldJson());
		addChild(root, "belongsource", entry.getBelongSource());
		addChild(root, "belongsources", entry.getBelongSources());
	}

	private void unmarshalText(Element root, VchTplEntry entry, UnmarshallingContext context) {
		// seq must be present and an integer; Integer.parseInt throws NumberFormatException
		// otherwise, and nothing here catches it.
		entry.setSeq(Integer.parseInt(getElementText(root.element("seq"))));
		String datascope = getElementText(root.element("fdatascope"));
		// A blank fdatascope leaves the entry's data scope as the constructor set it; dc is
		// handled the same way.
		if (StringUtils.isNotEmpty(datascope)) {
			entry.setDataScope(
					(VchTplExpression) SerializationUtils.fromJsonString(datascope, VchTplExpression.class));
		}
		String dc = getElementText(root.element("dc"));
		if (StringUtils.isNotEmpty(dc)) {
			entry.setDcs((VchTplDcs) SerializationUtils.fromJsonString(dc, VchTplDcs.class));
		}
		entry.setOriCurrencySet(getElementText(root.element("oriCurrencySet")));
		entry.setRateSet(getElementText(root.element("rateSet")));
		entry.setRateNew(getElementText(root.element("rateNew")));
		entry.setRateDesc(getElementText(root.element("rateDesc")));
		entry.setExtVchTplEntryFieldJson(getElementText(root.element("extVchTplEntryField")));
		entry.setBelongSource(getElementText(root.element("belongsource")));
		entry.setBelongSources(getElementText(root.element("belongsources")));
	}

	private void marshalLocale(Element root, VchTplEntry entry, MarshallingContext context) {

		// Each amount-like value is written twice: its setting as plain text and its description
		// as a localized element through the locale converter, for example oriAmount with
		// oriAmountDesc.
		addChild(root, "oriAmount", entry.getOriAmountSet());
		addChild(root, (Element) context.marshall("oriAmountDesc", "locale", entry.getOriAmountDesc()));
		addChild(root, "localAmount", entry.getLocalAmountSet());
		addChild(root, (Element) context.marshall("localAmountDesc", "locale", entry.getLocalAmountDesc()));
		addChild(root, "explanation", entry.getExplanationSet());
		addChild(root, (Element) context.marshall("explanationDesc", "locale", entry.getExplanationDesc()));
		addChild(root, "businessNum", entry.getBusinessNumSet());
		addChild(root, (Element) context.marshall("businessNumDesc", "locale", entry.getBusinessNumDesc()));
		addChild(root, "quantity", entry.getQuantitySet());
		addChild(root, (Element) context.marshall("quantityDesc", "locale", entry.getQuantityDesc()));
		addChild(root, "price", entry.getPriceSet());
		addChild(root, (Element) context.marshall("priceDesc", "locale", entry.getPriceDesc()));
	}

	private void unmarshalLocale(Element root, VchTplEntry entry, UnmarshallingContext context) {

		entry.setOriAmountSet(getElementText(root.element("oriAmount")));
		// Each description is cast only when non-null, so a missing description element leaves the
		// entry's description null.
		Object orgAmount = context.unmarshall("locale", root.element("oriAmountDesc"));
		entry.setOriAmountDesc(orgAmount == null ? null : (LocaleString) orgAmount);
		entry.setLocalAmountSet(getElementText(root.element("localAmount")));
		Object localAmount = context.unmarshall("locale", root.element("localAmountDesc"));
		entry.setLocalAmountDesc(localAmount == null ? null : (LocaleString) localAmount);
		entry.setExplanationSet(getElementText(root.element("explanation")));
		Object desc = context.unmarshall("locale", root.element("explanationDesc"));
		entry.setExplanationDesc(desc == null ? null : (LocaleString) desc);

		entry.setBusinessNumSet(getElementText(root.element("businessNum")));
		Object businessNumdesc = context.unmarshall("locale", root.element("businessNumDesc"));
		entry.setBusinessNumDesc(businessNumdesc == null ? null : (LocaleString) businessNumdesc);

		entry.setQuantitySet(getElementText(root.element("quantity")));
		Object quant = context.unmarshall("locale", root.element("quantityDesc"));
		entry.setQuantityDesc(quant == null ? null : (LocaleString) quant);

		entry.setPriceSet(getElementText(root.element("price")));
		Object price = context.unmarshall("locale", root.element("priceDesc"));
		entry.setPriceDesc(price == null ? null : (LocaleString) price);

	}

	private void marshalBoolean(Element root, VchTplEntry entry, MarshallingContext context) {
		// Flags go through the boolean converter; ummarshalBoolean casts each result to Boolean,
		// so that converter must return Boolean objects.
		addChild(root, (Element) context.marshall("needMerge", "boolean", entry.isNeedMerge()));
		addChild(root, (Element) context.marshall("autobal", "boolean", entry.isAutoBal()));
		addChild(root, (Element) context.marshall("canChargeAgainst", "boolean", entry.isCanChargeAgainst()));
		addChild(root, (Element) context.marshall("isuse", "boolean", entry.getIsuse()));
	}

	private void ummarshalBoolean(Element root, VchTplEntry entry, UnmarshallingContext context) {
		entry.setNeedMerge((Boolean) context.unmarshall("boolean", root.element("needMerge")));
		entry.setAutoBal((Boolean) context.unmarshall("boolean", root.element("autobal")));
		entry.setCanChargeAgainst((Boolean) context.unmarshall("boolean", root.element("canChargeAgainst")));
		entry.setIsuse((Boolean) context.unmarshall("boolean", root.element("isuse")));
	}

	private void marshalAcct(Element root, VchTplEntry entry, MarshallingContext context) {

		// The account set is written through the bd_accountview converter under the element name
		// acct, which unmarshalAcct reads.
		addChild(root, (Element) context.marshall("acct", "bd_accountview", entry.getAcctsSet()));
	}

	private void unmarshalAcct(Element root, VchTplEntry entry, UnmarshallingContext context) {

		Object accts = context.unmarshall("bd_accountview", root.element("acct"));
		entry.setAcctsSet(accts == null ? null : (VchTplAccts) accts);
		// The account is stored in the context so that unmarshalAsst, which runs next for the same
		// entry, can check it; every entry overwrites the value, even with null.
		context.put("acct", accts);
	}

	private void marshalMeasureunit(Element root, VchTplEntry entry, MarshallingContext context) {
		addChild(root, (Element) context.marshall("measureunit", "bd_measureunits", entry.getMeasureunit()));
	}

	private void unmarshalMeasureunit(Element root, VchTplEntry entry, UnmarshallingContext context) {

		Object accts = context.unmarshall("bd_measureunits", root.element("measureunit"));
		entry.setMeasureunit(accts == null ? null : (VchTplMeasureUnit) accts);
	}

	private void marshalAsst(Element root, VchTplEntry entry, MarshallingContext context) {

		addChild(root, (Element) context.marshall("acctAsst", "bd_accountasst", entry.getAsst()));
	}

	private void unmarshalAsst(Element root, VchTplEntry entry, UnmarshallingContext context) {

		Object accts = context.unmarshall("bd_accountasst", root.element("acctAsst"));
		VchTplAccts acct = (VchTplAccts) context.get("acct");
		// The assist is kept only when this entry has an account with a non-blank name; otherwise
		// it is cleared, even if the XML contains one.
		if (acct == null || StringUtils.isBlank(acct.getAcctName())) {
			entry.setAsst(null);
		} else {
			entry.setAsst(accts == null || acct == null ? null : (VchTplAsst) accts);
		}
	}

	private void marshalMainAsst(Element root, VchTplEntry entry, MarshallingContext context) {

		addChild(root, (Element) context.marshall("mainAsst", "bd_vchmainasst", entry.getMainAsst()));
	}

	private void unmarshalMainAsst(Element root, VchTplEntry entry, UnmarshallingContext context) {

		Object accts = context.unmarshall("bd_vchmainasst", root.element("mainAsst"));
		entry.setMainAsst(accts == null ? null : (VchTplMainAsst) accts);
	}

	private void marshalExpireDate(Element root, VchTplEntry entry, MarshallingContext context) {

		// Expiry date uses a converter keyed by the same name as its element.
		addChild(root, (Element) context.marshall("expiredate", "expiredate", entry.getExpireDate()));
	}

	private void unmarshalExpireDate(Element root, VchTplEntry entry, UnmarshallingContext context) {

		Object expiredate = context.unmarshall("expiredate", root.element("expiredate"));
		entry.setExpireDate(expiredate == null ? null : (VchExpireDate) expiredate);
	}

	private void marshalCashflow(Element root, VchTplEntry entry, MarshallingContext context) {
		// Cash flow and common assist each use a converter whose key matches the element name.
		addChild(root, (Element) context.marshall("cashflow", "cashflow", entry.getCashflow()));
	}

	private void unmarshalCashflow(Element root, VchTplEntry entry, UnmarshallingContext context) {
		Object cashFlow = context.unmarshall("cashflow", root.element("cashflow"));
		entry.setCashflow(cashFlow == null ? null : (VchTplCashflow) cashFlow);
	}

	private void marshalCommonAssist(Element root, VchTplEntry entry, MarshallingContext context) {
		addChild(root, (Element) context.marshall("commonassist", "commonassist", entry.getComassist()));
	}

	private void unmarshalCommonAssist(Element root, VchTplEntry entry, UnmarshallingContext context) {
		Object commonAssist = context.unmarshall("commonassist", root.element("commonassist"));
		entry.setComassist(commonAssist == null ? null : (VchTplComAssist) commonAssist);
	}

	@Override
	public String getType() {
		return "tpl_entry";
	}

}
