/*
 * Models one changed field as a tree node: a leaf holds a name with its before and after values,
 * while a head node only groups child fields. getChangeInfo walks the tree depth-first, passing
 * through head nodes and emitting one line per leaf, and RuleBackupHistoryDTO joins these texts
 * across its field map.
 */
package kd.fi.v2.fah.models.rulechange;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.fi.v2.fah.constant.enums.revisionlog.ChangeType;

/**
 * Desc: 变更字段属性
 */
public class RuleChangeField implements Serializable {
	/**
	 * 字段名
	 */
	private String name;
	/**
	 * 变更前字段值
	 */
	private String beforeValue;
	/**
	 * 变更后字段值
	 */
	private String afterValue;
	/**
	 * 是否头字段
	 */
	private boolean isHead = false;
	/**
	 * 修订信息
	 */
	private ChangeType changeType;
	/**
	 * 子修订字段
	 */
	private List<RuleChangeField> sonRuleChangeFields;

	/**
	 * Appends a child in insertion order and returns this node, so several children can be chained
	 * onto one head.
	 */
	public RuleChangeField addField(RuleChangeField son) {
		if (sonRuleChangeFields == null) {
			sonRuleChangeFields = new LinkedList<>();
		}
		sonRuleChangeFields.add(son);
		return this;
	}

	/**
	 * 默认换行符（分割数据项）
	 */
	private final static String Default_TabEntry_String = "\n";

	public RuleChangeField(String name, ChangeType changeType, String beforeValue, String afterValue) {
		this.name = name;
		this.changeType = changeType;
		isHead = false;
		this.beforeValue = beforeValue;
		this.afterValue = afterValue;
	}

	/**
	 * Leaves changeType and both values null; when isHead is true those values are never printed,
	 * since only the children are rendered.
	 */
	public RuleChangeField(String name, boolean isHead) {
		this.name = name;
		this.isHead = isHead;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getBeforeValue() {
		return beforeValue;
	}

	public void setBeforeValue(String beforeValue) {
		this.beforeValue = beforeValue;
	}

	public Object getAfterValue() {
		return afterValue;
	}

	public void setAfterValue(String afterValue) {
		this.afterValue = afterValue;
	}

	public boolean isHead() {
		return isHead;
	}

	public void setHead(boolean head) {
		isHead = head;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	public void setChangeType(ChangeType changeType) {
		this.changeType = changeType;
	}

	/**
	 * Lazily creates the child list, so traversing a node with no children sees an empty list
	 * rather than null.
	 */
	public List<RuleChangeField> getSonRevisionFields() {
		if (sonRuleChangeFields == null) {
			sonRuleChangeFields = new LinkedList<>();
		}
		return sonRuleChangeFields;
	}

	public void setSonRevisionFields(List<RuleChangeField> sonRuleChangeFields) {
		this.sonRuleChangeFields = sonRuleChangeFields;
	}

	public String getChangeInfo() {
		return getSonFieldInfos(this, new StringBuilder()).toString();
	}

	/**
	 * 递归获取变更列表
	 */
	private StringBuilder getSonFieldInfos(RuleChangeField ruleChangeField, StringBuilder changeInfo) {

		final String From = ResManager.loadKDString("从", "RevisionField_1", "fi-ai-formplugin", new Object[0]);
		final String Update = ResManager.loadKDString("更新为", "RevisionField_2", "fi-ai-formplugin", new Object[0]);
		// Head nodes contribute only their children's lines, recursing to any depth; a head with
		// no children adds nothing.
		if (ruleChangeField.isHead()) {
			for (RuleChangeField sonRuleChangeField : ruleChangeField.getSonRevisionFields()) {
				getSonFieldInfos(sonRuleChangeField, changeInfo);
			}
		} else {
			// For a leaf named Rate with before value 1 and after value 2, and the resource
			// strings resolving to 从 and 更新为, this appends Rate从"1"更新为"2" followed by a newline; a
			// null value is appended as the text null.
			changeInfo.append(ruleChangeField.getName()).append(From).append("\"").append(ruleChangeField.getBeforeValue()).append("\"").append(Update).append("\"").append(ruleChangeField.getAfterValue()).append("\"");
			changeInfo.append(Default_TabEntry_String);
		}
		return changeInfo;
	}

}
