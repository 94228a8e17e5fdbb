package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 会计分录模板科目映射设置对象
 *
 */
public class VchTplAccts implements Serializable {
	
	private static final long serialVersionUID = 1128540002104372649L;
	
	/**
	 * Manual input is held as the string "0" by default, not as a boolean.
	 */
	private String handinput = "0";
	/**
	 * Unlike the other strings, the source type has no default and is null until set.
	 */
	private String sourcetype;
	/**
	 * The constant and mapping ids default to 0.
	 */
	private long constid = 0;
	private long mappingid = 0;
	private String acctName = "";
	private String acctNumber ="";
	private String exp = "";
	
	/**
	 * Lists and nested objects start non-null, so their getters return null only after a setter is
	 * passed null.
	 */
	private List<VchTplAcct> accts = new ArrayList<VchTplAcct>();
	private List<VchTplAcctFactorMap> factorMaps = new ArrayList<VchTplAcctFactorMap>();
	
	//取值规则
    private VchTplAcccounts vchTplAcccounts = new VchTplAcccounts();
    //凭证模板科目的辅助项映射方案
    private long flexMappingId = 0L;
    //凭证模板科目辅助项模板规则 
    private VchFlexMappingItem flexMappingItem = new VchFlexMappingItem();
	
	/**
	 * 科目数据集合
	 * @return List&lt;VchTplAcct&gt; 科目数据集合
	 */
    @CollectionPropertyAttribute(collectionItemPropertyType = VchTplAcct.class)  
    public List<VchTplAcct> getAccts() {
		return accts;
	}
	/**
	 * 设置科目数据集合
	 * @param accts 科目数据集合
	 */
	public void setAccts(List<VchTplAcct> accts) {
		// Stores the caller's list itself, so later changes by the caller show through here.
		this.accts = accts;
	}
    
	/**
	 * 影响因素映射配置数据集合
	 * @return List&lt;VchTplAcctFactorMap&gt; 影响因素映射配置数据集合
	 */
    @CollectionPropertyAttribute(collectionItemPropertyType = VchTplAcctFactorMap.class)  
    public List<VchTplAcctFactorMap> getFactorMaps() {
		return factorMaps;
	}
	/**
	 * 设置影响因素映射配置数据集合
	 * @param factorMaps 影响因素映射配置数据集合
	 */
	public void setFactorMaps(List<VchTplAcctFactorMap> factorMaps) {
		this.factorMaps = factorMaps;
	}
	
	/**
	 * 来源类型
	 * @return String 来源类型
	 */
	@SimplePropertyAttribute
	public String getSourcetype() {
		return sourcetype;
	}
	/**
	 * 设置来源类型
	 * @param sourcetype 来源类型
	 */
	public void setSourcetype(String sourcetype) {
		this.sourcetype = sourcetype;
	}
	/**
	 * 常量ID
	 * @return long 常量ID
	 */
	@SimplePropertyAttribute
	public long getConstid() {
		return constid;
	}
	/**
	 * 设置常量ID
	 * @param constid 常量ID
	 */
	public void setConstid(long constid) {
		this.constid = constid;
	}
	/**
	 * 映射ID
	 * @return long 映射ID
	 */
	@SimplePropertyAttribute
	public long getMappingid() {
		return mappingid;
	}
	/**
	 * 设置映射ID
	 * @param mappingid 映射ID
	 */
	public void setMappingid(long mappingid) {
		this.mappingid = mappingid;
	}
	/**
	 * 科目名称
	 * @return String 科目名称
	 */
	@SimplePropertyAttribute
	public String getAcctName() {
		return acctName;
	}
	/**
	 * 设置科目名称
	 * @param acctName 科目名称
	 */
	public void setAcctName(String acctName) {
		this.acctName = acctName;
	}
	
	/**
	 * 触发表达式
	 * @return String 触发表达式
	 */
	@SimplePropertyAttribute
	public String getExp() {
		return exp;
	}

	/**
	 * 设置触发表达式
	 * @param exp 触发表达式
	 */
	public void setExp(String exp) {
		this.exp = exp;
	}

	/**
	 * 手工输入
	 * @return String 手工输入
	 */
	@SimplePropertyAttribute
	public String getHandinput() {
		return handinput;
	}
	/**
	 * 设置手工输入
	 * @param handinput 手工输入
	 */
	public void setHandinput(String handinput) {
		this.handinput = handinput;
	}
	
	/**
	 * 科目编码
	 * @return String 科目编码
	 */
	@SimplePropertyAttribute
	public String getAcctNumber() {
		return acctNumber;
	}
	/**
	 * 设置科目编码
	 * @param acctNumber 科目编码
	 */
	public void setAcctNumber(String acctNumber) {
		this.acctNumber = acctNumber;
	}
	/**
     * 取值规则
     * @return VchTplAcccounts 取值规则
     */
    @ComplexPropertyAttribute
    public VchTplAcccounts getVchTplAcccounts() {
        // Returns the held object itself, so callers edit these rules in place.
        return vchTplAcccounts;
    }
    
    /**
     * 设置取值规则
     * @param vchTplAcccounts 取值规则
     */
    public void setVchTplAcccounts(VchTplAcccounts vchTplAcccounts) {
        this.vchTplAcccounts = vchTplAcccounts;
    }

    /**
     * 科目的辅助项映射方案
     * @return long 科目的辅助项映射方案
     */
    @SimplePropertyAttribute
    public long getFlexMappingId() {
        return flexMappingId;
    }

    /**
     * 设置科目的辅助项映射方案
     * @param flexMappingId 科目的辅助项映射方案
     */
    public void setFlexMappingId(long flexMappingId) {
        this.flexMappingId = flexMappingId;
    }

    /**
     * 科目辅助项模板规则 
     * @return VchFlexMappingItem 科目辅助项模板规则 
     */
    @ComplexPropertyAttribute
    public VchFlexMappingItem getFlexMappingItem() {
        return flexMappingItem;
    }

    /**
     * 设置科目辅助项模板规则 
     * @param flexMappingItem 科目辅助项模板规则
     */
    public void setFlexMappingItem(VchFlexMappingItem flexMappingItem) {
        this.flexMappingItem = flexMappingItem;
    }
	
}
