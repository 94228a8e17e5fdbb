/*
 * Converts a voucher template's main auxiliary accounting settings (VchTplMainAsst) to and from
 * dom4j XML. marshal appends up to three sections under the inherited root: "assts" for the item
 * maps, "factors" for the dimension factors, and "flexmappignitem" for the flex mappings.
 * unmarshal reads the same element names back into a new VchTplMainAsst. Auxiliary types,
 * constants and mappings are written as business numbers looked up through
 * BusinessDataServiceHelper, and they are looked up again by number on the way back to get their
 * ids.
 */
package kd.fi.ai.convert.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.ai.AbstractVchTplItemMap;
import kd.fi.ai.VchFlexMappingItem;
import kd.fi.ai.VchSingleFlexMapping;
import kd.fi.ai.VchTplAgrs;
import kd.fi.ai.VchTplAgrss;
import kd.fi.ai.VchTplAsstDimFactorSource;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.VchTplMainAsst;
import kd.fi.ai.VchTplMainItemMap;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 凭证模板辅助核算序列化和反序列化处理类。
 */
public class VchMainAsstConverter extends AbstractConverter {

	/* (non-Javadoc)
	 * @see kd.fi.ai.convert.impl.AbstractConverter#marshal(java.lang.String, java.lang.Object, kd.fi.ai.convert.core.MarshallingContext)
	 */
	@Override
	public Object marshal(String name, Object source, MarshallingContext context) {
		// super.marshal runs first, and root, the inherited element that every section below is
		// appended to, is used only after this call.
		super.marshal(name, source, context);
		if (source == null) return root;
		VchTplMainAsst accts = (VchTplMainAsst) source;

		List<AbstractVchTplItemMap> items = accts.getItemClassMaps();
		// With no item maps the result has no sections at all, so any factors and flex mappings on
		// the same object are not written either.
		if (items.size() == 0) return root;

		// Sections are appended in this order: item maps, factors, then flex mappings.
		marshalItemClass(items);
		List<VchTplAsstDimFactorSource> acctFactors = accts.getAsstFactors();
		marshalAcctFactor(acctFactors);
		marshalFlexMappingItem(accts.getFlexMappingItem(), context);
		return root;
	}

	private void marshalFlexMappingItem(VchFlexMappingItem flexMappingItem, MarshallingContext context) {
		if(flexMappingItem == null){
			return;
		}
		// This element name must match the literal that unmarshal looks up for the flex section.
		Element accountNodes = DocumentHelper.createElement("flexmappignitem");
		addChild(root, accountNodes);
		for (VchSingleFlexMapping data :flexMappingItem.getDataCol()) {
			Element accountNode = DocumentHelper.createElement("accountflex");
			// Numeric fields are written as decimal text so that unmarshalFlexMappingItem can read
			// mappingtype and parentid back with Long.parseLong.
			addChild(accountNode, "mappingtype", data.getMappingType()+"");
			addChild(accountNode, "mappingname", data.getMappingName()+"");
			// The context marshals the boolean, and its element is nested under ismustinput, which
			// is the element unmarshalFlexMappingItem passes to context.unmarshall.
			addChild(accountNode, "ismustinput", (Element) context.marshall("mustinput", "boolean", data.isIsmustInput()));
			addChild(accountNode, "sourcefield", data.getSourceField()+"");
			addChild(accountNode, "mappingextstr", data.getMappingexpstr()+"");
			addChild(accountNode, "mappingext", data.getMappingexp()+"");
			addChild(accountNode, "parentid", data.getParentIds()+"");
			addChild(accountNodes, accountNode);
		}
	}

	/* (non-Javadoc)
	 * @see kd.fi.ai.convert.impl.AbstractConverter#unmarshal(java.lang.Object, kd.fi.ai.convert.core.UnmarshallingContext)
	 */
	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		VchTplMainAsst accts = new VchTplMainAsst();
		if (source == null) return accts;
		Element data = (Element) source;
		// An element with no children gives an empty VchTplMainAsst, matching the early returns in
		// marshal.
		if (data.elements().size() == 0) return accts;
		// Each section is optional, and a missing one leaves the matching list or item unset.
		Element assts = data.element("assts");
		if (assts != null)
			unmarshalItemClass(accts, assts.elements());
		Element factors = data.element("factors");
		if (factors != null)
			unmarshalAcctFactor(accts, factors.elements());
		Element flexmappignitem = data.element("flexmappignitem");
		if (flexmappignitem != null)
			unmarshalFlexMappingItem(accts, flexmappignitem.elements(), context);
		return accts;
	}

	private void unmarshalFlexMappingItem(VchTplMainAsst accts, List<Element> nodes,
			UnmarshallingContext context) {
		// A new VchFlexMappingItem is always set on accts, even when the section has no child
		// nodes.
		VchFlexMappingItem vchFlexMappingItem = new VchFlexMappingItem();
		for (Element node : nodes) {
			VchSingleFlexMapping singleFlex = new VchSingleFlexMapping();
			// mappingtype and parentid must be numeric text; a missing or non-numeric value throws
			// NumberFormatException and stops the whole unmarshal.
			singleFlex.setMappingType(Long.parseLong(node.elementText("mappingtype")));
			singleFlex.setIsmustInput((Boolean)context.unmarshall("boolean", node.element("ismustinput")));
			singleFlex.setMappingexp(node.elementText("mappingext"));
			singleFlex.setMappingexpstr(node.elementText("mappingextstr"));
			singleFlex.setMappingName(node.elementText("mappingname"));
			singleFlex.setParentIds(Long.parseLong(node.elementText("parentid")));
			singleFlex.setSourceField(node.elementText("sourcefield"));
			vchFlexMappingItem.addDataCol(singleFlex);
		}
		accts.setFlexMappingItem(vchFlexMappingItem);
	}

	/**
	 * 科目序列化辅助核算
	 */
	private void marshalItemClass(List<AbstractVchTplItemMap> items) {
		DynamicObject asstType = null;
		String dt = null;
		String valueType = null;
		Element asstNodes = DocumentHelper.createElement("assts");
		addChild(root, asstNodes);
		for (AbstractVchTplItemMap item : items) {
			Element asstNode = DocumentHelper.createElement("asst");
			VchTplAgrss vchTplAgrss = item.getVchTplAgrss();
			// Reset on every pass so a type loaded for the previous item is not reused.
			asstType = null;
			if (StringUtils.isNotEmpty(item.getItemClass())) {
				// itemClass holds the id of a bd_asstacttype record; items whose class is blank or
				// whose record is not found are skipped and produce no asst node.
				asstType = BusinessDataServiceHelper.loadSingle(item.getItemClass(), "bd_asstacttype");
			}
			if (asstType == null) continue;
			// The type is exported by number, which unmarshalItemClass resolves back to an id.
			addChild(asstNode, "asstType", asstType.getString("number"));
			addChild(asstNode, "flexmapping", item.getFlexMappingid() + "");
			valueType = asstType.getString("valuetype");
			// dt names the entity that holds values of this type: for value type "1" it is the id
			// of the valuesource object, for "2" it is the assistant data detail entity.
			if ("1".equals(valueType)) {
				DynamicObject baseData = (DynamicObject) asstType.get("valuesource");
				dt = baseData.getString("id");
			}
			if ("2".equals(valueType)) {
				dt = "bos_assistantdata_detail";
			}
			addChild(asstNode, "dt", dt);
			String sourceFieldKey = item.getSourceFieldKey();
			Long mapId = item.getAsstDimMapID();
			String exp = item.getExp();
			// The first matching branch sets the type code, so precedence is source field (1),
			// Long constant (2), non-zero mapping id (3), expression (4), then selection list (5);
			// for example, an item with both a source field key and an expression is written as
			// type 1 and its expression is not written.
			if (StringUtils.isNotEmpty(sourceFieldKey)) {
				addChild(asstNode, "type", "1");
				addChild(asstNode, "value", item.getSourceFieldKey());
				addChild(asstNode, "desc", item.getConstName());
			} else if (Long.class.getName().equals(item.getConstType())) {
				addChild(asstNode, "type", "2");
				addChild(asstNode, "valueType", valueType);
				Element asstSonNode = DocumentHelper.createElement("asstSon");
				if ("1".equals(valueType)) {
					// The constant is exported by the record's number under value, with its id and
					// name kept in asstSon; if the record no longer exists, value and name are
					// empty but the id is still written.
					if (StringUtils.isNotEmpty(item.getConstValue())) {
						DynamicObject baseData = BusinessDataServiceHelper.loadSingle(item.getConstValue(), dt);
						addChild(asstNode, "value", baseData == null ? "" : baseData.getString("number"));
						addChild(asstSonNode, "asstid", item.getConstValue());
						addChild(asstSonNode, "asstName", baseData == null ? "" : baseData.getString("name"));
					}
				} else if ("2".equals(valueType)) {
					if (StringUtils.isNotEmpty(item.getConstValue())) {
						DynamicObject type = (DynamicObject) asstType.get("assistanttype");
						DynamicObject baseData = BusinessDataServiceHelper.loadSingle(item.getConstValue(), dt);
						// This adds a second type child holding the assistant type's number;
						// dom4j's elementText returns the first child with that name, so
						// unmarshalItemClass still reads "2".
						addChild(asstNode, "type", type.getString("number"));
						addChild(asstNode, "value", baseData == null ? "" : baseData.getString("number"));
						addChild(asstSonNode, "asstid", item.getConstValue());
						addChild(asstSonNode, "asstName", baseData == null ? "" : baseData.getString("name"));
					}
				} else if ("3".equals(valueType)) {
					// For value type "3" the constant's name goes in value and its value goes in
					// desc; unmarshalItemClass swaps them back.
					addChild(asstNode, "value", item.getConstName());
					addChild(asstNode, "desc", item.getConstValue());
				}
				// The asstSons wrapper is added even when asstSon got no children.
				Element asstSonNodes = DocumentHelper.createElement("asstSons");
				addChild(asstSonNodes, asstSonNode);
				addChild(asstNode, asstSonNodes);
			} else if (mapId != 0) {
				addChild(asstNode, "type", "3");
				if (mapId != 0) {
					// The mapping is exported by its ai_asstdimmaptype number, or as empty text if
					// the record is not found.
					DynamicObject mapping = BusinessDataServiceHelper.loadSingle(mapId, "ai_asstdimmaptype");
					addChild(asstNode, "value", mapping == null ? "" : mapping.getString("number"));
				}
			} else if (StringUtils.isNotEmpty(exp)) {
				addChild(asstNode, "type", "4");
				addChild(asstNode, "value", item.getExp());
				addChild(asstNode, "desc", item.getExpDesc());
			} else if (vchTplAgrss != null) {
				List<VchTplAgrs> assitems = vchTplAgrss.getItems();
				addChild(asstNode, "type", "5");
				Element asstSonNodes = DocumentHelper.createElement("asstSons");
				for (VchTplAgrs vchTplAgrs : assitems) {
					Element asstSonNode = DocumentHelper.createElement("asstSon");
					addChild(asstSonNode, "asstid", vchTplAgrs.getAsstid());
					addChild(asstSonNode, "asstName", vchTplAgrs.getAsstName());
					addChild(asstSonNode, "asstNumber", vchTplAgrs.getAsstNumber());
					// The filter set is stored as JSON text and is read back as a
					// VchTplExpression.
					addChild(asstSonNode, "filterSet", SerializationUtils.toJsonString(vchTplAgrs.getFilterSet()));
					addChild(asstSonNodes, asstSonNode);
				}
				addChild(asstNode, asstSonNodes);
			}
			addChild(asstNodes, asstNode);
		}
	}

	/**
	 * 辅助核算维度因子序列化
	 */
	private void marshalAcctFactor(List<VchTplAsstDimFactorSource> acctFactors) {
		// Factors are copied field by field as plain text, with no lookup in either direction.
		Element factorNodes = DocumentHelper.createElement("factors");
		addChild(root, factorNodes);
		for (VchTplAsstDimFactorSource item : acctFactors) {
			Element factorNode = DocumentHelper.createElement("factor");
			addChild(factorNode, "type", item.getDataType());
			addChild(factorNode, "srcField", item.getSourceFieldKey());
			addChild(factorNode, "exp", item.getEntityExp());
			addChild(factorNode, "desc", item.getEntityExpDesc());
			addChild(factorNode, "name", item.getFactorName());
			addChild(factorNode, "key", item.getFactorKey());
			addChild(factorNodes, factorNode);
		}
	}

	/**
	 * 反序列化科目辅助核算
	 */
	private void unmarshalItemClass(VchTplMainAsst accts, List<Element> nodes) {
		// A null or empty node list leaves the item maps of accts unchanged.
		if (nodes == null || nodes.size() == 0) return;
		String asstTypeNum = null;
		String dt = null;
		String type = null;
		String value = null;
		String desc = null;
		String valueType = null;
		DynamicObject asstType = null;
		DynamicObject baseData = null;
		for (Element node : nodes) {
			AbstractVchTplItemMap item = new VchTplMainItemMap();
			asstTypeNum = node.elementText("asstType");
			String flexmapping = node.elementText("flexmapping");
			// flexmapping is parsed before the type check, but the item is still dropped if its
			// auxiliary type is blank or unknown.
			if (flexmapping != null)
				item.setFlexMappingid(Long.parseLong(flexmapping));
			if (StringUtils.isEmpty(asstTypeNum)) continue;
			// The type number is resolved to its id and name through a cached query on
			// bd_asstacttype.
			asstType = BusinessDataServiceHelper.loadSingleFromCache("bd_asstacttype", "id, name", new QFilter[] {new QFilter("number", "=", asstTypeNum)});
			if (asstType == null) continue;
			item.setItemClass(asstType.getString("id"));
			item.setItemName(asstType.getString("name"));
			dt = node.elementText("dt");
			type = node.elementText("type");
			value = node.elementText("value");
			desc = node.elementText("desc");
			// The constant type defaults to String; type "2" switches it to Long, which mirrors
			// the test marshal uses to choose branch 2.
			item.setConstType(String.class.getName());
			// A node without a type is kept with only its class, name and flex mapping id.
			if (type == null) {
				accts.getItemClassMaps().add(item);
				continue;
			}
			switch (type) {
				case "1":
					item.setSourceFieldKey(value);
					item.setConstName(desc);
					break;
				case "2":
					valueType = node.elementText("valueType");
					item.setConstType(Long.class.getName());
					switch (valueType) {
						case "1":
							// Value type "1" uses a cached lookup and "2" a direct load; both look
							// up the number stored in value inside the entity named by dt.
							baseData = BusinessDataServiceHelper.loadSingleFromCache(dt, "id,name", new QFilter[] {new QFilter("number", "=", value)});
							if (baseData != null) {
								item.setConstName(baseData.getString("name"));
								item.setConstValue(baseData.getString("id"));
							}
							break;
						case "2":
							baseData = BusinessDataServiceHelper.loadSingle(dt, "id,name", new QFilter[] {new QFilter("number", "=", value)});
							if (baseData != null) {
								item.setConstValue(baseData.getString("id"));
								item.setConstName(baseData.getString("name"));
							}
							break;
						case "3":
							item.setConstValue(desc);
							item.setConstName(value);
							break;
					}
					break;
				case "3":
					// Only the mapping id is restored; if the number is not found, the item keeps
					// its default mapping id.
					baseData = BusinessDataServiceHelper.loadSingleFromCache("ai_asstdimmaptype", "id,name", new QFilter[] {new QFilter("number", "=", value)});
					if (baseData != null) item.setAsstDimMapID(baseData.getLong("id"));
					break;
				case "4":
					item.setExp(value);
					item.setExpDesc(desc);
					break;
				case "5":
					VchTplAgrss vchTplAgrss = new VchTplAgrss();
					Element asstSons = node.element("asstSons");
					// Type 5 nodes are expected to contain an asstSons element.
					List<Element> sons = asstSons.elements();
					StringBuilder sb = new StringBuilder();
					for (Element son : sons) {
						// Children whose record cannot be found by id or number are left out of
						// the selection list.
						DynamicObject dyn = getAsstDynamicObject(son, dt);
						if (dyn != null) {
							VchTplAgrs vchTplAgrs = new VchTplAgrs();
							vchTplAgrs.setAsstid(dyn.getString("id"));
							vchTplAgrs.setAsstName(dyn.getString("name"));
							vchTplAgrs.setAsstNumber(dyn.getString("number"));
							vchTplAgrs.setFilterSet(
									(VchTplExpression) SerializationUtils.fromJsonString(son.elementText("filterSet"),
											VchTplExpression.class));
							vchTplAgrss.getItems().add(vchTplAgrs);
							// Names are joined with '/' and the trailing slash is trimmed below,
							// so children A and B give "A/B"; the name comes from the XML
							// asstName, not from the loaded record.
							sb.append(son.elementText("asstName")).append('/');
						}
					}
					item.setVchTplAgrss(vchTplAgrss);
					if (sb.length() > 0)
						item.setVchTplAgrssName(sb.substring(0, sb.length() - 1));
					break;
			}
			accts.getItemClassMaps().add(item);
		}
	}

	/**
	 * 获取辅助核算对应基础资料
	 */
	private DynamicObject getAsstDynamicObject(Element son, String entity) {
		// Without an entity name there is nothing to query, so the child is dropped.
		if (StringUtils.isEmpty(entity)) return null;
		QFilter idFilter = null;
		if (StringUtils.isNotEmpty(son.elementText("asstid")))
			idFilter = new QFilter("id", "=", Long.valueOf(son.elementText("asstid")));
		QFilter numberFilter = null;
		String number = son.elementText("asstNumber");
		if (StringUtils.isNotEmpty(number))
			numberFilter = new QFilter("number", "=", number);
		// The lookup tries the id first and falls back to the number; for example, an empty asstid
		// with asstNumber "A01" skips the id query and loads by number, and with neither present
		// the result is null.
		DynamicObject byId = idFilter == null ? null : BusinessDataServiceHelper.loadSingle(entity, "id,name,number", idFilter.toArray());
		if (byId != null || numberFilter == null) return byId;
		return BusinessDataServiceHelper.loadSingle(entity, "id,name,number", numberFilter.toArray());
	}

	/**
	 * 辅助核算维度因子反序列化
	 */
	private void unmarshalAcctFactor(VchTplMainAsst accts, List<Element> nodes) {
		if (nodes == null || nodes.size() == 0) return;
		for (Element node : nodes) {
			VchTplAsstDimFactorSource vchTpAsst = new VchTplAsstDimFactorSource();
			// Each factor element is restored text for text from the children written by
			// marshalAcctFactor.
			vchTpAsst.setDataType(node.elementText("type"));
			vchTpAsst.setSourceFieldKey(node.elementText("srcField"));
			vchTpAsst.setEntityExp(node.elementText("exp"));
			vchTpAsst.setEntityExpDesc(node.elementText("desc"));
			vchTpAsst.setFactorName(node.elementText("name"));
			vchTpAsst.setFactorKey(node.elementText("key"));
			accts.getAsstFactors().add(vchTpAsst);
		}
	}

	/* (non-Javadoc)
	 * @see kd.fi.ai.convert.impl.AbstractConverter#getType()
	 */
	@Override
	public String getType() {
		// The fixed type key this converter reports.
		return "bd_vchmainasst";
	}

}
