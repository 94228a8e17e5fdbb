/*
 * Names the ai_eventblock entity and its field keys; OLDDATA keeps mixed case, and because string
 * comparison is case-sensitive it must stay spelled exactly "oldData".
 */
package kd.fi.ai.constant;

public class AiEventBlock {
	public static final String ENTITYNAME = "ai_eventblock";

	public static final String ID = "id";
	public static final String EVENTCLASS = "eventclass";//事件类型
	public static final String FIELDVALUE = "fieldvalue";// 字段标识
	public static final String FIELDNAME = "fieldname";// 字段名称
	public static final String EVENTID = "eventid";// 事件类型
	public static final String TEXTFIELD = "textfield";// 内容
	public static final String OLDDATA = "oldData";
}
