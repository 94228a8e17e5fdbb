/*
 * Holds an ordered list of filter rows, each carrying a field expression, and renders them as one
 * slash-separated description. All three getDescriptionString variants share one loop: they pick a
 * text for each row, skip rows whose text is empty, and join the rest with '/'. The no-argument
 * form reads the expression's description or its translation text. The two overloads pass both
 * texts to BuildTree.multiLangDesc, together with a lambda that translates the formula against an
 * entity number or a MainEntityType.
 */
package kd.fi.ai;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.fi.ai.util.BuildTree;

/**
 * 公式过滤器
 */
public class VchFormulaFilterset {
	/**
	 * Starts as an empty list, so a new instance describes as the empty string.
	 */
	private List<VchFormulaFilterSetRow> items = new ArrayList<>();

	@CollectionPropertyAttribute(collectionItemPropertyType=VchFormulaFilterSetRow.class)
	public List<VchFormulaFilterSetRow> getItems() {
		return items;
	}

	/**
	 * Keeps the passed list itself rather than a copy, and it must not be null because each
	 * getDescriptionString iterates it.
	 */
	public void setItems(List<VchFormulaFilterSetRow> filterset) {
		this.items = filterset;
	}
	
	/**
	 * 取字符串形式描述
	 */
	public String getDescriptionString() {
		
		StringBuilder sBuilder =new StringBuilder();
		int i = 0;
	    // The counter i counts appended texts, not rows, so skipped rows leave no stray slash: the
	    // texts "A", empty and "B" give "A/B".
	    for(VchFormulaFilterSetRow vchTempGrp :items) {
	    	VchTplExpression fieldExp = vchTempGrp.getFieldExp();
	    	if(null == fieldExp) {
	    		continue;
	    	}
	    	String desp = fieldExp.getDescription().toString();
	    	// A description that is only whitespace falls back to the translation text.
	    	if(StringUtils.isBlank(desp)) {
	    		desp = fieldExp.getExprTran();
	    	}
	    	if(StringUtils.isEmpty(desp)) {
	    		continue;
	    	}
    		if(i > 0 ) {
    			sBuilder.append('/');
    		}
    		sBuilder.append(desp);
    		i++;
    	}
	    
		return sBuilder.toString();
	}
	
	/**
	 * 取字符串形式描述
	 */
	public String getDescriptionString(String entityNumber,boolean isEvent) {
		
		StringBuilder sBuilder =new StringBuilder();
		int i = 0;
	    for(VchFormulaFilterSetRow vchTempGrp :items) {
	    	VchTplExpression fieldExp = vchTempGrp.getFieldExp();
	    	String desc = BuildTree.multiLangDesc(fieldExp.getDescription().toString(), 
	    			fieldExp.getExprTran(), () -> BuildTree.tranVchTplFormula(fieldExp,entityNumber,isEvent));
	    	
	    	if(StringUtils.isEmpty(desc)) {
	    		continue;
	    	}
	    	
    		if(i > 0 ) {
    			sBuilder.append('/');
    		}
    		sBuilder.append(desc);
    		i++;
    	}
	    
		return sBuilder.toString();
	}
	
	/**
	 * 取字符串形式描述
	 */
	public String getDescriptionString(MainEntityType mainType) {
		
		StringBuilder sBuilder =new StringBuilder();
		int i = 0;
	    for(VchFormulaFilterSetRow vchTempGrp :items) {
	    	VchTplExpression fieldExp = vchTempGrp.getFieldExp();
	    	
	    	String desc = BuildTree.multiLangDesc(fieldExp.getDescription().toString(), 
	    			fieldExp.getExprTran(), () -> BuildTree.tranVchTplFormula(fieldExp,mainType));
	    	if(StringUtils.isEmpty(desc)) {
	    		continue;
	    	}
	    	
    		if(i > 0 ) {
    			sBuilder.append('/');
    		}
    		sBuilder.append(desc);
    		i++;
    	}
	    
		return sBuilder.toString();
	}
}
