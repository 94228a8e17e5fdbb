/*
 * Unmarshalling contract: rebuilds an object from a source, by type lookup or by an explicit
 * converter.
 */
package kd.fi.ai.convert.core;

public interface UnmarshallingContext extends IConverterPropertyContainer{
	public Object unmarshall(String type,Object reader);
	public Object unmarshall(String type,Object reader,Converter convertor);
}
