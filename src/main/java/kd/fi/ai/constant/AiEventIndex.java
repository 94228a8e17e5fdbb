/*
 * Names the ai_event_index entity and its four field keys: event-class ID, event ID, field name
 * and field value.
 */
package kd.fi.ai.constant;

public class AiEventIndex {
	public static final String ENTITYNAME = "ai_event_index";

	public static final String EVENTCLASSID = "eventclassid";
	public static final String EVENTID = "eventid";
	public static final String FIELDNAME = "fieldname";
	public static final String FIELDVALUE = "fieldvalue";
}
