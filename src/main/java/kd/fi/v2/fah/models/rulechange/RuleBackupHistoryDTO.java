/*
 * Carries one backup record of a rule change: the change and rule type, the source rule id, a
 * backup sequence number and the per-field changes keyed by string. The readable change text and
 * the JSON payload are derived from the field map on demand, with each field rendering its own
 * text through RuleChangeField.getChangeInfo.
 */
package kd.fi.v2.fah.models.rulechange;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.fi.v2.fah.constant.enums.revisionlog.ChangeRuleType;
import kd.fi.v2.fah.constant.enums.revisionlog.ChangeType;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * @Description 基础数据数据切片DTO类
 */
public class RuleBackupHistoryDTO implements Serializable {


	private Long id;
	private ChangeType changeType;
	private ChangeRuleType changeRuleType;
	/**
	 * 发起方id
	 */
	private Long srcRuleId;
	private int ruleBackupSeqNo;
	/**
	 * 可变字符信息
	 */
	private String changeInfo;
	/**
	 * 可反序列化的变更json备份数据
	 */
	private String changeJson;
	private String changeBackup;
	/**
	 * 变更字段集合
	 */
	private Map<String, RuleChangeField> ruleChangeFields;

	public RuleBackupHistoryDTO(ChangeType changeType, ChangeRuleType changeRuleType, Long srcRuleId) {
		this.changeType = changeType;
		this.changeRuleType = changeRuleType;
		this.srcRuleId = srcRuleId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	public void setChangeType(ChangeType changeType) {
		this.changeType = changeType;
	}

	public ChangeRuleType getChangeRuleType() {
		return changeRuleType;
	}

	public void setChangeRuleType(ChangeRuleType changeRuleType) {
		this.changeRuleType = changeRuleType;
	}

	public Long getSrcRuleId() {
		return srcRuleId;
	}

	public void setSrcRuleId(Long srcRuleId) {
		this.srcRuleId = srcRuleId;
	}

	public int getRuleBackupSeqNo() {
		return ruleBackupSeqNo;
	}

	public void setRuleBackupSeqNo(int ruleBackupSeqNo) {
		this.ruleBackupSeqNo = ruleBackupSeqNo;
	}

	public void setChangeInfo(String changeInfo) {
		this.changeInfo = changeInfo;
	}

	public void setChangeJson(String changeJson) {
		this.changeJson = changeJson;
	}

	public String getChangeBackup() {
		return changeBackup;
	}

	public void setChangeBackup(String changeBackup) {
		this.changeBackup = changeBackup;
	}

	/**
	 * Creates an insertion-ordered map on first access, so fields put into the returned map keep
	 * the order in which they were added, which is also the order getChangeInfo prints them.
	 */
	public Map<String, RuleChangeField> getRuleChangeFields() {
		if (ruleChangeFields == null) {
			ruleChangeFields = new LinkedHashMap<>();
		}
		return ruleChangeFields;
	}

	public void setRuleChangeFields(Map<String, RuleChangeField> ruleChangeFields) {
		this.ruleChangeFields = ruleChangeFields;
	}

	/**
	 * Concatenates each field's text in map order and returns an empty string when the map was
	 * never created or is empty. The result is rebuilt from the field map on every call,
	 * independent of any value passed to setChangeInfo.
	 */
	public String getChangeInfo() {
		StringBuilder changeInfos = new StringBuilder();
		if (ruleChangeFields != null) {
			for (RuleChangeField ruleChangeField : ruleChangeFields.values()) {
				changeInfos.append(ruleChangeField.getChangeInfo());
			}
		}
		return changeInfos.toString();
	}

	/**
	 * A non-empty stored value is returned as is; otherwise the current field map is serialized,
	 * so the JSON reflects fields added after construction.
	 */
	public String getChangeJson() {
		if (StringUtils.isEmpty(changeJson)){
			return SerializationUtils.toJsonString(ruleChangeFields);
		}
		return changeJson;
	}
}
