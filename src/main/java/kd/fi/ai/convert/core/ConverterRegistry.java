package kd.fi.ai.convert.core;

/**
 * 转换器注册表
 */
public interface ConverterRegistry {
	/**
	 * 注册转换器
	 */
	void registerConverter(Converter converter);
}
