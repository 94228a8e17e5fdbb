/*
 * Unmarshalling context that picks the converter for a type key and lets it rebuild an object from
 * the given source. From XMLStream that source is a dom4j Element.
 */
package kd.fi.ai.convert.core;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class DefaultUnmarshaller extends ConverterPropertyContainer implements
		UnmarshallingContext {
	private final static Log log = LogFactory
			.getLog(DefaultUnmarshaller.class);
	private ConverterLookup converterLookup;

	public DefaultUnmarshaller(ConverterLookup converterLookup) {
		this.converterLookup = converterLookup;
	}

	@Override
	public Object unmarshall(String type, Object object) {
		// Null input, a null type, or a type with no registered converter all yield null; the last
		// two are also logged.
		if (null == object)
			return null;
		if (null != type) {
			final Converter convertor = converterLookup
					.lookupConverterForType(type);
			
			if (null != convertor) {
				return convertor.unmarshal(object, this);
			}else{
				log.error("但找不到对应的转换器:"+type);
			}
		} else {
			log.error("未知的类["+object+"]。");
			return null;
		}
		return null;
	}

	public Object unmarshall(String type, Object object, Converter convertor) {
		if (null != convertor) {
			return convertor.unmarshal(object, this);
		}
		return null;
	}
}
