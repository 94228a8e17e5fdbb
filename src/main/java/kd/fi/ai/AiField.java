/*
 * String constants for common field keys, the ".id" paths of those keys and a few separator
 * characters, plus two helpers that build either the dotted "x.id" form or the underscore "x_id"
 * form from any field name.
 */
package kd.fi.ai;

public class AiField {

	/** "id" */
	public static final String ID = "id";

	/** "number" */
	public static final String NUMBER = "number";

	/** "name" */
	public static final String NAME = "name";

	/** "org" */
	public static final String ORG = "org";

	/** "booktype" */
	public static final String BOOKTYPE = "booktype";

	/** "book" */
	public static final String BOOK = "book";

	/** "period" */
	public static final String PERIOD = "period";

	/** "periodtype" */
	public static final String PERIODTYPE = "periodtype";

	/** "currency" */
	public static final String CURRENCY = "currency";

	/** "accounttable" */
	public static final String ACCTTABLE = "accounttable";

	/** "account" */
	public static final String ACCT = "account";

	/** "assgrp" */
	public static final String ASSGRP = "assgrp";

	/** "basecurrency" */
	public static final String BASE_CURRENCY = "basecurrency";

	/** "measureunit" */
	public static final String UNIT = "measureunit";

	/** "," */
	public static final String COMMA = ",";

	/** "." */
	public static final String POINT = ".";

	/** " " */
	public static final String BLANK_SPACE = " ";

	/**
	 * Each *_ID constant equals id() applied to its base key. For example, id(ORG) gives "org.id"
	 * and id(UNIT) gives "measureunit.id".
	 */
	public static final String ORG_ID = "org.id";

	public static final String BOOKTYPE_ID = "booktype.id";

	public static final String BOOK_ID = "book.id";

	public static final String PERIOD_ID = "period.id";

	public static final String CURRENCY_ID = "currency.id";

	public static final String ACCTTABLE_ID = "accounttable.id";

	public static final String ACCT_ID = "account.id";

	public static final String ASSGRP_ID = "assgrp.id";

	public static final String BASECURRENCY_ID = "basecurrency.id";

	public static final String UNIT_ID = "measureunit.id";

	/** 多选核算主体字段。 */
	public static final String MUL_BASEDATA_FIELD = "multiplechoiceorg";

	/** 期间（季）。 */
	public static final String PERIOD_QUARTER = "periodquarter";

	/** 期间（年）。 */
	public static final String PERIOD_YEAR = "periodyear";

	/**
	 *
	 * @param fieldName
	 */
	public static String id_(String fieldName) {
		// Appends with no checks, so id_("org") gives "org_id" and a null name gives "null_id".
		return fieldName + "_id";
	}

	/**
	 *
	 * @param fieldName
	 */
	public static String id(String fieldName) {
		// id("book") gives "book.id", the same text as BOOK_ID. A null name gives "null.id".
		return fieldName + ".id";
	}
}
