/*
 * Stores a single choice value as the text of a value child and reads it back, using an empty
 * string for a null source or a missing value.
 */
package kd.fi.ai.convert.impl;

import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.Element;

/**
 * 单选/下拉（combo）值转换器：值按文本写入value节点
 *
 */
public class RadioConverter extends AbstractConverter {

	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		// Any non-null value is stored through toString.
		addChild(root, "value", source == null ? "" : source.toString());
		return root;
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		if (source == null)
			return "";
		String text = getElementText(((Element) source).element("value"));
		return text == null ? "" : text;
	}

	@Override
	public String getType() {
		return "combo";
	}

}
