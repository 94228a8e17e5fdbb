/*
 * Converts a reference to an account book type record. marshal takes an id, loads the record from
 * bd_accountbookstype and writes its type, id, number and name as children. unmarshal finds the
 * record by number and returns its id as a long, or 0 if none is found.
 */
package kd.fi.ai.convert.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.Element;

public class AccountBookTypeConverter extends AbstractConverter {

    @Override
    public Object marshal(String field, Object source, MarshallingContext context)
    {
    	super.marshal(field, source, context);
        // 如果Source为空则直接返回根节点
        if(source == null) {
            return root;
        }
       
        // The source may be any object whose string form is the record id.
        String id = String.valueOf(source);
        DynamicObject bookType = null;
        try{
        	bookType = BusinessDataServiceHelper.loadSingle(id, this.getType(),  "id,number,name");
        }catch(Throwable tb){
        	// A failed load returns root with no children.
        	return root;
        }
        
        addChild(root, "type" , this.getType());
        addChild(root, "id" , id);
        addChild(root, "number" , bookType.getString("number"));
        addChild(root, "name" , bookType.getString("name"));
        return root;
    }

    @Override
    public Object unmarshal(Object source, UnmarshallingContext context)
    {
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
    		// Only number is used in the cached lookup; exceptions are ignored, so a failure reads
    		// as not found and gives 0.
    		data = BusinessDataServiceHelper.loadSingleFromCache(type,"id", new QFilter[] {numberFilter });
    	}catch(Throwable tb){
    		
    	}
    	return data == null ? 0 : data.getLong("id");
    }

    @Override
    public String getType() {
        // This value is both the root's type attribute and the entity name used to load the record
        // in marshal.
        return "bd_accountbookstype";
    }


}
