/*
 * Marshalling contract: converts an object with a converter found from real, or with one passed in
 * directly.
 */
package kd.fi.ai.convert.core;

public interface MarshallingContext extends IConverterPropertyContainer {
	public Object marshall(String type, String real, Object original);
	public Object marshall(String type, String real, Object original,Converter convertor);
}
