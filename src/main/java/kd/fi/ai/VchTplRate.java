/*
 * Serializable pair of a rate source type and an expression for a voucher template entry. Both
 * getters carry SimplePropertyAttribute, and each setter stores its value unchanged.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 分录汇率设置：来源类型（field 单据字段）与表达式
 */
public class VchTplRate implements Serializable {
	/**
	 * Fixed at 1 so serialized forms stay compatible as long as the fields keep their meaning.
	 */
	private static final long serialVersionUID = 1L;
	/** 来源类型 **/
	private String sourcetype;
	/** 表达式 **/
	private String exp;

	@SimplePropertyAttribute
	public String getSourcetype() {
		return sourcetype;
	}
	public void setSourcetype(String sourcetype) {
		this.sourcetype = sourcetype;
	}
	@SimplePropertyAttribute
	public String getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}
}
