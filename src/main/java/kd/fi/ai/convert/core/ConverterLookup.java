/*
 * Resolves a type key to the converter that handles it.
 */
package kd.fi.ai.convert.core;

public interface ConverterLookup {
	/**
	 * 获取类型对应的转换器
	 */
	Converter lookupConverterForType(String type);
}
