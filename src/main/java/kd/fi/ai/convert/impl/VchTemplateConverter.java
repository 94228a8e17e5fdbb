/*
 * Converts a voucher template record to a dom4j XML tree and back. On export, header fields are
 * written straight from the record: text, base data, the booktype collection and combo values. The
 * fxml JSON and its localized variants are then rebuilt into a VCHTemplate, whose head and
 * business groups go to the tpl_head and tpl_group converters through the context. On import the
 * header is read back first, then the template element is unmarshalled through the same
 * converters, and the resulting VCHTemplate is serialized into fxml on a new record. The context
 * also carries the event class from the header step to the final template.
 */
package kd.fi.ai.convert.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleValue;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.VchTplBizGroup;
import kd.fi.ai.VchTplEntryNewSortOption;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

public class VchTemplateConverter extends AbstractConverter {

	/**
	 * Record fields holding the template JSON and its per-language JSON; both are read on export,
	 * while import writes back only fxml.
	 */
	private static final String Key_FXml = "fxml";
	private static final String Key_FXmlLang = "fxmllang";

	private static final String TPL_HEAD = "tpl_head";
	private static final String TPL_GROUP = "tpl_group";

	/**
	 * Header field groups: each array picks the helper pair that handles its fields, and both
	 * directions walk the same arrays, so element names written on export match those read on
	 * import.
	 */
	private static final String[] NORMAL_TEXT = { "id", "number", "name" };
	private static final String[] NORMAL_COMBO = { "buildvchgen", "oper", "unoper" };
	private static final String[] NORMAL_BASEDATA = { "createorg", "fsourcebill" ,"eventclass"};

	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		// Passes getType() in place of the field argument; every header and template element below
		// is appended to the inherited root.
		super.marshal(getType(), source, context);
		DynamicObject templateInfo = (DynamicObject) source;
		// tpl_head
		marshalHead(root, templateInfo, context);
		// The fxml JSON and its localized strings are turned into a typed VCHTemplate, so the head
		// and group converters work on objects rather than raw JSON.
		String toJson = templateInfo.getString(Key_FXml);
		ILocaleValue<String> langJsons = (ILocaleValue<String>) templateInfo.get(Key_FXmlLang);

		VCHTemplate vchTemplate = null;
		try {
			vchTemplate = VCHTemplate.deserializeFromString(toJson, langJsons);
			// The sort option is kept in its own record field, not in fxml, so it is attached to
			// the template here; when blank, the template keeps whatever option deserialization
			// gave it.
			String SortOptionStr = templateInfo.getString("newsortorder");
			if (StringUtils.isNotBlank(SortOptionStr)) {
				VchTplEntryNewSortOption newSortOption = (VchTplEntryNewSortOption) SerializationUtils
						.fromJsonString(SortOptionStr, VchTplEntryNewSortOption.class);
				vchTemplate.setEntryNewSortOption(newSortOption);
			}
			// template
			Element tempEle = DocumentHelper.createElement("template");
			// Head and groups are both produced from the same VCHTemplate and wrapped in one
			// template element, which unmarshal later finds by name.
			addChild(tempEle, (Element) context.marshall(TPL_HEAD, TPL_HEAD, vchTemplate));
			addChild(tempEle, (Element) context.marshall(TPL_GROUP, TPL_GROUP, vchTemplate));
			addChild(root, tempEle);
		} catch (Throwable e) {
			throw e;
		}

		return root;
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		// Import always builds a fresh record of the ai_vchtemplate type; nothing is merged into
		// an existing one.
		MainEntityType vchTemplateConfigsType = EntityMetadataCache.getDataEntityType(getType());
		DynamicObject vchTemplate = new DynamicObject(vchTemplateConfigsType);
		Element data = (Element) source;
		List<Element> children = data.elements();
		// 解析模板头部基本信息
		unmarshalHead(children, vchTemplate, context);
		// The header must be read before this point: the number and name check, the booktype loop
		// and the eventclass lookup below all depend on values it set on the record or put in the
		// context.
		Element tempEle = getElementByName(children, "template");
		List<Element> temps = tempEle.elements();

		// 构造模板会计模板对象
		Element tempHead = getElementByName(temps, TPL_HEAD);
		String number = vchTemplate.getString("number");
		OrmLocaleValue name = (OrmLocaleValue) vchTemplate.get("name");
		// Import stops with a business exception when the number is blank or the localized name is
		// empty.
		if (StringUtils.isBlank(number) || name.isEmpty()) {
			throw new KDBizException(ResManager.loadKDString("编码或名称不能为空。", "VchTemplateConverter_01", "fi-ai-common",//
					new Object[0]));
		}

		// 有新排序规则才导入
		if (tempHead.element("newsortorder") != null) {
			// The element's text nodes are joined, parsed as a sort option and re-serialized, so
			// the stored string comes from the serializer rather than being copied from the XML;
			// an absent or empty element leaves newsortorder unset.
			List<Node> sortOrderList = tempHead.element("newsortorder").content();
			if (!sortOrderList.isEmpty()) {
				StringBuilder sortOrderStr = new StringBuilder();
				sortOrderList.forEach(v -> sortOrderStr.append(v.getText()));
				if (StringUtils.isNotBlank(sortOrderStr)) {
					VchTplEntryNewSortOption newSortOption = (VchTplEntryNewSortOption) SerializationUtils
							.fromJsonString(sortOrderStr.toString(), VchTplEntryNewSortOption.class);
					vchTemplate.set("newsortorder", SerializationUtils.toJsonString(newSortOption));
				}
			}
		}
		// The head converter returns the VCHTemplate on which book types, groups and the event
		// class are then set.
		VCHTemplate vchTemp = (VCHTemplate) context.unmarshall(TPL_HEAD, tempHead);
		// Book type ids come from the collection filled by unmarshalNormalMultiBaseData; for
		// example, rows with fbasedataid 11 and 12 become the list [11, 12].
		DynamicObjectCollection booktypes = vchTemplate.getDynamicObjectCollection("booktype");
		if (null != booktypes && !booktypes.isEmpty()) {
			List<Long> booktypeids = new ArrayList<Long>(booktypes.size());
			for (DynamicObject dyn : booktypes) {
				booktypeids.add(dyn.getLong("fbasedataid"));
			}
			vchTemp.setBookTypeIds(booktypeids);
		}
		// 构造业务分组
		List<VchTplBizGroup> bizGroups = (List<VchTplBizGroup>) context.unmarshall(TPL_GROUP,
				getElementByName(temps, TPL_GROUP));
		vchTemp.setBizGroups(bizGroups);
		
		// unmarshalNormalBaseData stored the event class under this key; its string form is parsed
		// as a long, so the value must print as a number.
		if(context.get("eventclass")!=null) {
			vchTemp.setEventClassId(Long.parseLong(context.get("eventclass").toString()));
		}
		
		// Only the json entry of the serialized map is stored in fxml, and faccttableid is read
		// from the template after its head was unmarshalled.
		Map<String, String> jsonDatas = vchTemp.serializeToString();
		vchTemplate.set(Key_FXml, jsonDatas.get("json"));
		vchTemplate.set("faccttableid", vchTemp.getAcctTableId());
		// Audit fields describe the import: the creator is the current user id parsed as a long,
		// the creation time is now, and the record is enabled with status C.
		vchTemplate.set("creator", Long.parseLong(RequestContext.get().getUserId()));
		vchTemplate.set("createtime", new Date());
		vchTemplate.set("enable", 1);
		vchTemplate.set("status", "C");
		return vchTemplate;
	}

	/**
	 * 解析模板头信息
	 * 
	 * @param children
	 * @param vchTemplate
	 * @param context
	 */
	private void unmarshalHead(List<Element> children, DynamicObject vchTemplate, UnmarshallingContext context) {

		// Same four steps in the same order as marshalHead, so every header element written on
		// export is read back.
		unmarshalNormalString(children, vchTemplate);
		unmarshalNormalBaseData(children, vchTemplate, context);
		unmarshalNormalMultiBaseData(children, vchTemplate, context);
		unmarshalCombo(children, vchTemplate, context);

	}

	/**
	 * 处理模板头信息
	 * 
	 * @param root
	 * @param templateInfo
	 * @param context
	 */
	private void marshalHead(Element root, DynamicObject templateInfo, MarshallingContext context) {

		marshalNormalString(root, templateInfo);
		marshalNormalBaseData(root, templateInfo, context);
		marshalNormalMultiBaseData(root, templateInfo, context);
		marshalCombo(root, templateInfo, context);
	}

	private void marshalNormalString(Element root, DynamicObject templateInfo) {

		for (String field : NORMAL_TEXT) {
			addChild(root, field, templateInfo.getString(field));
		}
	}

	private void unmarshalNormalString(List<Element> children, DynamicObject vchTemplate) {

		for (String field : NORMAL_TEXT) {
			vchTemplate.set(field, getElementTextByName(children, field));
		}
	}

	private void marshalNormalBaseData(Element root, DynamicObject templateInfo, MarshallingContext context) {
		Element ele;
		for (String field : NORMAL_BASEDATA) {
			// Each base data field becomes an element named after the field, produced by the
			// basedata converter.
			ele = (Element) context.marshall(field, "basedata", templateInfo.getDynamicObject(field));
			addChild(root, ele);
		}
	}

	private void marshalNormalMultiBaseData(Element root, DynamicObject templateInfo, MarshallingContext context) {

		// The whole booktype collection is written as a single element by the multibasedata
		// converter.
		Element ele = (Element) context.marshall("booktype", "multibasedata",
				templateInfo.getDynamicObjectCollection("booktype"));
		addChild(root, ele);
	}

	private void unmarshalNormalBaseData(List<Element> children, DynamicObject vchTemplate,
			UnmarshallingContext context) {

		for (String field : NORMAL_BASEDATA) {
			vchTemplate.set(field, context.unmarshall("basedata", getElementByName(children, field)));
			// eventclass is unmarshalled a second time and put in the context, because unmarshal
			// reads it from there to set the template's event class id.
			if("eventclass".equals(field)) {
				context.put(field, context.unmarshall("basedata", getElementByName(children, field)));
			}
		}
	}

	private void unmarshalNormalMultiBaseData(List<Element> children, DynamicObject vchTemplate,
			UnmarshallingContext context) {
		DynamicObjectCollection coll = vchTemplate.getDynamicObjectCollection("booktype");
		// Rows can only be built from the collection's own row type, so without a collection or a
		// type the booktype element is ignored.
		if (coll == null || coll.getDynamicObjectType() == null) {
			return;
		}
		// The multibasedata converter yields plain ids; each id becomes a new row with fbasedataid
		// set and is appended to the record's collection.
		List<Long> bookids = (List<Long>) context.unmarshall("multibasedata", getElementByName(children, "booktype"));
		if (bookids != null) {
			DynamicObjectType dynamicObjectType = coll.getDynamicObjectType();
			for (Long id : bookids) {
				DynamicObject mulBaseRow = new DynamicObject(dynamicObjectType);
				mulBaseRow.set("fbasedataid", id);
				coll.add(mulBaseRow);
			}
			vchTemplate.set("booktype", coll);
		}
	}

	private void marshalCombo(Element root, DynamicObject templateInfo, MarshallingContext context) {

		for (String field : NORMAL_COMBO) {
			// Combo values are handed to the combo converter as strings.
			addChild(root, (Element) context.marshall(field, "combo", templateInfo.getString(field)));
		}
	}

	private void unmarshalCombo(List<Element> children, DynamicObject vchTemplate, UnmarshallingContext context) {

		for (String field : NORMAL_COMBO) {
			vchTemplate.set(field, context.unmarshall("combo", getElementByName(children, field)));
		}
	}

	@Override
	public String getType() {
		return "ai_vchtemplate";
	}

}
