/*
 * Converts objects to dom4j XML elements and back, and gives subclasses shared helpers to read
 * child text, write child elements and look up records. A subclass calls marshal here first to
 * build a root element tagged with its getType value. It then appends children to the shared root
 * field through the addChild overloads. When reading, it fetches children by name with the
 * getElement helpers. marshal resets root on every call, so a subclass must finish filling root
 * before the same instance marshals again.
 */
package kd.fi.ai.convert.impl;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ai.convert.core.Converter;
import kd.fi.ai.convert.core.JDomB9Utils;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 对象转换和XML转换的基类。开发人员可通过继承该基类实现自定义对象转换。
 * 该基类提供了XML节点读写的公共工具方法。
 *
 *
 */
public abstract class AbstractConverter
    implements Converter
{
	/**
	 * Element built by the latest marshal call; subclasses append their children to it and return
	 * it.
	 */
	protected Element root = null;
    /**
     * 创建以field命名的根节点，并设置type属性。
     * 
     * @param field 根节点名称，为空时不创建根节点
     * @param source 需要被编码的对象
     * @param context 进行对象编码时需要的一些预置内容，如树形对象的遍历规则等。
     * @return 根节点
     */
    @Override
    public Object marshal(String field, Object source, MarshallingContext context)
    {
    	// Reset first so that a null field returns null rather than the element left over from the
    	// previous call.
    	root = null;
    	if(field != null) {
	    	root = DocumentHelper.createElement(field);
	    	// The type attribute carries getType, the same key that canConvert compares against.
	    	root.addAttribute("type", this.getType());   	
    	}
        return root;
    }

    /**
     * 根据名称在children里面拿到元素
     * 
     * @param children
     * @param name
     * @return element
     */
    protected Element getElementByName(List<Element> children, String name)
    {
        // Linear scan: the first child whose name matches wins, and null is returned when none
        // matches.
        for (Element element : children)
        {
            if (element.getName().equals(name))
            {
                return element;
            }
        }
        return null;
    }
    /**
     * 根据element拿到element的String
     * @param element
     * @return String
     */
    protected String getElementText(Element element)
    {
        return null != element ? element.getText() : null;
    }
    protected boolean getElementBoolean(Element element)
    {
        // A missing element gives false; otherwise Boolean.parseBoolean decides, so only the text
        // "true" in any letter case yields true.
        String text = null != element ? element.getText() : null;
        return text == null ? false : Boolean.parseBoolean(text);
    }
    /**
     * 根据名称在children里面拿到String
     * @param children
     * @param name
     * @return String
     */
    protected String getElementTextByName(List<Element> children, String name)
    {
        return getElementText(getElementByName(children, name));
    }
    protected String getElementTextByName(Element element, String name)
    {
        // This overload asks dom4j for the first direct child with that name and returns null if
        // there is none.
        return element.elementText(name);
    }
    /**
     * 获取并且转换成相应的对象
     * @param element
     * @param name
     * @param clazz
     * @return Object
     */
    protected <T> T getConvertObjectByName(Element element , String name ,Class clazz){
    	String data = getElementTextByName(element, name);
    	// An absent or empty child yields null without calling the JSON deserializer.
    	if(StringUtils.isEmpty(data)){
    		return null;
    	}
    	// The result is cast unchecked to the caller's T, so clazz and T must agree or a
    	// ClassCastException surfaces at the caller.
    	return (T) SerializationUtils.fromJsonString(data, clazz);
    }
    
    protected String getElementComboxByName(Element element , String name,UnmarshallingContext context){
        Element child = element.element(name);
        // A missing child gives an empty string rather than null; otherwise decoding is handed to
        // the context under the combo type.
        if(child==null){
            return "";
        }
        return (String) context.unmarshall("combo",child);
    }
    
    /** 添加一个节点*/
    protected void addChild(Element root, String name, String value)
    {
        JDomB9Utils.addChild(root, name, value);
    }
    
    /**
     * 添加一个节点
     * @param root
     * @param name
     * @param value
     */
    protected void addChild(Element root, String name ,int value){
    	 JDomB9Utils.addChild(root, name ,String.valueOf(value));
    }
    /** 添加一个Boolean类型的节点 */
	protected void addChild(Element root, String name ,boolean value){
		 // Booleans are written as "1" or "0", the same encoding used by changeBooleanToString and
		 // changeStringToBoolean.
		 JDomB9Utils.addChild(root, name ,value ? "1" : "0");
    }
	
	/**
     * 添加一个子节点
     * @param root
     * @param name
     * @param value
     */
    protected void addChild(Element root, String name ,Element value){
         // Wraps value in a new child called name, so the result is root/name/value rather than
         // root/value.
         Element child = JDomB9Utils.addChild(root, name );
    	 JDomB9Utils.addChild(child, value);
    }
	
	/**基础资料列表转换 公共方法**/
	public Object unmarshalBaseData(Object source, UnmarshallingContext context)
	{
		// Source must be an element holding type, id and number children; type names the entity to
		// query.
		Element element = (Element) source;
    	String type = element.elementText("type");
    	String id = element.elementText("id");
    	String number = element.elementText("number");
    	element.elementText("name");
    	
    	QFilter idFilter = new QFilter("id", QCP.equals, id);
    	QFilter numberFilter = new QFilter("number", QCP.equals, number);
    	idFilter.or(numberFilter);
    	
    	DynamicObject data = null;
    	try{
    		// The cached lookup matches on number only, and any failure is caught and treated as
    		// not found.
    		data = BusinessDataServiceHelper.loadSingleFromCache(type,"id", new QFilter[] {numberFilter });
    	}catch(Throwable tb){
    		
    	}
    	// Returns 0 when nothing is found, otherwise the record's id as a long.
    	return data == null ? 0 : data.getLong("id");
	}
	
    /** 添加一个子节点*/
    protected void addChild(Element root, Element value)
    {
    	JDomB9Utils.addChild(root, value);
    }
    
    public static String changeBooleanToString(Boolean b){
        // Unboxing means a null argument throws a NullPointerException.
        return b?"1":"0";
    }
    public static Boolean changeStringToBoolean(String s){
        // Only the exact string "1" is true; null, "0", "true" and anything else give false.
        return "1".equals(s);
    }

    @Override
    public boolean canConvert(String type)
    {
        return this.getType().equals(type);
    }

    public String formatDate(Date date, String ptn) {
        if(null==date) return null;
        // An empty pattern falls back to yyyy-MM-dd HH:mm:ss, and a new formatter is built on each
        // call.
        SimpleDateFormat format=null;
        if(StringUtils.isNotEmpty(ptn))
            format = new SimpleDateFormat(ptn);
        else
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);

    }
    public Date formatDate(String strDate, String ptn){
        if(StringUtils.isEmpty(strDate)) return null;
        SimpleDateFormat format=null;
        if(StringUtils.isNotEmpty(ptn))
            format = new SimpleDateFormat(ptn);
        else
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parsing with a ParsePosition returns null instead of throwing when the text does not
        // match the pattern.
        ParsePosition pos = new ParsePosition(0);
        return format.parse(strDate,pos);
    }
 

}
