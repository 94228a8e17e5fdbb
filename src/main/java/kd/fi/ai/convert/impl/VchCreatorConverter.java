/*
 * Converts a VchTplCreator to and from XML, using the bos_user entity for constant users. A fix
 * creator is exported as the user's masterid, number and name. On import it is found by number
 * among the users that the base data filter allows for the current organization. A bill creator
 * carries its description and a field expression stored as JSON.
 */
package kd.fi.ai.convert.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.fi.ai.VchTplCreator;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;
import kd.fi.ai.util.DapFileUtil;

import org.dom4j.Element;

/**
 * 制单人
 */
public class VchCreatorConverter extends AbstractConverter {

	@Override
	public String getType() {
		return "vchcreator";
	}

	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		if (source==null) {
			return root;
		}
		VchTplCreator vchTplCreator = (VchTplCreator)source;
		addChild(root, "type", vchTplCreator.getSourcetype());//NO、I18N;
		if("fix".equalsIgnoreCase(vchTplCreator.getSourcetype())) {
			// A constid of 0 skips the lookup, so only the type node is written; the same happens
			// when no user matches.
			if(vchTplCreator.getConstid() != 0L) {
				DynamicObject creator = BusinessDataServiceHelper.loadSingle(vchTplCreator.getConstid(), "bos_user", "id,number,name,masterid");
				if(creator != null) {
					addChild(root, "masterid", creator.getString("masterid"));
					addChild(root, "number", creator.getString("number"));//NO、I18N
					addChild(root, "name", creator.getString("name"));//NO、I18N
				}
			}
		} else if("bill".equalsIgnoreCase(vchTplCreator.getSourcetype())) {
			addChild(root, "name", vchTplCreator.getDescription());//NO、I18N;
			addChild(root, "exp", SerializationUtils.toJsonString(vchTplCreator.getFieldExp()));
		}
		return root;
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		VchTplCreator vchTplCreator = new VchTplCreator();
		if (source==null) {
			return vchTplCreator;
		}
		Element data = (Element)source;
		if(data.elements().size() == 0 ) {//该节点没有任何子节点
			return vchTplCreator;
		}
		String type = getElementText(data.element("type"));
		vchTplCreator.setSourcetype(type);
		if("fix".equalsIgnoreCase(type)) {//常量
			QFilter filter = new QFilter("number", "=", getElementText(data.element("number")));
			// The organization's base data filter for bos_user is passed together with the number
			// filter, so only users it admits can match.
			QFilter orgFilter = BaseDataServiceHelper.getBaseDataFilter("bos_user", DapFileUtil.getOrgId());//按当前组织过滤数据
			DynamicObject user = BusinessDataServiceHelper.loadSingleFromCache("bos_user", "id,number,name,masterid", new QFilter[]{filter,orgFilter});
			if(user!=null) {
				vchTplCreator.setConstid(user.getLong("id"));
				// constid takes the user's id, and the description is number, space, name, e.g.
				// 1001 and Admin give "1001 Admin". If no user matches, both stay unset.
				vchTplCreator.setDescription(user.getString("number") + " " + user.getString("name"));
			}
		} else if("bill".equalsIgnoreCase(type)) {//单据
			String expJson = getElementText(data.element("exp"));
			// The exp text is the JSON written by marshal and is parsed directly into a
			// VchTplExpression.
			vchTplCreator.setFieldExp((VchTplExpression)SerializationUtils.fromJsonString(expJson, VchTplExpression.class));
		}
		return vchTplCreator;
	}

}
