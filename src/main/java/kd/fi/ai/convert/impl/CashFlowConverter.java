/*
 * Converts an entry's cash-flow setting to and from an XML element. marshal writes the whole
 * setting as JSON in a "data" child. When a fixed item id is set, it also writes the item's number
 * in a "number" child. unmarshal reads the JSON back and, when a number is present, replaces the
 * id from the JSON with the id found for that number. Both lookups read bd_cashflowitem through
 * the cache helper.
 */
package kd.fi.ai.convert.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ai.VchTplCashflow;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.Element;

/**
 * 分录现金流量设置转换器：设置按json写入data节点，固定的现金流量项目按编码写入number节点
 *
 */
public class CashFlowConverter extends AbstractConverter {

	private static final String CASHFLOW_ITEM = "bd_cashflowitem";

	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		// A null setting yields the element with no children.
		if (source == null) {
			return root;
		}
		VchTplCashflow cashflow = (VchTplCashflow) source;
		addChild(root, "data", SerializationUtils.toJsonString(cashflow));
		// constid 0 means no fixed item, so no number child is written.
		if (cashflow.getConstid() != 0) {
			DynamicObject item = BusinessDataServiceHelper.loadSingleFromCache(CASHFLOW_ITEM, "id,number",
					new QFilter[] {new QFilter("id", QCP.equals, cashflow.getConstid())});
			// An id not found writes an empty number, and unmarshal then keeps the id from the
			// JSON.
			addChild(root, "number", item == null ? "" : item.getString("number"));
		}
		return root;
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		if (source == null)
			return null;
		Element data = (Element) source;
		VchTplCashflow cashflow = getConvertObjectByName(data, "data", VchTplCashflow.class);
		String number = getElementText(data.element("number"));
		// The id is looked up again only when the JSON parsed and a number was written.
		if (cashflow != null && StringUtils.isNotEmpty(number)) {
			DynamicObject item = BusinessDataServiceHelper.loadSingleFromCache(CASHFLOW_ITEM, "id,number",
					new QFilter[] {new QFilter("number", QCP.equals, number)});
			// A number not found in bd_cashflowitem sets the id to 0 rather than keeping the JSON
			// id.
			cashflow.setConstid(item == null ? 0L : item.getLong("id"));
		}
		return cashflow;
	}

	@Override
	public String getType() {
		return "cashflow";
	}

}
