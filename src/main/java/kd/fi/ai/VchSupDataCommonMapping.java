/*
 * Serializable bean for a sub-table field mapping that carries the same values as the main-table
 * common mapping under sup-prefixed names, with no property annotations on its accessors.
 */
package kd.fi.ai;

import java.io.Serializable;

/**
 * 子表型数据
 */
public class VchSupDataCommonMapping implements Serializable{
	/**
	 * Fixed serial version; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -8040182439150088062L;
	/**
	 * 字段标识
	 */
	private String supFactorkey = "";
	/**
	 * 字段源数据名称
	 */
	private String supFctorsource = "";
	/**
	 * 是否必填项
	 */
	private boolean supIsrequir;
	/**
	 * 公式标识
	 */
	private String supExpkey = "";
	/**
	 * 公式数据库标识
	 */
	private String supExpdescentity = "";
	/**
	 * 是否是字段
	 */
	private boolean isField;
	public String getSupFactorkey() {
		return supFactorkey;
	}
	public void setSupFactorkey(String supFactorkey) {
		this.supFactorkey = supFactorkey;
	}
	/**
	 * The bean property name is supFctorsource, matching the field, so any code that looks it up
	 * by name must use that spelling.
	 */
	public String getSupFctorsource() {
		return supFctorsource;
	}
	public void setSupFctorsource(String supFctorsource) {
		this.supFctorsource = supFctorsource;
	}
	public boolean isSupIsrequir() {
		return supIsrequir;
	}
	public void setSupIsrequir(boolean supIsrequir) {
		this.supIsrequir = supIsrequir;
	}
	public String getSupExpkey() {
		return supExpkey;
	}
	public void setSupExpkey(String supExpkey) {
		this.supExpkey = supExpkey;
	}
	public String getSupExpdescentity() {
		return supExpdescentity;
	}
	public void setSupExpdescentity(String supExpdescentity) {
		this.supExpdescentity = supExpdescentity;
	}
	public boolean isField() {
		return isField;
	}
	public void setField(boolean isField) {
		this.isField = isField;
	}

}
