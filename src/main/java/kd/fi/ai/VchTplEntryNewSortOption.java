/*
 * Holds eight independent flags, four for a first sort rule and four for a second. Each one picks
 * debit-before-credit, source bill number, account code or template entry order. toString renders
 * the chosen flags as text. The accessors here carry no property annotations.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

/**
 * 分录排序选项
 *
 */
public class VchTplEntryNewSortOption implements Serializable{
	
	private static final long serialVersionUID = 1L;


	/** 第一排序规则**/
	/**先借后贷**/
	private boolean firstOrder1=false;
	/**源单编号**/
	private boolean firstOrder2=false;
	/**科目编码**/
	private boolean firstOrder3=false;
	/**模板分录**/
	private boolean firstOrder4=false;
	/** 第二排序规则由上至下**/
	/**先借后贷**/
	private boolean secondOrder1=false;
	/**源单编号**/
	private boolean secondOrder2=false;
	/**科目编码**/
	private boolean secondOrder3=false;
	/**模板分录**/
	private boolean secondOrder4=false;
	

	public boolean isFirstOrder1() {
		return firstOrder1;
	}
	public void setFirstOrder1(boolean firstOrder1) {
		this.firstOrder1 = firstOrder1;
	}
	public boolean isFirstOrder2() {
		return firstOrder2;
	}
	public void setFirstOrder2(boolean firstOrder2) {
		this.firstOrder2 = firstOrder2;
	}
	public boolean isFirstOrder3() {
		return firstOrder3;
	}
	public void setFirstOrder3(boolean firstOrder3) {
		this.firstOrder3 = firstOrder3;
	}
	public boolean isFirstOrder4() {
		return firstOrder4;
	}
	public void setFirstOrder4(boolean firstOrder4) {
		this.firstOrder4 = firstOrder4;
	}
	public boolean isSecondOrder1() {
		return secondOrder1;
	}
	public void setSecondOrder1(boolean secondOrder1) {
		this.secondOrder1 = secondOrder1;
	}
	public boolean isSecondOrder2() {
		return secondOrder2;
	}
	public void setSecondOrder2(boolean secondOrder2) {
		this.secondOrder2 = secondOrder2;
	}
	public boolean isSecondOrder3() {
		return secondOrder3;
	}
	public void setSecondOrder3(boolean secondOrder3) {
		this.secondOrder3 = secondOrder3;
	}
	public boolean isSecondOrder4() {
		return secondOrder4;
	}
	public void setSecondOrder4(boolean secondOrder4) {
		this.secondOrder4 = secondOrder4;
	}
	@Override
	public String toString() {
		// First-rule labels are appended with no separator, and second-rule labels each with a
		// leading "+", in fixed flag order. With the default texts, firstOrder1 and secondOrder3
		// give "先借后贷+科目编码". firstOrder1 and firstOrder3 give "先借后贷科目编码", run together. Setting
		// only second-rule flags yields a string starting with "+". Nothing stops several flags of
		// one rule being set at once.
		String str="";		
		if (this.firstOrder1) {
			String desc=ResManager.loadKDString("先借后贷","VchTplEntryNewSortOption_0","fi-ai-common");
			str+= desc;
		}
		if (this.firstOrder2) {
			String desc=ResManager.loadKDString("源单编号","VchTplEntryNewSortOption_1","fi-ai-common");
			str+= desc;
		}
		if (this.firstOrder3) {
			String desc=ResManager.loadKDString("科目编码","VchTplEntryNewSortOption_2","fi-ai-common");
			str+= desc;
		}
		if (this.firstOrder4) {
			String desc=ResManager.loadKDString("模板分录","VchTplEntryNewSortOption_3","fi-ai-common");
			str+= desc;
		}
		if (this.secondOrder1) {
			String desc=ResManager.loadKDString("先借后贷","VchTplEntryNewSortOption_0","fi-ai-common");
			str+= "+" + desc;
		}
		if (this.secondOrder2) {
			String desc=ResManager.loadKDString("源单编号","VchTplEntryNewSortOption_1","fi-ai-common");
			str+= "+" +desc;
		}
		if (this.secondOrder3) {
			String desc=ResManager.loadKDString("科目编码","VchTplEntryNewSortOption_2","fi-ai-common");
			str+= "+" +desc;
		}
		if (this.secondOrder4) {
			String desc=ResManager.loadKDString("模板分录","VchTplEntryNewSortOption_3","fi-ai-common");
			str+= "+" +desc;
		}
		return str;
	}
	
}
