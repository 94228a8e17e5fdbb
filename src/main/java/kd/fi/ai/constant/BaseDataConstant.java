/*
 * Gathers the keys for the base-data mapping entity ai_basedatamapping. Form field keys are in
 * lower case, and from DESTDATAMAPPING_ID on the keys carry an f prefix. Some constants share a
 * value, so either member of such a pair reaches the same field.
 */
package kd.fi.ai.constant;

public class BaseDataConstant {

	public static final String AI_BASEDATAMAPPING = "ai_basedatamapping";
	public static final String BYCUSTOM = "bycustom";
	public static final String TYPE = "type";

	public static final String ID = "id";
	public static final String FIELDMAPENTRY = "fieldmapentry";
	public static final String NUMBER = "number";
	public static final String DATATYPE = "datatype";
	public static final String FIELDNAME = "fieldname";
	public static final String ENTITYID = "entityid";
	public static final String FIELDKEY = "fieldkey";
	public static final String SOURCENUMBER = "sourcenumber";
	public static final String SOURCEVALUE = "sourcevalue";
	public static final String SRCDATAMAPPING = "srcdatamapping";
	// 目标基础资料
	public static final String ASSISTSOUCE = "assistsouce";
	public static final String DESTDATAMAPPING = "destdatamapping";
	public static final String DESTBASEDATA = "destbasedata";
	public static final String SOURCEBASEDATA = "sourcebasedata";

	/**
	 * The suffix 0 marks the only numbered destination and source slot defined here.
	 */
	public static final String DESTDATANUMBER0 = "destdatanumber0";
	public static final String DESTDATAVALUE0 = "destdatavalue0";
	public static final String SRCDATAMAPPING0 = "srcdatamapping0";

	public static final String ENTRYENTITY = "entryentity";

	/**
	 * BASEDATA_IMPORT and BASEDATAIMPORT both hold "basedataimport", so the two constants are
	 * interchangeable.
	 */
	public static final String BASEDATA_IMPORT = "basedataimport";
	public static final String BDINFOIMPORT = "bdinfoimport";
	public static final String BASEDATAIMPORT = "basedataimport";

	// 因影响会计维度的基础资料取值字段
	public static final String FACTORNAME = "factorname";
	public static final String FACTORVALUE = "factorvalue";// 基础资料和会计维度的区分
	/**
	 * These end in _base and _asst, unlike the _basedata and _asstdata keys in AiAccountMapType
	 * and AsstDimConstant, so they name different fields.
	 */
	public static final String FACTORVALUE_BASE = "factorvalue_base";
	public static final String FACTORVALUE_ASST = "factorvalue_asst";

	// 基础资料映射
	public static final String DESTDATAMAPPING_ID = "destdatamapping_id";
	public static final String FID = "fid";
	public static final String FSEQ = "fseq";
	public static final String FNUMBER = "fnumber";
	public static final String FENTRYID = "fentryid";
	public static final String FFIELDKEY = "ffieldkey";

	public static final String FSOURCEBASEDATA = "fsourcebasedata";
	public static final String FSRCDATAMAPPING = "fsrcdatamapping";

	public static final String FSRCENTITYNUMBER = "fsrcentitynumber";
	public static final String FSRCENTITYNAME = "fsrcentityname";

}
