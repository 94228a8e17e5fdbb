/*
 * Marshalling context that finds a converter by the real key and passes that converter the
 * separate type argument plus itself. This lets a converter marshal nested values through the same
 * context and its shared properties. With no converter the result is null.
 */
package kd.fi.ai.convert.core;

public class DefaultMarshaller extends ConverterPropertyContainer implements MarshallingContext {
	private ConverterLookup converterLookup;
	
	public DefaultMarshaller(ConverterLookup converterLookup) {
		this.converterLookup = converterLookup;
	}

	@Override
	public Object marshall(String type, String real, Object object) {
		// XMLStream passes null as type and the converter key as real, so lookup uses real while
		// marshal receives a null type.
		final Converter convertor = converterLookup.lookupConverterForType(null==real?null:real);
		if(null != convertor){
			return convertor.marshal(type,object,this);
		}
		return null;
	}
	public Object marshall(String type,String real,Object original,Converter convertor){
		if(null != convertor){
			return convertor.marshal(type,original,this);
		}
		return null;
	}
}
