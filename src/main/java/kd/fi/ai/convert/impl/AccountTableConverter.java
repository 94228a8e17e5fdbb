/*
 * Writes an account table id as an XML element holding its type, id, number and name, which are
 * loaded from bd_accounttable, and reads it back through the inherited base-data lookup.
 */
package kd.fi.ai.convert.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

/**
 * 科目表转换器
 *
 */
public class AccountTableConverter extends AbstractConverter {

	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		if (source == null) {
			return root;
		}

		String id = String.valueOf(source);
		DynamicObject acctTable;
		// If loading the record throws, root is returned with no children instead of failing the
		// whole export.
		try {
			acctTable = BusinessDataServiceHelper.loadSingle(id, getType(), "id,number,name");
		} catch (Throwable e) {
			return root;
		}
		addChild(root, "type", getType());
		addChild(root, "id", id);
		addChild(root, "number", acctTable.getString("number"));
		addChild(root, "name", acctTable.getString("name"));
		return root;
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		return unmarshalBaseData(source,context);
	}

	@Override
	public String getType() {
		return "bd_accounttable";
	}

}
