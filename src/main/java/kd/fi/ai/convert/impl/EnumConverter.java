/*
 * Converts an enum constant to and from an XML element with "class" and "value" children.
 * Unmarshal rebuilds the constant by loading the class by name and looking up the constant name.
 * It returns null instead of throwing for any missing or unknown part.
 */
package kd.fi.ai.convert.impl;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.Element;

/**
 * 枚举转换器：枚举类名写入class节点，枚举项名写入value节点
 *
 */
public class EnumConverter extends AbstractConverter {

	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		if (source != null) {
			// getDeclaringClass, unlike getClass, gives the enum type even for constants with
			// their own bodies, so valueOf can find them again.
			addChild(root, "class", ((Enum<?>) source).getDeclaringClass().getName());
			addChild(root, "value", ((Enum<?>) source).name());
		}
		return root;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		if (source == null)
			return null;
		Element data = (Element) source;
		String className = getElementText(data.element("class"));
		String value = getElementText(data.element("value"));
		// A missing class name or constant name yields null.
		if (StringUtils.isEmpty(className) || StringUtils.isEmpty(value))
			return null;
		try {
			// A class that cannot be loaded, a class that is not an enum, or an unknown constant
			// name each raise an exception caught below, giving null.
			return Enum.valueOf((Class<? extends Enum>) Class.forName(className), value);
		} catch (ClassNotFoundException | IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public String getType() {
		return "enum";
	}

}
