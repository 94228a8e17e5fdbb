/*
 * Immutable bundle of six strings naming an application together with its book entity, book type
 * entity, entry table name, and org and type field keys. All six fields are public final and are
 * set only by the constructor, which does no null checks.
 */
package kd.fi.ai;

public class AppBookConfig {
	/** 应用标识。 */
	public final String appNumber;

	/** 帐簿实体。 */
	public final String bookEntity;

	/** 帐簿类型实体。 */
	public final String bookTypeEntity;

	/** 帐簿核算项目分录表名。 */
	public final String acctBookEnryTableName;

	/** 帐簿核算主题表中核算主题字段标识。 */
	public final String bookEntityOrgField;

	/** 帐簿核算主题表中核算帐簿类型字段标识。 */
	public final String bookEntityTypeField;

	/**
	 *
	 * @param appNumber
	 * @param bookEntity
	 * @param bookTypeEntity
	 * @param acctBookEnryTableName
	 * @param bookEntityOrgField
	 * @param bookEntityTypeField
	 */
	public AppBookConfig(String appNumber
 ,
			String bookEntity, String bookTypeEntity, String acctBookEnryTableName, String bookEntityOrgField,
			String bookEntityTypeField) {
		// All six parameters are strings assigned in order, so swapping two arguments compiles
		// without error. Match the parameter order exactly.
		super();
		this.appNumber = appNumber;
		this.bookEntity = bookEntity;
		this.bookTypeEntity = bookTypeEntity;
		this.acctBookEnryTableName = acctBookEnryTableName;
		this.bookEntityOrgField = bookEntityOrgField;
		this.bookEntityTypeField = bookEntityTypeField;
	}

}
