/*
 * Serializes the entry list of a VchTplComAssist to XML and rebuilds it. marshal wraps all entries
 * in one comassistentryinfo node. Each entry is a comassistentry that holds a nested comassist
 * node for its CommonAssistItem, plus the entry's own description, item, expression and type
 * texts. The two boolean flags go through the context's boolean converter in both directions, so
 * that converter defines their node shape. unmarshal walks the children of comassistentryinfo in
 * order.
 */
package kd.fi.ai.convert.impl;

import java.util.ArrayList;
import java.util.List;

import kd.fi.ai.CommonAssistItem;
import kd.fi.ai.VchComAssistEntryInfo;
import kd.fi.ai.VchTplComAssist;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 辅助账序列化、反序列化
 */
public class VchCommonAssistConverter extends AbstractConverter {

	@Override
	public String getType() {
		return "commonassist";
	}

	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		if(source == null) {
			return root;
		}
		VchTplComAssist vchTplComAssist = (VchTplComAssist)source;
		List<VchComAssistEntryInfo> itemClassMaps = vchTplComAssist.getItemClassMaps();
		// An empty list adds no comassistentryinfo wrapper to root.
		if(itemClassMaps.isEmpty()) {
			return root;
		}
		//处理辅助账
		marshalComAssistEntryInfo(itemClassMaps,context);
		return root;
	}

	/**
	 * 辅助账中父级为comassistentryinfo的节点序列化.XML格式：
	 * <br><commonassist>
	 * <br>    <comassistentryinfo>
	 * <br>	    <comassistentry>...</comassistentry>
	 * <br>	    <comassistentry>...</comassistentry>
	 * <br>	        ...........................
	 * <br>	        ...........................
	 * <br>    </comassistentryinfo>
	 * <br></commonassist>
	 * @param itemClassMaps
	 * @param context
	 */
	private void marshalComAssistEntryInfo(List<VchComAssistEntryInfo> itemClassMaps,
			MarshallingContext context) {
		Element casstNodes = DocumentHelper.createElement("comassistentryinfo");//NO、i18n
		// The wrapper is attached to root first and filled afterwards; each finished
		// comassistentry is appended in list order.
		addChild(root, casstNodes);
		for(VchComAssistEntryInfo vca : itemClassMaps) {
			Element casstNode = DocumentHelper.createElement("comassistentry");//NO、i18n
			CommonAssistItem comAssist = vca.getComAssist();
			Element caiNode = DocumentHelper.createElement("comassist");//NO、i18n
			addChild(caiNode, "name", comAssist.getComassistname());//NO、I18N
			addChild(caiNode, "number", comAssist.getComassistnumber());//NO、I18N
			addChild(caiNode, "sourcetype", comAssist.getValuesourcetype());//NO、I18N
			addChild(caiNode, "seq", comAssist.getSeq());//NO、I18N
			// getValuesource must not be null here, since toString is called on it; unmarshal
			// reads the value back as a plain string.
			addChild(caiNode, "valuesource", comAssist.getValuesource().toString());//NO、I18N
			// context.marshall builds the isbalance and isrequire nodes with the boolean
			// converter, and they are added whole under comassist. unmarshal finds them again by
			// these element names.
			addChild(caiNode, (Element)context.marshall("isbalance", "boolean", comAssist.isIsbalance()));
			addChild(caiNode, (Element)context.marshall("isrequire", "boolean", comAssist.isIsrequire()));
			addChild(casstNode, caiNode);
			addChild(casstNode, "comassistdesc", vca.getComAssistdesc());//NO、I18N
			addChild(casstNode, "comassistitem", vca.getComAssistItem());//NO、I18N
			addChild(casstNode, "comassistitemdesc", vca.getComAssistItemdesc());//NO、I18N
			addChild(casstNode, "comasst", vca.getComAsst());//NO、I18N
			addChild(casstNode, "exp", vca.getExp());//NO、I18N
			addChild(casstNode, "expdesc", vca.getExpdesc());//NO、I18N
			addChild(casstNode, "type", vca.getType());//NO、I18N
			addChild(casstNodes, casstNode);
		}
		
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		VchTplComAssist result = new VchTplComAssist();
		if (source==null) {
			return result;
		}
		Element data = (Element)source;
		if(data.elements().size() == 0 ) {//该节点没有任何子节点
			return result;
		}
		Element comassistentryinfo = data.element("comassistentryinfo");
		List<VchComAssistEntryInfo> itemClassMaps = new ArrayList<>(8);
		if(comassistentryinfo != null) {
			List<Element> children = comassistentryinfo.elements();
			// Each child is treated as a comassistentry and must contain a comassist node, whose
			// texts map back onto a new CommonAssistItem.
			for(Element coa : children) {
				VchComAssistEntryInfo vcainfo = new VchComAssistEntryInfo();
				CommonAssistItem cai = new CommonAssistItem();
				Element comassist = coa.element("comassist");
				cai.setComassistname(comassist.elementText("name"));
				cai.setComassistnumber(comassist.elementText("number"));
				cai.setIsbalance((Boolean)context.unmarshall("boolean", comassist.element("isbalance")));
				cai.setIsrequire((Boolean)context.unmarshall("boolean", comassist.element("isrequire")));
				// seq must be integer text; Integer.parseInt throws on a missing or non-numeric
				// value.
				cai.setSeq(Integer.parseInt(comassist.elementText("seq")));
				cai.setValuesource(comassist.elementText("valuesource"));
				cai.setValuesourcetype(comassist.elementText("sourcetype"));
				vcainfo.setComAssist(cai);
				vcainfo.setComAssistdesc(coa.elementText("comassistdesc"));
				vcainfo.setComAssistItem(coa.elementText("comassistitem"));
				vcainfo.setComAssistItemdesc(coa.elementText("comassistitemdesc"));
				vcainfo.setComAsst(coa.elementText("comasst"));
				vcainfo.setExp(coa.elementText("exp"));
				vcainfo.setExpdesc(coa.elementText("expdesc"));
				vcainfo.setType(coa.elementText("type"));
				itemClassMaps.add(vcainfo);
			}
		}
		// The list is set even when comassistentryinfo is absent, in which case it stays empty.
		result.setItemClassMaps(itemClassMaps);
		return result;
	}

}
