/*
 * Maps short names to the entity numbers for vouchers, organizations, account views, account
 * books, periods and voucher types, plus the reconciliation filter, amount-type and data-rule
 * entities.
 */
package kd.fi.ai.constant;

public class AiEntityName {
	public static final String BIZVOUCHER = "ai_bizvoucher";
	public static final String VOUCHER = "gl_voucher";
	public static final String BOSORG = "bos_org";
	public static final String ACCOUNTVIEW = "bd_accountview";
	public static final String ACCOUNTBOOK = "gl_accountbook";
	public static final String PERIOD = "bd_period";
	public static final String VOUCHERTYPE = "gl_vouchertype";
	
	public static final String ENTITY_RECCOMMONFILTER = "ai_rec_common_filter";
	public static final String ENTITY_AMOUNTTYPE = "ai_amount_type";
	//数据核对高级过滤器
	public static final String ENTITY_RECDATARULE = "ai_recdatarule";
	
}
