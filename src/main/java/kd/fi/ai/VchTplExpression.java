/*
 * Extends CRCondition with an expression type, Formula by default, and a blankness test. The two
 * overrides only delegate to the superclass so that JsonIgnore can keep them out of Jackson
 * output.
 */
package kd.fi.ai;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.CRCondition;

public class VchTplExpression extends CRCondition implements Serializable {

	private static final long serialVersionUID = 2247498713986153612L;

	private ExpressionType exprType = ExpressionType.Formula;

	@SimplePropertyAttribute
	public ExpressionType getExprType() {
		return this.exprType;
	}

	public void setExprType(ExpressionType exprType) {
		this.exprType = exprType;
	}

	@JsonIgnore
	public boolean isBlank() {
		// Blank only when the expression text is blank and the filter condition is either absent
		// or has zero filter rows.
		return StringUtils.isBlank(getExpression())
				&& (getFilterCondition() == null || getFilterCondition().getFilterRow().size() == 0);
	}

	@Override
	@JsonIgnore
	public boolean isInitialized() {
		return super.isInitialized();
	}

	@Override
	@JsonIgnore
	public String getExprDesc() {
		return super.getExprDesc();
	}
}
