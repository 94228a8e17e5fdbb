/*
 * Lists the keys for the reconciliation scheme entity, whose name ENTRYNUMBER holds, and for its
 * field-mapping, assistant-dimension and base-data entries. Settings at three levels use parallel
 * keys: amounttype, amounttype1 and amounttype2 for amount types, mulassist and mulassist2 for
 * dimension types, and ignoreempty and ignoreempty2 for skipping empty values.
 * RECONCILIACTION_CONFIG and DATARULE share one value.
 */
package kd.fi.ai.constant;

public class ReconPlan {
	public static final String ENTRYNUMBER = "ai_reconciliation_scheme";
	public static final String ID = "id";
	public static final String NUMBER = "number";
	public static final String NAME = "name";
	public static final String BIZAPP = "bizapp";
	public static final String ORG = "org";
	public static final String BOOKTYPE = "booktype";

	public static final String ACCOUNTTABLE = "accounttable";
	public static final String RECONCILIACTION_CONFIG = "reconciliactionconfig";

	public static final String BIZASSIST = "bizassist";
	public static final String ASSIST_ACCT = "tab1_account";
	public static final String MODULAR_ENTRYENTITY = "modularentryentity";

	public static final String ACCOUNT = "account";// 科目映射字段
	public static final String MASTERID = "masterid";// 科目映射关系关联标识，数据核对用
	public static final String ASSISTDESC = "assistdesc";
	public static final String AMOUNT_TYPE = "amounttype";
	public static final String CLOSE_PARAM = "closeparam";
	/**
	 * Suffix 1 marks the dimension-level variant and suffix 2 the base-data variant. The
	 * ignore-empty keys split differently: the unsuffixed IGNORE_EMPTY covers dimensions.
	 */
	public static final String ASSIST_AMOUNT_TYPE = "amounttype1";
	public static final String ASSIST_TYPE = "mulassist";// 对应的会计维度类型
	public static final String BASEDATA_AMOUNT_TYPE = "amounttype2";
	public static final String BASEDATA_TYPE = "mulassist2";// 对应的会计维度类型
	public static final String ASSIST_ACCTOUNT = "assistacct";// 勾稽对方科目

	public static final String BDINFOIMPORT = "bdinfoimport";
	/**
	 * Ten slots run from basedata0 to basedata9; a higher index has no key here.
	 */
	public static final String BASEDATA0 = "basedata0";
	public static final String BASEDATA1 = "basedata1";
	public static final String BASEDATA2 = "basedata2";
	public static final String BASEDATA3 = "basedata3";
	public static final String BASEDATA4 = "basedata4";
	public static final String BASEDATA5 = "basedata5";
	public static final String BASEDATA6 = "basedata6";
	public static final String BASEDATA7 = "basedata7";
	public static final String BASEDATA8 = "basedata8";
	public static final String BASEDATA9 = "basedata9";

	public static final String FIELDMAP_ENTRY = "fieldmapentry";
	public static final String ASSIST_ENTRY = "assistentry";
	public static final String BASEDATA_ENTRY = "basedataentry";

	public static final String DATATYPE = "datatype";
	public static final String ENTITYID = "entityid";
	public static final String FIELDNAME = "fieldname";
	public static final String FIELDKEY = "fieldkey";

	/**
	 * Holds the same string as RECONCILIACTION_CONFIG, so both constants address one field.
	 */
	public static final String DATARULE = "reconciliactionconfig";
	public static final String DATARULEDESC = "dataruledesc";

	public static final String USEORG = "useorg";
	public static final String CREATEORG = "createorg";

	// 勾稽规则是否启动
	public static final String ENABLE = "enable";// 1，0
	public static final String IGNORE_EMPTY = "ignoreempty";// true false 会计维度影响对方会计维度时，忽略空值
	public static final String IGNORE_EMPTY2 = "ignoreempty2";// true false 基础资料影响对方会计维度时，忽略空值
}
