/*
 * Two-way converter contract: marshal builds output from an object, and unmarshal rebuilds an
 * object, each given a context it can delegate through.
 */
package kd.fi.ai.convert.core;

/**
 * 数据转换器
 */
public interface Converter {
	
	String getType();
	boolean canConvert(String type);
	Object marshal(String type,Object original,MarshallingContext context);
	Object unmarshal(Object root, UnmarshallingContext context);
	
}
