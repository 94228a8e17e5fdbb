/*
 * Gathers string constants so that form and validation code can use names instead of literals.
 * They name the business voucher bill, its header and entry field keys, upper-case identifiers,
 * and code values for settings such as check strategies, debit or credit direction and cash-flow
 * configuration states. It extends AiField and declares no methods or instance state of its own.
 */
package kd.fi.ai;

import java.util.Arrays;
import java.util.List;

/**
 * 业务凭证单据标识
 *
 */
@SuppressWarnings("serial")
public class BussinessVoucher extends AiField{

	/**
	 * Bill identifier of the business voucher, as the class comment names it.
	 */
	public static final String K = "ai_bizvoucher";

	public static final String GL_VOUCHER = "gl_voucher";// 总账凭证

	public static final String BIZ_D = "bizdate";// 业务日期

	public static final String IN = "in";

	/**
	 * Camel-case "voucherId" differs from GLVOUCHERID's "glvoucherid". These are case-sensitive
	 * strings, so one never matches the other.
	 */
	public static final String VOUCHERID = "voucherId";

	public static final String BOOKED_D = "bookeddate";// 记账日期

	public static final String SUBENTRYENTITY = "subentryentity";

	public static final String VT = "vouchertype";

	/**
	 * Builds "vouchertype.id", a dotted path to the voucher type's id. CURRENCY_ID, MAINCF_ID,
	 * SUPPCF_ID and MAINCF_ASSGRP_ID follow the same pattern.
	 */
	public static final String VT_ID = VT + ".id";

	public static final String NO = "billno";
	
	/**
	 * The upper-case names FID, FGLVOUCHERID, FSOURCEBILL and FSOURCEBILLID are separate strings
	 * from the lower-case keys glvoucherid, sourcebill and sourcebillid, and they cannot be used
	 * in place of them.
	 */
	public static final String FID = "FID"; 
	
	public static final String FGLVOUCHERID = "FGLVOUCHERID"; 
	
	public static final String FSOURCEBILL = "FSOURCEBILL"; 
	
	public static final String FSOURCEBILLID = "FSOURCEBILLID"; 

	public static final String SYS = "sourcesys";

	public static final String SYS_T = "sourcetype";

	public static final String SYS_B = "sourcebilltype";

	public static final String STATUS = "billstatus";

	public static final String CTIME = "createtime";

	public static final String MTIME = "modifytime";

	/**
	 * FLEXFILED and FLEXFIELD hold two different spellings, "flexfiled" and "flexfield", and each
	 * matches only a key spelled the same way. BizAsstacttype uses the flexfiled spelling, while
	 * BizVouSubEntry uses flexField.
	 */
	public static final String FLEXFILED = "flexfiled";

	public static final String FLEXFIELD="flexfield";

	public static final String PTIME = "posttime";//过账时间

	public static final String AUDIT_D = "auditdate";//审核日期

	public static final String MODIFIER = "modifier";//修改人

	public static final String CANCELLER = "canceller";//作废人

	public static final String ISCHECK = "ischeck";//审核

	public static final String ISPOST = "ispost";//是否过账

	public static final String GLVOUCHERID = "glvoucherid";//生成凭证id

	public static final String VDESC = "vdescription";

	public static final String DESC = "description";

	public static final String DR_LOCA = "debitlocamount";

	public static final String CR_LOCA = "creditlocamount";

	public static final String CURRENCY_L = "localcur";//本位币

	public static final String ISREVERSE="isreverse";
	
	public static final String HASREVERSE="hasreverse";
	
	//来源单据名称
	public static final String SOURCEBILL="sourcebill";
	
	//来源单据id
	public static final String SOURCEBILLID="sourcebillid";


	public static final String BTN_OK = "btnok";
	
	/**
	 * 总账-用于已提交非空分录
	 */
	public static final String ONE = "1";
	/**
	 * 总账-用于获取账簿面板数据
	 */
	public static final String TWO = "2";
	/**
	 * 总账-录入方式
	 */
	public static final String THREE = "3";
	/**
	 * 总账-用于获取录入面板数据
	 */
	public static final String FOUR = "4";
	/**
	 * 总账-用于审核
	 */
	public static final String FIVE = "5";
	/**
	 * 总账-用于修改标记
	 * */
	public static final String SIX = "6";
	
	/**
	 * 出纳简易 
	 * 本位币特殊处理简易账簿抬头标记
	 * 现金
	 */
	public static final String PLAY_ONE="1";
	/**
	 * 出纳简易 
	 * 本位币特殊处理简易账簿抬头标记
	 * 银行存款
	 */
	public static final String PLAY_TWO="2";
	/**
	 * 出纳简易 
	 * 本位币特殊处理简易账簿抬头标记
	 * 其他货币资金
	 */
	public static final String PLAY_THREE="3";
	
	public static final String BIZGENERATEVOUCHER = "bizgeneratevoucher";
	
	public static final String BIZDELETEVOUCHER = "bizdeletevoucher";
	
	//是否业务状态已删除
	public static final String ISBIZDELETEVOUCHER = "isBizDeleteVoucher";
	
	//是否业务状态已生成凭证
	public static final String ISBIZGENERATEVOUCHER = "isBizGenerateVoucher";
	
	public static final String CREATOR = "creator";
	
	public static final String AUDITOR = "auditor";
	
	public static final String CASHIER = "cashier";
	
	public static final String POSTER = "poster";
	
	public static final String ERROR_STSTUS = "errorstatus";
	
	public static final String ERRORMSG = "errormsg";

	//分录标识
	public static final String E_K = "entryentity";

	public static final String DC = "entrydc";

	public static final String EDESC = "edescription";

	public static final String CURRENCY = "currency";

	public static final String CURRENCY_ID = CURRENCY + ".id";

	public static final String DR_ORI = "debitori";

	public static final String CR_ORI = "creditori";

	public static final String ORI_AMO = "oriamount";

	public static final String DR_LOC = "debitlocal";

	public static final String CR_LOC = "creditlocal";

	public static final String RATE_L = "localrate";

	public static final String QTY = "quantity";

	public static final String PRICE = "price";

	public static final String SEQ = "seq";

	public static final String ISQTY = "isqty";

	public static final String IS_DAP = "isdap";

	public static final String RATETYPE = "ratetype";

	/**
	 * Arrays.asList gives a fixed-size list: add or remove throws UnsupportedOperationException,
	 * and set works but changes the shared static list for every user. Besides constants, it holds
	 * three literal keys that have no constant here: account, assgrp and measureunit.
	 */
	public static final List<String> ENTRY_PROPS = Arrays.asList(
			EDESC, CURRENCY, DR_LOC, CR_LOC, DR_ORI, CR_ORI, ORI_AMO, RATE_L, QTY, PRICE, "account", "assgrp","measureunit");
	/**业务流水编号*/
    public static final String BUSINESSNUM="businessnum";
    /**业务流水记录*/
    public static final String BUSINESSNUM_RECORD="biznumrecord";

    public static final String EXPIREDATE="expiredate";

	//现金流量项目 
	public static final String MAINCF = "maincfitem";
	//现金流量项目id
	public static final String MAINCF_ID = MAINCF + ".id";
	//现金流量项目
	public static final String SUPPCF = "supcfitem";
	//现金流量项目id
	public static final String SUPPCF_ID = SUPPCF + ".id";
	//现金流量核算项目
	public static final String MAINCF_ASSGRP = "maincfassgrp";
	//现金流量核算项目id
	public static final String MAINCF_ASSGRP_ID = MAINCF_ASSGRP + ".id";
	//现金流量项目金额
	public static final String MAINCF_AMT = "maincfamount";
	//附表现金流量金额
	public static final String SUPPCF_AMT = "supfamount";
	//现金流量状态 
	public static final String MAINSTATUS = "mainstatus";
	
	//现金流量状态 
	public static final String SUPPSTATUS = "suppstatus";
	//是否需要发通知 
	public static final String SEND_NOTICE = "sendnotice";
	//业务流应用编码
	
	public static final String bizAppID = "83bfebc8000017ac";

	/**
	 * 现金流量标识
	 */
	public static final String _MAINCF = "maincf";

	/**
	 * 现金流量核算项目标识
	 */
	public static final String _MCFASSGRP = "mcfassgrp";

	/**
	 * 现金流量项目金额
	 */
	public static final String _MAINCFAMT = "maincfamt";

	/**
	 * 附表现金流量
	 */
	public static final String _SUPPCF = "suppcf";

	/**
	 * 附表现金流量项目金额
	 */
	public static final String _SUPPCFAMT = "suppcfamt";

	/**
	 * 总现金流
	 */
	public static final String _CASHTOTAL = "cashtotal";

	/**
	 * 轧差前现金流
	 */
	public static final String _CASHUNUSED = "cashunused";

	/**
	 * The underscore-prefixed keys differ from the similar plain ones; for example, _MAINCF is
	 * "maincf" while MAINCF is "maincfitem".
	 */
	public static final String _PLTOTAL="pltotal";

	public static final String _PLUNUSED = "plunused";
	//凭证科目类型标识处理辅助核算项目扣减
	public static final String ACCOUNTTYPE = "accounttype";

	//核算项目扣减检查控制策略
	public static final String CHECK_DEFICIT = "checkdeficit";
	//核算项目是否期末将被扣减成负数
	public static final String CURRENT_DEFICIT = "currentdeficit";
	//数量单价必录
	public static final String QTY_AND_PRICE_MUSTINPUT="qtymustinput";
	//检查时间设置
	public static final String PERIOD_END_EXC = "2";
	//扣减方向
	public static final String CREDIT_VALUE = "-1";
	/**
	 * Several groups reuse the same strings. "1" serves as DEBIT_VALUE, SHOW_TIPS, CHECK_MAIN,
	 * NOTYET and PROFIT_AND_LOSS_VALUE, and "2" as PERIOD_END_EXC, NOT_ALLOW_SUBMIT,
	 * CHECK_CREDIT_DEBIT, CHECK_ALL and PART. A value alone therefore cannot tell which group it
	 * came from, so compare it only against the group its field uses.
	 */
	public static final String DEBIT_VALUE = "1";
	/**
	 * The control levels are the strings "0", "1" and "2". They are compared with equals, not by
	 * numeric order.
	 */
	public static final String NOT_CONTROL = "0";
	public static final String SHOW_TIPS = "1";
	public static final String NOT_ALLOW_SUBMIT = "2";
	public static final String CHECK_CREDIT_DEBIT = "2";

	public static final String CHECK_ORIAMOUNT = "checkoriamount";

	public static final String CHECK_BWACCOUNT = "checkbwaccount";


	public static final String CHECK_MAINCF = "checkmaincf";

	public static final String CHECK_NO = "0";
	public static final String CHECK_MAIN = "1";
	public static final String CHECK_ALL = "2";

	/**凭证现金流量项目标识*/
	public static final String NO_0 = "0";
	/**未配置*/
	public static final String NOTYET = "1";
	/**部分配置*/
	public static final String PART = "2";
	/**全配置*/
	public static final String YES = "3";
	/**底稿调整凭证现金流量项目标识*/
	public static final String AJUST_NOTYET = "a";
	/**
	 * Continues the a/b/c series begun by AJUST_NOTYET, in step with NOTYET, PART and YES as "1",
	 * "2" and "3".
	 */
	public static final String AJUST_PART = "b";
	public static final String AJUST_YES = "c";

	public static final String OUTPUT = "o";

	public static final String PROFIT_AND_LOSS_VALUE ="1";

	public static final String AI_EVENT = "ai_event";
	public static final String EVENT_CLASS = "eventclass";
	public static final String ID = "id";
	public static final String ASSTACTTYPE_CACHE = "asstactType_Cache";
	public static final String NUMBER = "number";

}
