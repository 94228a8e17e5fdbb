/*
 * Converts a VchExpireDate to and from an XML element. marshal writes the source type and name,
 * then either a single yyyy-MM-dd constant date or a daterows list whose item children hold the
 * field and filter expressions as JSON strings. unmarshal reads the same layout back into a new
 * VchExpireDate. Both methods pick their branch with a case-insensitive "fix" type test.
 */
package kd.fi.ai.convert.impl;

import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.fi.ai.VchExpireDate;
import kd.fi.ai.VchFormulaFilterSetRow;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 
 * 到期日转换器：
 * <br />type:来源类型，fix-常量日期，其余按公式行处理。
 * <br />name:描述
 * <br />date:常量日期，格式:yyyy-MM-dd
 * <br />daterows:公式行，每个 item 包含:
 * <br /> fieldexp:指标表达式（JSON）
 * <br /> filterset:过滤条件表达式（JSON）
 */
public class ExpireDateConverter extends AbstractConverter {


	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		// With a null source nothing is appended to root.
		if (source == null) return root;
		VchExpireDate expireDate = (VchExpireDate)source;
		addChild(root, "type", expireDate.getSourcetype());//NO、I18N
		addChild(root, "name", expireDate.getDescriptionString());
		// The constant branch needs all three: type fix in any case, a non-null constant date and
		// an empty expression. Any other combination, including fix with no date, falls through to
		// the formula rows.
		if ("fix".equalsIgnoreCase(expireDate.getSourcetype()) 
				&& expireDate.getConstDate() != null 
				 && StringUtils.isEmpty(expireDate.getExp())) {
			addChild(root, "date", formatDate(expireDate.getConstDate(), "yyyy-MM-dd"));
		} else {
			Element expireDateRows = DocumentHelper.createElement("daterows");
			// Each formula row becomes one item. Its field and filter expressions are serialized
			// to JSON text so that unmarshal can rebuild them with fromJsonString.
			for (VchFormulaFilterSetRow row : expireDate.getItems()) {
				Element expireDateRow = DocumentHelper.createElement("item");
				addChild(expireDateRow, "fieldexp", SerializationUtils.toJsonString(row.getFieldExp()));//NO、I18N
				addChild(expireDateRow, "filterset", SerializationUtils.toJsonString(row.getFilterSet()));//NO、I18N
				addChild(expireDateRows, expireDateRow);
			}
			addChild(root, expireDateRows);
		}
		return root;
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		VchExpireDate expireDate = new VchExpireDate();
		if (source == null) return expireDate;
		Element data = (Element)source;
		// An element with no children gives back a blank VchExpireDate instead of reading absent
		// type and name nodes.
		if(data.elements().size() == 0 ) {
			return expireDate;
		}
		String type = getElementText(data.element("type"));
		expireDate.setSourcetype(type);
		expireDate.setDateName(getElementText(data.element("name")));
		// Applies the same constant test as marshal to the element texts; otherwise the children
		// of daterows are read as formula rows.
		if ("fix".equalsIgnoreCase(type) 
				&& getElementText(data.element("date")) != null 
				 && StringUtils.isEmpty(getElementText(data.element("exp")))) {
			String date = getElementText(data.element("date"));
			expireDate.setConstDate(formatDate(date, "yyyy-MM-dd"));
		} else {
			Element daterows = data.element("daterows");
			List<Element> nodes = daterows.elements();
			for (Element node : nodes) {
				VchFormulaFilterSetRow row = new VchFormulaFilterSetRow();
				String fieldExpStr = node.elementText("fieldexp");//NO、I18N
				VchTplExpression fieldExp = new VchTplExpression();
				// An empty or missing fieldexp keeps a fresh VchTplExpression, so every row gets a
				// non-null field expression; filterset below follows the same rule.
				if(StringUtils.isNotEmpty(fieldExpStr)) {
					fieldExp = (VchTplExpression)SerializationUtils.fromJsonString(fieldExpStr,VchTplExpression.class);
				}
				row.setFieldExp(fieldExp);
				String filterSetStr = node.elementText("filterset");//NO、I18N
				VchTplExpression filterSet = new VchTplExpression();
				if(StringUtils.isNotEmpty(filterSetStr)) {
					filterSet = (VchTplExpression)SerializationUtils.fromJsonString(filterSetStr, VchTplExpression.class);
				}
				row.setFilterSet(filterSet);
				// Rows are appended to the list returned by getItems, in document order.
				expireDate.getItems().add(row);
			}
		}
		return expireDate;
	}

	@Override
	public String getType() {
		return "expiredate";
	}

}
