/*
 * Lists the voucher-building modes, each carrying a fixed int code from 0 to 4 that getValue
 * returns.
 */
package kd.fi.ai.builder;

/**
 * 生成凭证的方式
 */
public enum BuildVoucherType {
	BizAndGLVoucher(0), // 凭证和记账凭证
	OnlyBizVoucher(1), // 仅生成凭证
	OnlyGLVoucher(2), // 仅生成记账凭证
	BillToBizAndGLVoucher(3),// 账簿所有来源单据-->凭证和记账凭证
	preVoucher(4); //单据生成预凭证

	private int value=0;
	private BuildVoucherType(int value)
	{
		this.value=value;
	}
	
	public int getValue()
	{
		return value;
	}
}
