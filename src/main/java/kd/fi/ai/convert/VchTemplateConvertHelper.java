/*
 * Static entry points that turn a voucher template DynamicObject into an XML string and back. Both
 * directions delegate to one lazily created XMLStream, and the type string picks the converter
 * used.
 */
package kd.fi.ai.convert;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.ai.convert.core.XMLStream;

/**
 * 凭证模板转换帮助类
 */
public class VchTemplateConvertHelper {

    private static XMLStream xmlStream = null;

    /**
     * 将凭证模板对象转换成xml数据
     */
    public static String convertToXML(final String type, final DynamicObject template){
        return getXMLStream().toXMLString(type, template);
    }



    /**
     * 将xml数据按类型还原成对象
     */
    public static Object formatXML(final String type, final String docXML) {
        // A null docXML gives null. Otherwise the text is parsed as UTF-8 XML and its root element
        // is unmarshalled with the converter for type.
        return getXMLStream().fromXML(type, docXML);
    }

    private static XMLStream getXMLStream(){
        if(null == xmlStream){
            xmlStream = new XMLStream();
        }
        return xmlStream;
    }

}
