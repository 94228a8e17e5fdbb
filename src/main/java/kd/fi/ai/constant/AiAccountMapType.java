/*
 * Holds the string keys used to read and write the account-mapping type entity ai_accountmaptype,
 * which extends AiEntityBase, and its three entries. Each value must match the field identifier
 * exactly, since Java string comparison is case-sensitive and a key that differs by one character
 * names a different field.
 */
package kd.fi.ai.constant;

public class AiAccountMapType extends AiEntityBase {

	public static final String ENTITYNAME = "ai_accountmaptype";

	/**
	 * The three entry names are distinct strings, so each one addresses a separate entry
	 * collection on the entity.
	 */
	public static final String ENTRYNAME_ENTRYENTITY = "entryentity";
	public static final String ENTRYNAME_FIELDMAPENTRY = "fieldmapentry";
	public static final String ENTRYNAME_ACCTMAPENTRY = "acctmapentry";

	public static final String CREATEORG = "createorg";
	public static final String USEORG = "useorg";
	public static final String BOOKTYPE = "booktype";
	public static final String FDESCRIPTION = "fdescription";
	// 来源单据字段
	public static final String ACCTTABLE = "accttable";
	public static final String MULACCTTABLE = "mulaccttable";
	public static final String BILLTYPES = "billtypes";
	public static final String FACTORNAME = "factorname";

	// 取基础资料和会计维度的区分
	public static final String FACTORVALUE = "factorvalue";
	/**
	 * These two keys end in _basedata and _asstdata, matching AsstDimConstant.FACTORVALUE_BASE and
	 * FACTORVALUE_ASST but not BaseDataConstant's keys of the same name, which end in _base and
	 * _asst, so those constants are not interchangeable.
	 */
	public static final String FACTORVALUE_BASEDATA = "factorvalue_basedata";
	public static final String FACTORVALUE_ASSTDATA = "factorvalue_asstdata";

	public static final String SRCACCTTABLE = "srcaccttable";

	public static final String BDINFOIMPORT = "bdinfoimport";
	public static final String ACCFIELD = "accfield";
	public static final String ROWINDEX = "rowindex";
	public static final String ACCFIELDTABLE = "accfieldtable";

	// 传过来的原始（基础资料值    收入类型，支出类型，部门）
	public static final String BASEFACTOR0 = "basefactor0";
	/**
	 * The suffix runs from 0 to 9 here and in the ASSTFACTOR series below, so ten slots exist on
	 * each side and no constant covers an eleventh.
	 */
	public static final String BASEFACTOR1 = "basefactor1";
	public static final String BASEFACTOR2 = "basefactor2";
	public static final String BASEFACTOR3 = "basefactor3";
	public static final String BASEFACTOR4 = "basefactor4";
	public static final String BASEFACTOR5 = "basefactor5";
	public static final String BASEFACTOR6 = "basefactor6";
	public static final String BASEFACTOR7 = "basefactor7";
	public static final String BASEFACTOR8 = "basefactor8";
	public static final String BASEFACTOR9 = "basefactor9";
	// 存储基础资料值对应的会计维度
	public static final String ASSTFACTOR0 = "asstfactor0";
	public static final String ASSTFACTOR1 = "asstfactor1";
	public static final String ASSTFACTOR2 = "asstfactor2";
	public static final String ASSTFACTOR3 = "asstfactor3";
	public static final String ASSTFACTOR4 = "asstfactor4";
	public static final String ASSTFACTOR5 = "asstfactor5";
	public static final String ASSTFACTOR6 = "asstfactor6";
	public static final String ASSTFACTOR7 = "asstfactor7";
	public static final String ASSTFACTOR8 = "asstfactor8";
	public static final String ASSTFACTOR9 = "asstfactor9";

	/**
	 * DATATYPE, ENTITYID, FIELDNAME and FIELDKEY hold the same strings as the like-named keys in
	 * AsstDimConstant, BaseDataConstant and ReconPlan, so any of them reaches the same field.
	 */
	public static final String DATATYPE = "datatype";
	public static final String ENTITYID = "entityid";
	public static final String FIELDNAME = "fieldname";
	public static final String FIELDKEY = "fieldkey";

	/**
	 * ENTRYACCTTABLE and ACCTFIELDKEY are separate from ACCTTABLE and ACCFIELD above; their values
	 * differ, so each pair addresses different fields.
	 */
	public static final String ENTRYACCTTABLE = "entryaccttable";
	public static final String ACCTFIELDKEY = "acctfieldkey";

}
