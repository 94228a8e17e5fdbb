/*
 * Holds an ordered list of filter rows and turns it into a validation result, a readable
 * description and a combined condition expression. Both the description and the expression join
 * each row's own text with that row's logic symbol, but only between rows, so the last row's logic
 * is never used. check() walks the rows three times: bracket balance, logic symbols, then per-row
 * completeness. It collects every message instead of stopping at the first. The description is
 * built lazily in the default language on first read and then kept.
 */
package kd.fi.ai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.lang.Lang;

/**
 * 会计分录模板科目过滤设置对象
 *
 */
public class VchTplAcctFilter {
	
	/**
	 * Row order is significant: it is the order rows are joined in the description and the
	 * expression, and the order in which brackets are counted in check().
	 */
	private List<VchTplAcctFilterRow> filterRows = new ArrayList<VchTplAcctFilterRow>();
    private LocaleString description = new LocaleString();
	
    /**
     * 过滤设置行数据集合
     * @return List&lt;VchTplAcctFilterRow&gt; 过滤设置行数据集合
     */
    @CollectionPropertyAttribute(collectionItemPropertyType = VchTplAcctFilterRow.class)  
    public List<VchTplAcctFilterRow> getFilterRows() {
		return filterRows;
	}

    /**
     * 设置过滤设置行数据集合
     * @param filterRows 过滤设置行数据集合
     */
	public void setFilterRows(List<VchTplAcctFilterRow> filterRows) {
		this.filterRows = filterRows;
	}
    
    /**
     * 描述信息
     * @return LocaleString 描述信息
     */
    @SimplePropertyAttribute
    public LocaleString getDescription() {
        //初始化描述信息
        String defLangDesc = description.getItem(Lang.defaultLang().toString());
        // Text is built only when the default-language text is blank, so once set it is not
        // rebuilt from later row changes. Example: rows with descriptions "A" (logic "AND") and
        // "B" give "A AND B".
        if (StringUtils.isBlank(defLangDesc))
        {
            int seq = 1;
            StringBuilder sBuilder = new StringBuilder();
            for (VchTplAcctFilterRow row : filterRows)
            {
                sBuilder.append(row.getDescription());
                // seq runs from 1 to n, and the logic symbol is appended only while seq is below
                // the size, so n rows get n-1 joiners.
                if (seq < filterRows.size()) sBuilder.append(' ').append(row.getLogic()).append(' ');
                seq++;
            }
            description.setItem(Lang.defaultLang().toString(), sBuilder.toString());
        }
        return description;
    }
    
    /**
     * 设置描述信息
     * @param description 描述信息
     */
    public void setDescription(LocaleString description) {
        this.description = description;
    }
    
    /**
     * 检查项
     * @return VchTplAcctFilterCheckResult 检查结果
     */
    public VchTplAcctFilterCheckResult check() {
    	VchTplAcctFilterCheckResult checkResult = new VchTplAcctFilterCheckResult();
    	StringBuilder sb = new StringBuilder();
    	// Running count of open brackets: each row adds the full length of its left string and
    	// subtracts the full length of its right string, so a left value of "((" counts as 2.
    	int leftBracketCount = 0;
    	int rowIndex=1;
    	while(rowIndex <= filterRows.size()) {
    		VchTplAcctFilterRow row = filterRows.get(rowIndex - 1);
    		if (!StringUtils.isBlank(row.getLeft())) leftBracketCount += row.getLeft().length();
    		if (!StringUtils.isBlank(row.getRight())) leftBracketCount -= row.getRight().length();
    		//出现多余的右括号“)”则提示
    		if (leftBracketCount < 0) {
    			checkResult.setPass(false);
    			sb.append(String.format(ResManager.loadKDString("左括号与右括号不匹配，第“%1$s”行存在多余的右括号“)”，请重新设置。", "VchTplAcctFilter_0", "fi-ai-common", new Object[0]), row.getSeq()));
    			sb.append("\r\n");
    		}
    		rowIndex++;
    	}
    	
    	// A positive count left after all rows gives one message carrying the number of unclosed
    	// brackets. Example: left "((" on row 1 and right ")" on row 3 leave 1.
    	if (leftBracketCount > 0) {
			checkResult.setPass(false);
			sb.append(String.format(ResManager.loadKDString("左括号与右括号不匹配，存在%1$s个多余的左括号“(”，请重新设置。", "VchTplAcctFilter_1", "fi-ai-common", new Object[0]), leftBracketCount));
			sb.append("\r\n");
		}
    	
    	rowIndex = 1;
    	// The bound is strict, so the last row may have a blank logic symbol, matching the joins
    	// in getDescription and getExpression.
    	while(rowIndex < filterRows.size()) {
    		VchTplAcctFilterRow row = filterRows.get(rowIndex - 1);
    		if(StringUtils.isBlank(row.getLogic())){
    			checkResult.setPass(false);
    			sb.append(String.format(ResManager.loadKDString("第“%1$s”行，缺少逻辑符号。", "VchTplAcctFilter_2", "fi-ai-common", new Object[0]), row.getSeq()));
    			sb.append("\r\n");
    		}
    		rowIndex++;
    	}
    	
    	rowIndex = 1;
    	while(rowIndex <= filterRows.size()) {
			VchTplAcctFilterRow row = filterRows.get(rowIndex - 1);
			// Only the first missing item in each row is reported, checked in the order factor,
			// compare symbol, value. The value may be blank only when the compare symbol is
			// "@null" or "@notnull", matched ignoring case.
			if(StringUtils.isBlank(row.getSrcEntityNumber())){
				checkResult.setPass(false);
				sb.append(String.format(ResManager.loadKDString("第“%1$s”行，未设置影响因素。", "VchTplAcctFilter_3", "fi-ai-common", new Object[0]), row.getSeq()));
    			sb.append("\r\n");
			} else if(StringUtils.isBlank(row.getCompare())){
				checkResult.setPass(false);
				sb.append(String.format(ResManager.loadKDString("第“%1$s”行，未选择比较符号。", "VchTplAcctFilter_4", "fi-ai-common", new Object[0]), row.getSeq()));
    			sb.append("\r\n");
			} else if(StringUtils.isBlank(row.getValue()) && !row.getCompare().equalsIgnoreCase("@null") && !row.getCompare().equalsIgnoreCase("@notnull")){
				checkResult.setPass(false);
				sb.append(String.format(ResManager.loadKDString("第“%1$s”行，未设置比较值。", "VchTplAcctFilter_5", "fi-ai-common", new Object[0]), row.getSeq()));
    			sb.append("\r\n");
			}
			rowIndex++;
		}
    	// Each message ends with CRLF; pass is only ever set to false here, never back to true.
    	checkResult.setMessage(sb.toString());
    	return checkResult;
    }
    
    /**
     * 公式表达式
     * @param factorMaps 影响因素映射
     * @return String 公式表达式
     */
    public String getExpression(List<VchTplAcctFactorMap> factorMaps) {
    	// Factor maps are indexed by their factor key; if two entries share a factor, the later
    	// one wins.
    	Map<String, VchTplAcctFactorMap> maps = new HashMap<String, VchTplAcctFactorMap>(factorMaps.size());
    	for (VchTplAcctFactorMap map : factorMaps)
    	{
    		maps.put(map.getFactor(), map);
    	}
    	
    	int seq=1;
        StringBuilder sBuilder = new StringBuilder();
        
        for (VchTplAcctFilterRow row : filterRows)
        {
            // Each row resolves its own field key and mapping id against this map.
            sBuilder.append(row.getExpression(maps));
            if (seq < filterRows.size()) sBuilder.append(' ').append(row.getLogic()).append(' ');
            seq++;
        }
        return sBuilder.toString();
    }
	
}
