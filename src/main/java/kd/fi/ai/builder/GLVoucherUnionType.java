/*
 * Lists the ways general-ledger vouchers can be merged, each with a fixed int code from 0 to 3.
 */
package kd.fi.ai.builder;

public enum GLVoucherUnionType {
	Single(0), UnionAll(1), UnionByFields(2), // 按字段合并，参数在AcctBookInfo中
	UnionSpanBill(3);
	private int value;

	GLVoucherUnionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
