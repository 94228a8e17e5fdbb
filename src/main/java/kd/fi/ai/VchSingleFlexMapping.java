/*
 * Serializable bean for one flexible mapping entry, holding a type, a name, a must-input flag, a
 * source field, two formula strings and a parent id. Every getter carries SimplePropertyAttribute,
 * so the kd.bos data-entity layer treats each value as a simple property.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 现金流量
 */

public class VchSingleFlexMapping implements Serializable{

private static final long serialVersionUID = 3043703367409612780L;
	/**
	 * 映射类型
	 */
	private Long mappingType = 0L;
	/**
	 * 映射名称
	 */
	private String mappingName = "";
	/**
	 * 必录项
	 */
	private boolean ismustInput = false;
	/**
	 * 数据源
	 */
	private String sourceField = "";
	/**
	 * 数据源表达式
	 */
	private String mappingexpstr = "";
	/**
	 * 公式
	 */
	private String mappingexp = "";
	/**
	 * 明晰映射
	 */
	private Long parentIds = 0L;
	
	@SimplePropertyAttribute
	public Long getMappingType() {
		return mappingType;
	}
	public void setMappingType(Long mappingType) {
		this.mappingType = mappingType;
	}
	@SimplePropertyAttribute
	public String getMappingName() {
		return mappingName;
	}
	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}
	/**
	 * The is-prefixed getter isIsmustInput maps to the boolean bean property ismustInput.
	 */
	@SimplePropertyAttribute
	public boolean isIsmustInput() {
		return ismustInput;
	}
	public void setIsmustInput(boolean ismustInput) {
		this.ismustInput = ismustInput;
	}
	@SimplePropertyAttribute
	public String getSourceField() {
		return sourceField;
	}
	public void setSourceField(String sourceField) {
		this.sourceField = sourceField;
	}
	@SimplePropertyAttribute
	public String getMappingexpstr() {
		return mappingexpstr;
	}
	public void setMappingexpstr(String mappingexpstr) {
		this.mappingexpstr = mappingexpstr;
	}
	@SimplePropertyAttribute
	public String getMappingexp() {
		return mappingexp;
	}
	public void setMappingexp(String mappingexp) {
		this.mappingexp = mappingexp;
	}
	@SimplePropertyAttribute
	public Long getParentIds() {
		return parentIds;
	}
	public void setParentIds(Long parentIds) {
		this.parentIds = parentIds;
	}
}
