/*
 * Serializable bean for a main-table data mapping whose getters carry SimplePropertyAttribute,
 * declaring each value as a simple property to the kd.bos data-entity layer, while the setters
 * only assign.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 主表型数据
 */

public class VchMainDataMapping implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 7670899320590898666L;
	/**
	 * 数据标识
	 */
	private String factorkey = "";
	/**
	 * 数据源名称
	 */
	private String factorsource = "";
	/**
	 * 是否字段
	 */
	private boolean isField;
	/**
	 * 公式key
	 */
	private String expkey = "";
	/**
	 * 公式数据库标识
	 */
	private String expdescentity = "";

	@SimplePropertyAttribute
	public String getFactorkey() {
		return factorkey;
	}

	public void setFactorkey(String factorkey) {
		this.factorkey = factorkey;
	}

	@SimplePropertyAttribute
	public String getFactorsource() {
		return factorsource;
	}

	public void setFactorsource(String factorsource) {
		this.factorsource = factorsource;
	}

	/**
	 * Bean naming turns isField/setField into a boolean property called field.
	 */
	@SimplePropertyAttribute
	public boolean isField() {
		return isField;
	}

	public void setField(boolean isField) {
		this.isField = isField;
	}

	@SimplePropertyAttribute
	public String getExpkey() {
		return expkey;
	}

	public void setExpkey(String expkey) {
		this.expkey = expkey;
	}

	@SimplePropertyAttribute
	public String getExpdescentity() {
		return expdescentity;
	}

	public void setExpdescentity(String expdescentity) {
		this.expdescentity = expdescentity;
	}

}
