/*
 * Configuration item that pairs a description with an org type and a custom flag. The full
 * constructor passes id, number and name to BasePropModelCfg.
 */
package kd.fi.v2.fah.models;

import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;

/**
 * 映射值类型单据配置
 */
public class MappingValueTypeOrg extends BasePropModelCfg {
	/**
	 * 对应单据类型
	 */
	String orgtype;
	/**
	 * 默认映射类型
	 */
	Boolean isCustom;

	public MappingValueTypeOrg(String description, String orgtype) {
		this.description = description;
		this.orgtype = orgtype;
	}

	public MappingValueTypeOrg(Long id,String number, String name, String description, String orgtype, Boolean isCustom) {
		super(id,number,name);
		this.description = description;
		this.orgtype = orgtype;
		this.isCustom = isCustom;
	}

	public String getOrgtype() {
		return orgtype;
	}

	public void setOrgtype(String orgtype) {
		this.orgtype = orgtype;
	}

	/**
	 * A flag that was never set reads as FALSE, so callers can unbox the result without a null
	 * check.
	 */
	public Boolean isCustom() {
		if(isCustom==null) {
			return Boolean.FALSE;
		}
		return isCustom;
	}

	public void setCustom(Boolean custom) {
		isCustom = custom;
	}
}
