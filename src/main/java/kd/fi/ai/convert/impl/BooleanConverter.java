/*
 * Stores a boolean as a "value" child holding "1" or "0" and reads it back, treating null as
 * false.
 */
package kd.fi.ai.convert.impl;

import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.Element;

/**
 * 布尔转换器
 *
 */
public class BooleanConverter extends AbstractConverter {

	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		
		boolean value =  source == null?false:(boolean)source;
		addChild(root, "value", value ? "1" : "0");
		return root;
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		if (source == null)
			return Boolean.FALSE;

		Element data = (Element) source;

		// Only the exact text "1" gives true; "0", any other text or a missing value gives false.
		String text = getElementText(data.element("value"));
		return "1".equals(text);
	}

	@Override
	public String getType() {
		return "boolean";
	}

}
