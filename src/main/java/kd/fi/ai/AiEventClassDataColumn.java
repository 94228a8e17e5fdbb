/*
 * Serializable description of one data column: its field name, alias and type, plus a referenced
 * DynamicObject, a sub-entry data string, an event-class object and an assistant object. The three
 * value constructors fill different subsets of these fields, and every field they skip stays null
 * until a setter fills it. toString prints every field except assistant.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

public class AiEventClassDataColumn implements Serializable {

	private static final long serialVersionUID = 2736976923271894630L;

	/** 字段名称 */
	private String fieldName;

	/** 字段别名 */
	private String fieldAlias;

	/** 字段类型 */
	private String fieldType;

	/** 关联的实体（通常为核算项目或者基础资料） */
	private DynamicObject refObj;

	/** 关联的分录数据 */
	private String subEntryData;

	/** 所属自动事件类型 */
	private DynamicObject eventClass;

	/** 核算项目 */
	private DynamicObject assistant;

	public DynamicObject getAssistant()
   {
	   return assistant;
   }
	
	public void setAssistant(DynamicObject assistant)
   {
	   this.assistant = assistant;
   }
	
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldAlias() {
		return fieldAlias;
	}

	public void setFieldAlias(String fieldAlias) {
		this.fieldAlias = fieldAlias;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public DynamicObject getRefObj() {
		return refObj;
	}

	public void setRefObj(DynamicObject refObj) {
		this.refObj = refObj;
	}

	public String getSubEntryData() {
		return subEntryData;
	}

	public void setSubEntryData(String subEntryData) {
		this.subEntryData = subEntryData;
	}

	public DynamicObject getEventClass() {
		return eventClass;
	}

	public void setEventClass(DynamicObject eventClass) {
		this.eventClass = eventClass;
	}

	/**
	 * Leaves every field null, so fill the column through the setters.
	 */
	public AiEventClassDataColumn() {
		super();
	}

	/**
	 * @param fieldName
	 * @param fieldAlias
	 * @param fieldType
	 * @param refObj
	 * @param assistant
	 */
	public AiEventClassDataColumn(String fieldName, String fieldAlias, String fieldType, DynamicObject refObj,
			DynamicObject assistant) {
		// Leaves subEntryData and eventClass null. Passing a bare null as the fifth argument does
		// not compile, because it matches both this overload and the String one, so cast it to
		// pick one.
		super();
		this.fieldName = fieldName;
		this.fieldAlias = fieldAlias;
		this.fieldType = fieldType;
		this.refObj = refObj;
		this.assistant = assistant;
	}

	/**
	 * @param fieldName
	 * @param fieldAlias
	 * @param fieldType
	 * @param refObj
	 * @param subEntryData
	 */
	public AiEventClassDataColumn(String fieldName, String fieldAlias, String fieldType, DynamicObject refObj,
			String subEntryData) {
		// Leaves eventClass and assistant null.
		super();
		this.fieldName = fieldName;
		this.fieldAlias = fieldAlias;
		this.fieldType = fieldType;
		this.refObj = refObj;
		this.subEntryData = subEntryData;
	}

	/**
	 * @param fieldName
	 * @param fieldAlias
	 * @param fieldType
	 * @param refObj
	 * @param subEntryData
	 * @param eventClass
	 * @param assistant
	 */
	public AiEventClassDataColumn(String fieldName, String fieldAlias, String fieldType, DynamicObject refObj,
			String subEntryData, DynamicObject eventClass, DynamicObject assistant) {
		// The only constructor that sets all seven fields.
		super();
		this.fieldName = fieldName;
		this.fieldAlias = fieldAlias;
		this.fieldType = fieldType;
		this.refObj = refObj;
		this.subEntryData = subEntryData;
		this.eventClass = eventClass;
		this.assistant = assistant;
	}

	/**
	 * Omits assistant, so two columns that differ only in assistant print the same text.
	 */
	@Override
	public String toString() {
		return "AiEventClassDataColumn [fieldName=" + fieldName + ", fieldAlias=" + fieldAlias + ", fieldType="
				+ fieldType + ", refObj=" + refObj + ", subEntryData=" + subEntryData + ", eventClass=" + eventClass
				+ "]";
	}

}
