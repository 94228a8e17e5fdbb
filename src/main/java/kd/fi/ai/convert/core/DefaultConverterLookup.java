/*
 * Keeps converters in a list and returns the first one that accepts a type name.
 */
package kd.fi.ai.convert.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换器注册表及按类型查找转换器
 */
public class DefaultConverterLookup implements ConverterLookup, ConverterRegistry {

	private final List<Converter> converters = new ArrayList<>();

	@Override
	public void registerConverter(Converter converter) {
		// Inserts at the front, so the converter registered last is checked first and takes over a
		// type that an earlier converter also accepts.
		converters.add(0, converter);
	}

	@Override
	public Converter lookupConverterForType(String type) {
		for (Converter converter : converters) {
			if (converter.canConvert(type)) {
				return converter;
			}
		}
		// No converter accepts the type.
		return null;
	}
}
