/*
 * Converts a VCHTemplate's business groups into group elements under one root, and reads them back
 * as VchTplBizGroup objects. Each group element holds the group's id, seq and JSON filter,
 * followed by its entries. The tpl_entry converter handles those entries one at a time on export
 * and as a whole list per group on import.
 */
package kd.fi.ai.convert.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.util.StringUtils;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.VchTplBizGroup;
import kd.fi.ai.VchTplEntry;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class VchTplGroupConverter extends AbstractConverter {

	private static final String TPL_ENTRY = "tpl_entry";

	/***
	 * 处理业务分组
	 */
	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		// template
		VCHTemplate vchTemplate = (VCHTemplate) source;
		List<VchTplBizGroup> entrys = vchTemplate.getBizGroups();
		// With no groups, root is returned with no group children.
		if (entrys == null || entrys.size() == 0) {
			return root;
		}
		for (VchTplBizGroup bizGroup : entrys) {
			Element group = DocumentHelper.createElement("group");
			marshalGroup(group, bizGroup, context);
			// 处理每个分组下的分录
			for (VchTplEntry entry : bizGroup.getVchEntrys()) {
				// Entries are appended in the group's list order, after the group's own fields.
				addChild(group, (Element) context.marshall(TPL_ENTRY, TPL_ENTRY, entry));
			}
			// 将每个业务分组添加到根节点中
			addChild(root, group);
		}
		return root;
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		Element tplGrpup = (Element) source;
		// Only direct children named group are read; each one takes its entries from its own
		// tpl_entry elements and gets a new UUID in place of the exported id.
		List<Element> children = tplGrpup.elements("group");
		List<VchTplBizGroup> groups = new ArrayList(children.size());
		VchTplBizGroup group = null;
		for (Element child : children) {
			group = new VchTplBizGroup();
			unmarshalGroup(child, group, context);
			group.setVchEntrys((List<VchTplEntry>) context.unmarshall(TPL_ENTRY, child.elements(TPL_ENTRY)));
			group.setId(UUID.randomUUID().toString());
			groups.add(group);
		}
		return groups;
	}

	private void marshalGroup(Element root, VchTplBizGroup bizGroup, MarshallingContext context) {

		addChild(root, "id", bizGroup.getId());
		addChild(root, "seq", bizGroup.getSeq());
		addChild(root, "filterSet", SerializationUtils.toJsonString(bizGroup.getFilterSet()));
	}

	private void unmarshalGroup(Element root, VchTplBizGroup bizGroup, UnmarshallingContext context) {
		// seq must parse as an integer; a blank filterSet leaves the group's filter as the
		// constructor set it.
		bizGroup.setSeq(Integer.parseInt(getElementText(root.element("seq"))));
		String filter = getElementText(root.element("filterSet"));
		if (StringUtils.isNotEmpty(filter)) {
			bizGroup.setFilterSet(
					(VchTplExpression) SerializationUtils.fromJsonString(filter, VchTplExpression.class));
		}
	}

	@Override
	public String getType() {
		return "tpl_group";
	}

}
