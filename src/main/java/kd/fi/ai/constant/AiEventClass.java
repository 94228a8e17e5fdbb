/*
 * Defines the string keys for the event-class entity ai_eventclass, which extends AiEntityBase: a
 * field entry, a main entry with a sub-entry, and a pre-event entry. Header, entry and sub-entry
 * keys form three parallel series. Entry keys carry the prefix entry and sub-entry keys carry sub,
 * so the field name, alias, type and reference object at each level have their own identifiers.
 */
package kd.fi.ai.constant;

public class AiEventClass extends AiEntityBase {

	public static final String ENTITYNAME = "ai_eventclass";

	public static final String ENTRYNAME_FIELDENTRYENTITY = "fieldentryentity";
	public static final String ENTRYNAME_ENTRYENTITY = "entryentity";
	public static final String ENTRYNAME_SUBENTRYENTITY = "subentryentity";
	public static final String ENTRYNAME_PREEVENTENTITY = "preevent";

	public static final String GROUP = "group";// E:精确到业务事件，S:表示精确到分录，F：表示精确到字段
	public static final String FIELDNAME = "fieldname";// 字段标识
	public static final String FIELDALIAS = "fieldalias";// 字段名称
	public static final String FIELDTYPE = "fieldtype";// 字段类型
	public static final String REFOBJ = "refobj";// 系统预置的枚举值、基础资料/会计维度。标识所选的基础资料或会计维度；
	public static final String EVENTCLASS = "eventclass";// 事件类型
	public static final String ASSISTANT = "assistant";// 会计辅助项

	public static final String ENTRYFIELDNAME = "entryfieldname";// 分录字段标识
	public static final String ENTRYFIELDALIAS = "entryfieldalias";// 分录字段名称
	public static final String ENTRYFIELDTYPE = "entryfieldtype";// 分录字段类型
	public static final String ENTRYREFOBJ = "entryrefobj";// 系统预置的枚举值、基础资料/会计维度。标识所选的基础资料或会计维度；
	public static final String SUBENTRYDATA = "subentrydata";// 子分录数据标识，value:1（有子分录）0（无无子分录）
	public static final String ENTRYASSISTANT = "entryassistant";// 会计辅助项
	/**
	 * MUSTINPUTFORMULA and ENTRYMUSTINPUTFORMULA are distinct keys, one for each level, and each
	 * has its own description key.
	 */
	public static final String MUSTINPUTFORMULA = "mustinputformula";// 必录项规则标识
	public static final String MUSTINPUTFORMULADESC = "mustinputformuladesc";// 必录项规则描述，用于描述分录规则
	public static final String FIELDSUBNAME = "fieldsubname";// 字段标识
	public static final String FIELDSUBALIAS = "fieldsubalias";// 字段名称
	public static final String FIELDSUBTYPE = "fieldsubtype";// 字段类型
	public static final String SUBREFOBJ = "subrefobj";// 系统预置的枚举值、基础资料/会计维度。标识所选的基础资料或会计维度；
	public static final String ENTRYMUSTINPUTFORMULA = "entrymustinputformula";// 必录项规则标识，value:TRUE(都必填)ONE(一个有值即可,
																				// 其余允许为空)FALSE
																				// (都不填也行)PARAM(填写自定义参数,
																				// 运行时由上游输入或单据转换规则赋值)
	public static final String ENTRYMUSTINPUTFORMULADESC = "entrymustinputformuladesc";// 必录项规则描述，用于描述分录规则

	/**
	 * The pre-event entry is named "preevent", which differs from this "preeventclass" key, so an
	 * entry name and a field key are never confused.
	 */
	public static final String PREEVENTCLASS = "preeventclass";// 前置事件，支持多个
	public static final String PREEVTFIELD = "preevtfield";// 前置字段标识,支持多个
	public static final String EVTFIELD = "evtfield";// 前置字段标识,支持多个
	//AllRulePass全部都要通过  OneRulePass,任何一个通过
	public static final String PRESTATUS = "prestatus";// 前置条件状态
	
}
