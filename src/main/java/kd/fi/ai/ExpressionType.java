/*
 * Maps five expression kinds to the int codes 0 to 4, which match each constant's declaration
 * order.
 */
package kd.fi.ai;

/**
 * 表达式类型
 */
public enum ExpressionType {
	Formula(0), Condition(1), DynamicText(2), AiFormula(3), AiAcct(4);

	private int value;

	private ExpressionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
