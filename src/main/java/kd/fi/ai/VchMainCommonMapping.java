/*
 * Serializable bean describing how one main-table field maps to a data source or formula, with no
 * property annotations on its accessors.
 */
package kd.fi.ai;

import java.io.Serializable;

/**
 * 主表型数据映射关系
 *
 */
public class VchMainCommonMapping implements Serializable{
	/**
	 * Fixed so previously serialized instances still deserialize; changing it breaks that.
	 */
	private static final long serialVersionUID = -1257860243902346448L;
	/**
	 * 字段标识
	 */
	private String factorkey = "";
	/**
	 * 字段数据源名称
	 */
	private String factorsource = "";
	/**
	 * 是否必填项
	 */
	private boolean isrequir;
	/**
	 * 是否字段
	 */
	private boolean isField;
	/**
	 * 公式标识
	 */
	private String expkey = "";
	/**
	 * 公式数据库标识
	 */
	private String expdescentity = "";
	public String getFactorkey() {
		return factorkey;
	}
	public void setFactorkey(String factorkey) {
		this.factorkey = factorkey;
	}
	public String getFactorsource() {
		return factorsource;
	}
	public void setFactorsource(String factorsource) {
		this.factorsource = factorsource;
	}
	public boolean isIsrequir() {
		return isrequir;
	}
	public void setIsrequir(boolean isrequir) {
		this.isrequir = isrequir;
	}
	public String getExpkey() {
		return expkey;
	}
	public void setExpkey(String expkey) {
		this.expkey = expkey;
	}
	public String getExpdescentity() {
		return expdescentity;
	}
	public void setExpdescentity(String expdescentity) {
		this.expdescentity = expdescentity;
	}
	/**
	 * The isField/setField pair exposes this as a boolean bean property named field.
	 */
	public boolean isField() {
		return isField;
	}
	public void setField(boolean isField) {
		this.isField = isField;
	}

}
