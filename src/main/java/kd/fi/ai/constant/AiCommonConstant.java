/*
 * Collects string keys shared across the module: one entity ID, three field names, a cache key, a
 * two-character separator and a transaction prefix.
 */
package kd.fi.ai.constant;

public class AiCommonConstant {
	public static final String ENTITY_CASID = "d2bb1733000000ac";
	public static final String FIELD_BILLASSIST = "billassist";
	public static final String FIELD_BIZDC = "bizdc";
	public static final String FIELD_ACCUNTNUMBER = "accountnumber";
	public static final String KEY_AI_RECDETAILDATA = "ai_recdetaildata_cache";
	public static final String KEY_AI_SPLITCHAR = "@@";

	public static final String DAP_TX_PREFIX = "dap_";
}
