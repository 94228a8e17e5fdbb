/*
 * Holds the keys for the dimension-mapping entity ai_asstdimmaptype and its entries, plus one
 * helper that resolves the entity a dimension type draws its values from. The helper reads the
 * type's value-source property, which may be either a linked object or a plain string, and turns
 * both forms into one entity number or null.
 */
package kd.fi.ai.constant;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;

/**
 * 
 * 会计维度对应基础资料
 *
 */
public class AsstDimConstant extends AiEntityBase {
	/* 维度编码、名称 */
	public static final String NUMBER = "number";
	public static final String NAME = "name";

	public static final String ENTITYNAME = "ai_asstdimmaptype";
	public static final String ENTRYNAME_ENTRYENTITY = "entryentity";
	public static final String ENTRYNAME_FIELDMAPENTRY = "fieldmapentry";

	public static final String ASSTACTTYPE = "asstacttype";

	// 会计维度字段
	public static final String ASSTFIELD = "asstfield";
	public static final String ASSTFIELD_ASST = "asstfield_asst";
	public static final String ASSTFIELD_TEXT = "asstfield_text";// 文本映射

	// 基础资料取数，具体映射在分录中
	public static final String FACTORIMPORT = "factorimport";

	public static final String DATATYPE = "datatype";
	public static final String ENTITYID = "entityid";
	public static final String FIELDNAME = "fieldname";
	public static final String FIELDKEY = "fieldkey";

	// 维度基础资料取数值来源
	public static final String ASSTVALUE = "asstvalue";
	public static final String ASSTNAME = "asstname";
	public static final String VALUETYPE = "valuetype";
	public static final String VALUESOURCE = "valuesource";

	// 影响对方会计维度的取值字段
	public static final String FACTORNUMBER = "factornumber";
	public static final String FACTORVALUE = "factorvalue";
	public static final String BASEFACTOR = "basefactor";
	public static final String ASSTFACTOR = "asstfactor";
	
	public static final String FACTORNAME = "factorname";
	/**
	 * These end in _basedata and _asstdata, matching AiAccountMapType but not BaseDataConstant,
	 * whose like-named keys end in _base and _asst.
	 */
	public static final String FACTORVALUE_BASE = "factorvalue_basedata";
	public static final String FACTORVALUE_ASST = "factorvalue_asstdata";
	
	public static final String ENTITY_ASSISTDATAGROUP = "bos_assistantdatagroup";
	public static final String ENTITY_ASSISTDATAGROUPDETAIL = "bos_assistantdata_detail";
	public static final String SELECT_FIELDS = "id,number,name";

	/**
	 * Requires a non-null asstacttype, because the first get call dereferences it. Returns null
	 * when the value source is null, an empty string, or of any type other than DynamicObject or
	 * String.
	 */
	public static String getAsstactTypeEntityNumber(DynamicObject asstacttype) {
		String entityNumber = null;
		Object valueSource = asstacttype.get(VALUESOURCE);
		// For the linked form, a source object whose number is "bos_org" yields "bos_org". If
		// getDynamicObject returns null, entityNumber stays null.
		if (valueSource instanceof DynamicObject) {
			DynamicObject typeSource = asstacttype.getDynamicObject(VALUESOURCE);
			if (typeSource != null) {
				entityNumber = typeSource.getString(NUMBER);
			}
		} else if (valueSource instanceof String && StringUtils.isNotEmpty((String) valueSource)) {
			entityNumber = (String) valueSource;
		}
		return entityNumber;
	}

}
