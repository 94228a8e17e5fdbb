/*
 * Converts a voucher template's account-source settings (VchTplAccts) to and from an XML element,
 * carrying accounts and mappings by number rather than by database id. marshal writes a "type"
 * child, then a shape chosen by the source type (fix, mapping, exp, conditionexp or
 * commonmapping), then a "factors" list. unmarshal reads the same shape back and looks records up
 * by number within the current org; account lookups are also limited to the account table of the
 * template stored in the context under "vchTemplate". The mapping number found in the "mapping"
 * branch is passed on to the factor step, so each factor's mapping reference survives the change
 * of ids between environments.
 */
package kd.fi.ai.convert.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.VchFlexMappingItem;
import kd.fi.ai.VchSingleFlexMapping;
import kd.fi.ai.VchTplAcccounts;
import kd.fi.ai.VchTplAccount;
import kd.fi.ai.VchTplAcctFactorMap;
import kd.fi.ai.VchTplAccts;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;
import kd.fi.ai.util.DapFileUtil;
import kd.fi.v2.fah.dao.sys.SysBasePropDataDaoImpl;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 科目转换器
 *
 */
public class AccountConverter extends AbstractConverter {

	/**
	 * Returns root with no children when the source is null or has no source type. Otherwise the
	 * source type is written first so that unmarshal can pick the same branch; type strings are
	 * compared ignoring case.
	 */
	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		if (source == null) {
			return root;
		}
		VchTplAccts accts = (VchTplAccts) source;
		if (StringUtils.isEmpty(accts.getSourcetype())) {
			return root;
		}

		// Maps the mapping id, as text, to its number. Only the "mapping" branch fills it, and
		// marshalAcctFactor uses it to write each factor's mapping as a number.
		Map<String, String> mapNumMap = new HashMap<>();

		addChild(root, "type", accts.getSourcetype());
		if ("fix".equalsIgnoreCase(accts.getSourcetype())) {
			// The fixed account is looked up by constid in bd_accountview; if no record is found,
			// only the "type" child is written.
			DynamicObject account = BusinessDataServiceHelper.loadSingle(accts.getConstid(), "bd_accountview",
					"id,number,name,masterid");
			if (account != null) {
				addChild(root, "masterid", account.getString("masterid"));
				addChild(root, "number", account.getString("number"));
				addChild(root, "name", account.getString("name"));
			}

		} else if ("mapping".equalsIgnoreCase(accts.getSourcetype())) {
			DynamicObject mapping = BusinessDataServiceHelper.loadSingle(accts.getMappingid(), "ai_accountmaptype",
					"id,number,name");
			if (mapping != null) {
				// The id is written too, but unmarshal resolves the mapping by its number alone.
				addChild(root, "id", accts.getMappingid()+"");
				addChild(root, "number", mapping.getString("number"));
				addChild(root, "name", mapping.getString("name"));
				mapNumMap.put(accts.getMappingid()+"", mapping.getString("number"));
			}
		} else if ("exp".equalsIgnoreCase(accts.getSourcetype())) {
			addChild(root, "name", accts.getAcctName());
			addChild(root, "exp", accts.getExp());
		} else if ("conditionexp".equalsIgnoreCase(accts.getSourcetype())) {
			addChild(root, "name", accts.getAcctName());

			// Accounts are written only when the list exists and is non-empty; with no "accounts"
			// element, unmarshal returns before reading factors.
			VchTplAcccounts vchTplAcccounts = accts.getVchTplAcccounts();
			if (vchTplAcccounts != null) {
				List<VchTplAccount> items = vchTplAcccounts.getItems();
				if (items.size() > 0) {
					marshalVchTplAccount(items);
				}
			}
		} else if ("commonmapping".equalsIgnoreCase(accts.getSourcetype())) {
			// unmarshal reads these element names back with exactly these spellings, so both sides
			// must change together.
			addChild(root, "flexmappignid", accts.getFlexMappingId()+ "");
			addChild(root, "flexmappignidname", accts.getAcctName()+ "");
			Element accountNodes = DocumentHelper.createElement("flexmappignitem");
			addChild(root, accountNodes);
			// getFlexMappingItem() and its data collection are used without a null check, so a
			// commonmapping source needs both to be set.
			for (VchSingleFlexMapping data : accts.getFlexMappingItem().getDataCol()) {
				Element accountNode = DocumentHelper.createElement("accountflex");
				// Each value is written as its string form; unmarshal parses mappingtype and
				// parentid back with Long.parseLong, so those two must hold numbers.
				addChild(accountNode, "mappingtype", data.getMappingType()+ "");
				addChild(accountNode, "mappingname", data.getMappingName()+ "");
				// The flag is marshalled through the context under the "boolean" type, the key
				// that BooleanConverter returns from getType, so it is nested as an element
				// holding "1" or "0".
				addChild(accountNode, "ismustinput",
						(Element) context.marshall("mustinput", "boolean", data.isIsmustInput()));
				addChild(accountNode, "sourcefield", data.getSourceField()+ "");
				addChild(accountNode, "mappingextstr", data.getMappingexpstr()+ "");
				addChild(accountNode, "mappingext", data.getMappingexp()+ "");
				addChild(accountNode, "parentid", data.getParentIds()+ "");
				addChild(accountNodes, accountNode);
			}
		}

		// Factors are written after the branch for every source type, but only when the list is
		// non-empty.
		List<VchTplAcctFactorMap> factors = accts.getFactorMaps();
		if (factors.size() > 0) {
			marshalAcctFactor(factors, mapNumMap);
		}
		return root;
	}

	/**
	 * Adds an "accounts" element to root with one "account" child per item; filterSet is stored as
	 * a JSON string, which unmarshal turns back into a VchTplExpression.
	 */
	private void marshalVchTplAccount(List<VchTplAccount> items) {
		Element accountNodes = DocumentHelper.createElement("accounts");
		addChild(root, accountNodes);
		for (VchTplAccount item : items) {
			Element accountNode = DocumentHelper.createElement("account");
			addChild(accountNode, "id", item.getAccountid()+ "");
			addChild(accountNode, "number", item.getAccountNumber());
			addChild(accountNode, "name", item.getAccountNumber());
			addChild(accountNode, "filterSet", SerializationUtils.toJsonString(item.getFilterSet()));
			addChild(accountNodes, accountNode);
		}
	}

	/**
	 * Adds a "factors" element with one "factor" child per item, writing each mapping id as the
	 * mapping number from mapNumMap, or as "" when it is absent. Example: if marshal loaded
	 * mapping 900 with number "M01", a factor with mapping 900 gets "M01", and one with mapping 0
	 * gets "".
	 */
	private void marshalAcctFactor(List<VchTplAcctFactorMap> factors, Map<String, String> mapNumMap) {
		Element factorNodes = DocumentHelper.createElement("factors");
		addChild(root, factorNodes);
		for (VchTplAcctFactorMap item : factors) {
			Element factorNode = DocumentHelper.createElement("factor");
			addChild(factorNode, "factor", item.getFactor());
			addChild(factorNode, "expdescentity", item.getExpdescentity());
			addChild(factorNode, "expvalentity", item.getExpvalentity());
			addChild(factorNode, "sourceFieldKey", item.getSourceFieldKey());
			addChild(factorNode, "number", mapNumMap.getOrDefault(item.getMapping() + "", ""));
			addChild(factorNodes, factorNode);
		}
	}

	/**
	 * Always returns a VchTplAccts, which is left empty when the source is null or has no child
	 * elements.
	 */
	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		VchTplAccts accts = new VchTplAccts();
		if (source == null) {
			return accts;
		}
		Element data = (Element) source;
		if (data.elements().size() == 0) {
			return accts;
		}

		String type = getElementText(data.element("type"));
		accts.setSourcetype(type);

		VCHTemplate vchTemplate = (VCHTemplate) context.get("vchTemplate");
		// Maps a mapping number to the id found in this environment. The "mapping" branch fills
		// it, and unmarshalAcctFactor uses it to restore each factor's mapping.
		Map<String, Long> mapNumMap = new HashMap<>();

		if ("fix".equalsIgnoreCase(type)) {
			// The fixed account is matched by number within the template's account table and the
			// org from DapFileUtil.
			QFilter tableFilter = new QFilter("accounttable", "=", vchTemplate.getAcctTableId());
			QFilter filter = new QFilter("number", "=", getElementText(data.element("number")));

			Map<Object, DynamicObject> account = SysBasePropDataDaoImpl.queryBaseDataMap("bd_accountview",
					DapFileUtil.getOrgId(), "id,number,name,masterid", tableFilter, filter);
			if (account != null && account.size() > 0) {
				// When several records match, the first one in the map's iteration order is taken.
				DynamicObject acct = account.values().toArray(new DynamicObject[0])[0];
				VchTplAccount vchTplAccount = new VchTplAccount();
				vchTplAccount.setAccountid(acct.getLong("id"));
				vchTplAccount.setAccountNumber(acct.getString("number"));
				vchTplAccount.setAcctName(acct.getString("name"));

				accts.getVchTplAcccounts().getItems().add(vchTplAccount);
				accts.setAcctName(acct.getString("name"));
				// A fixed source read back becomes a one-account "conditionexp" list. If nothing
				// matches, the type stays "fix" and no account is set.
				accts.setSourcetype("conditionexp");
			}
		} else if ("mapping".equalsIgnoreCase(type)) {
			QFilter filter = new QFilter("number", "=", getElementText(data.element("number")));

			Map<Object, DynamicObject> account = SysBasePropDataDaoImpl.queryBaseDataMap("ai_accountmaptype",
					DapFileUtil.getOrgId(), "id,number,name", filter);
			// Unlike the fix branch, a missing mapping type is an error rather than a silent skip,
			// and the import fails with a localized message.
			if (account == null || account.size() <= 0) {
				throw new KDBizException(BosErrorCode.operationFailed,
						ResManager.loadKDString("科目影响因素不存在，请先维护科目影响因素。", "AccountConverter_01", "fi-ai-common", new Object[0]));
			}

			DynamicObject acct = account.values().toArray(new DynamicObject[0])[0];
			accts.setMappingid(acct.getLong("id"));
			accts.setAcctName(acct.getString("name"));
			mapNumMap.put(acct.getString("number"), acct.getLong("id"));
		} else if ("exp".equalsIgnoreCase(type)) {
			accts.setExp(getElementText(data.element("exp")));
			accts.setAcctName(getElementText(data.element("name")));
		} else if ("conditionexp".equalsIgnoreCase(accts.getSourcetype())) {
			Element accounts = data.element("accounts");
			if (accounts == null) {
				return accts;
			}
			List<Element> nodes = accounts.elements();
			// Each account's filterSet JSON is kept by number. If two nodes share a number, the
			// later filterSet wins, while the number appears twice in the list.
			Map<String, String> map = new HashMap<>(nodes.size());
			List<String> numbers = new ArrayList<>(nodes.size());
			for (Element node : nodes) {
				numbers.add(node.elementText("number"));
				map.put(node.elementText("number"), node.elementText("filterSet"));
			}

			// All numbers are resolved in one query, limited to the template's account table and
			// the current org.
			QFilter tableFilter = new QFilter("accounttable", "=", vchTemplate.getAcctTableId());
			QFilter filter = new QFilter("number", "in", numbers);

			Map<Object, DynamicObject> dyns = SysBasePropDataDaoImpl.queryBaseDataMap("bd_accountview",
					DapFileUtil.getOrgId(), "id,number,name", tableFilter, filter);
			if (dyns != null && !dyns.isEmpty()) {
				Map<String, Long> numberIdMap = new HashMap<>(dyns.size());
				Map<String, String> numberNameMap = new HashMap<>(dyns.size());
				for (Map.Entry<Object, DynamicObject> entry : dyns.entrySet()) {
					DynamicObject dyn = entry.getValue();
					numberIdMap.put(dyn.getString("number"), dyn.getLong("id"));
					numberNameMap.put(dyn.getString("number"), dyn.getString("name"));
				}

				StringBuilder sb = new StringBuilder();
				// Accounts are rebuilt in XML order, skipping numbers with no match, and the
				// matched names are joined with '/'. Example: numbers "1001" and "1002" named Cash
				// and Bank build "Cash/Bank/", and the trailing slash is cut off below.
				for (String number : numbers) {
					if (numberIdMap.containsKey(number)) {
						VchTplAccount vchTplAccount = new VchTplAccount();
						vchTplAccount.setAccountid(numberIdMap.get(number).longValue());
						vchTplAccount.setAccountNumber(number);
						vchTplAccount.setAcctName(numberNameMap.get(number));
						vchTplAccount
								.setFilterSet((VchTplExpression) SerializationUtils.fromJsonString(map.get(number), VchTplExpression.class));
						sb.append(numberNameMap.get(number)).append('/');
						accts.getVchTplAcccounts().getItems().add(vchTplAccount);
					}
				}
				// If no number matched, the name is left unset.
				if (sb.length() > 0) {
					accts.setAcctName(sb.substring(0, sb.length() - 1));
				}
			}

		} else if ("commonmapping".equalsIgnoreCase(accts.getSourcetype())) {
			Element flexmappignitem = data.element("flexmappignitem");
			if (flexmappignitem != null) {
				String elementText = getElementText(data.element("flexmappignid"));
				String flexmappignidname = getElementText(data.element("flexmappignidname"));
				// A null text from getElementText gives id 0; non-numeric text makes
				// Long.parseLong throw.
				accts.setFlexMappingId(elementText != null ? Long.parseLong(elementText) : 0);
				accts.setAcctName(flexmappignidname);
			
				List<Element> nodes = flexmappignitem.elements();
				VchFlexMappingItem vchFlexMappingItem = new VchFlexMappingItem();
				for (Element node : nodes) {
					VchSingleFlexMapping singleFlex = new VchSingleFlexMapping();
					// mappingtype and parentid must parse as longs, or the whole unmarshal fails
					// with NumberFormatException.
					singleFlex.setMappingType(Long.parseLong(node.elementText("mappingtype")));
					singleFlex.setIsmustInput(
							(Boolean) context.unmarshall("boolean", node.element("ismustinput")));
					singleFlex.setMappingexp(node.elementText("mappingext"));
					singleFlex.setMappingexpstr(node.elementText("mappingextstr"));
					singleFlex.setMappingName(node.elementText("mappingname"));
					singleFlex.setParentIds(Long.parseLong(node.elementText("parentid")));
					singleFlex.setSourceField(node.elementText("sourcefield"));
					vchFlexMappingItem.addDataCol(singleFlex);
				}
				accts.setFlexMappingItem(vchFlexMappingItem);
			}
		}

		// Factors are read after every branch that did not return early.
		Element factors = data.element("factors");
		if (factors != null) {
			unmarshalAcctFactor(accts, factors.elements(), mapNumMap);
		}

		return accts;
	}

	/**
	 * Adds one VchTplAcctFactorMap per node. The mapping id is set only when the node's number is
	 * non-empty and was resolved by the "mapping" branch, so under other source types factors keep
	 * their default mapping.
	 */
	private void unmarshalAcctFactor(VchTplAccts accts, List<Element> nodes, Map<String, Long> mapNumMap) {
		if (nodes == null || nodes.size() == 0) {
			return;
		}
		for (Element node : nodes) {
			VchTplAcctFactorMap vchTpAsst = new VchTplAcctFactorMap();
			vchTpAsst.setExpdescentity(node.elementText("expdescentity"));
			vchTpAsst.setExpvalentity(node.elementText("expvalentity"));
			vchTpAsst.setFactor(node.elementText("factor"));
			vchTpAsst.setSourceFieldKey(node.elementText("sourceFieldKey"));
			if(StringUtils.isNotEmpty(node.elementText("number")) && mapNumMap.containsKey(node.elementText("number"))){
				vchTpAsst.setMapping(mapNumMap.get(node.elementText("number")));
			}
			accts.getFactorMaps().add(vchTpAsst);
		}
	}

	/**
	 * Returns the account entity's name as the key for this converter, even though it handles the
	 * whole account-source setting.
	 */
	@Override
	public String getType() {
		return "bd_accountview";
	}

}
