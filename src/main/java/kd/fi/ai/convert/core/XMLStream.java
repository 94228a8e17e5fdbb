/*
 * XML facade over the DefaultStream singleton. toXMLString marshals an object with the converter
 * for type and prints the resulting Element as a UTF-8 document. fromXML parses text and
 * unmarshals its root element with the same type key.
 */
package kd.fi.ai.convert.core;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XMLStream {
	public String toXMLString(String type, Object object) {
		final Element rootElement = toXML(type,object);
		// A null marshalling result gives null instead of a string.
		return (null == rootElement ? null : JDomB9Utils.doc2StrUTF8(DocumentHelper.createDocument(rootElement)));
	}

	public Element toXML(String type,Object object){
		Object result = DefaultStream.getInstance().getMarshallingContext().marshall(null, type, object);
		// The cast requires the converter to return an Element; any other non-null result throws
		// ClassCastException.
		return (Element) result;
	}
	
	public Object fromXML(String type,String docXML){
		if(null == docXML){
			return null;
		}
		// Non-null text yields either a parsed document or a KDBizException from str2DocUTF8.
		return fromXML(type,JDomB9Utils.str2DocUTF8(docXML).getRootElement());
	}
	
	public Object fromXML(String type,Element element){
		if(null == element){
			return null;
		}
		return DefaultStream.getInstance().getUnmarshallingContext().unmarshall(type, element);
	}
}
