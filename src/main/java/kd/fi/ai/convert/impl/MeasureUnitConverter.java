/*
 * Converts a VchTplMeasureUnit to and from XML. On export, a fix unit is looked up in
 * bd_measureunits by its constant id, and that record's masterid, number and name are written. On
 * import it is found again by number, not by the stored id. A bill unit carries only its source
 * field and description, and any other source type writes just the type.
 */
package kd.fi.ai.convert.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ai.VchTplMeasureUnit;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.Element;

/**
 * 计量单位的xml定义：
 * <br /> 常量：type=fix，附带 masterid、number、name
 * <br /> 单据字段：type=bill，附带 name（来源字段）、exp（描述）
 * <br /> 导入常量时按编码查询计量单位，描述取编码+“空格”+名称
 */
public class MeasureUnitConverter extends AbstractConverter {


	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		if (source==null) {
			return root;
		}
		VchTplMeasureUnit unit = (VchTplMeasureUnit)source;
		addChild(root, "type", unit.getSourcetype());//NO、I18N
		if("fix".equalsIgnoreCase(unit.getSourcetype())) {
			// getType also serves as the entity name for this lookup. If no record matches the
			// constid, only the type node is written.
			DynamicObject mesureUnit = BusinessDataServiceHelper.loadSingle(unit.getConstid(), getType(), "id,number,name,masterid");
			if(mesureUnit != null) {
				addChild(root, "masterid", mesureUnit.getString("masterid"));
				addChild(root, "number", mesureUnit.getString("number"));//NO、I18N
				addChild(root, "name", mesureUnit.getString("name"));//NO、I18N
			}
		} else if("bill".equalsIgnoreCase(unit.getSourcetype())) {
			addChild(root, "name", unit.getSourcefield());
			addChild(root, "exp", unit.getDescription());
		}
		
		return root;
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		VchTplMeasureUnit unit = new VchTplMeasureUnit();
		if (source==null) {
			return unit;
		}
		Element data = (Element)source;
		// With no children there is nothing to read, so an empty unit is returned.
		if(data.elements().size() == 0 ) {//该节点没有任何子节点
			return unit;
		}
		String type = getElementText(data.element("type"));
		unit.setSourcetype(type);

		if("fix".equalsIgnoreCase(type)) {//常量
			
			QFilter filter = new QFilter("number", "=", getElementText(data.element("number")));
			// Matching uses the number alone. If several units share it, the first value taken
			// from the map is used; if none match, constid and description stay unset.
			Map<Object, DynamicObject> mesureUnits = BusinessDataServiceHelper.loadFromCache(getType(), "id,number,name,masterid", new QFilter[]{filter});
			if(mesureUnits!=null && mesureUnits.size()>0) {
				DynamicObject mesureUnit = mesureUnits.values().toArray(new DynamicObject[]{})[0];
				unit.setConstid(mesureUnit.getLong("masterid"));
				// The description is the number, a space, then the name, e.g. number kg and name
				// Kilogram give "kg Kilogram".
				unit.setDescription(mesureUnit.getString("number") + " " + mesureUnit.getString("name"));
			}
			
		} else if("bill".equalsIgnoreCase(type)) {//单据
			unit.setSourcefield(getElementText(data.element("name")));
			unit.setDescription(getElementText(data.element("exp")));
		}
		
		return unit;
	}

	@Override
	public String getType() {
		return "bd_measureunits";
	}

}
