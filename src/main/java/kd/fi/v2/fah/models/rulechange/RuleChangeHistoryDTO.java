/*
 * Holds one entry of a rule's change history: who changed it and when, the change and rule type,
 * the source rule id and three sequence counters. It is a plain serializable value holder with
 * accessors and no logic beyond the starting values its constructors set.
 */
package kd.fi.v2.fah.models.rulechange;

import java.io.Serializable;
import java.util.Date;

import kd.fi.v2.fah.constant.enums.revisionlog.ChangeRuleType;
import kd.fi.v2.fah.constant.enums.revisionlog.ChangeType;

/***
 * @Description 数据切片DTO类
 */
public class RuleChangeHistoryDTO implements Serializable {
	private Long id;
	private Long modifyUserId;
	private Date modifyTime;
	private ChangeType changeType;
	private ChangeRuleType changeRuleType;
	private Long srcRuleId;
	private int seqNo;
	private int ruleBackupSeqNo;
	private int ruleDataSeqNo;

	/**
	 * Starts a new entry with seqNo 1 and both ruleBackupSeqNo and ruleDataSeqNo at 0; id stays
	 * null until set.
	 */
	public RuleChangeHistoryDTO(Long modifyUserId, Date modifyTime, ChangeType changeType, ChangeRuleType changeRuleType, Long srcRuleId) {
		this.modifyUserId = modifyUserId;
		this.modifyTime = modifyTime;
		this.changeType = changeType;
		this.changeRuleType = changeRuleType;
		this.srcRuleId = srcRuleId;
		this.seqNo = 1;
		this.ruleBackupSeqNo = 0;
		this.ruleDataSeqNo = 0;
	}

	/**
	 * Leaves every field at its Java default, so seqNo here is 0 rather than the 1 the other
	 * constructor gives, and all object fields, including modifyTime and the ids, are null.
	 */
	public RuleChangeHistoryDTO() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getModifyUserId() {
		return modifyUserId;
	}

	public void setModifyUserId(Long modifyUserId) {
		this.modifyUserId = modifyUserId;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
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

	public int getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	public int getRuleBackupSeqNo() {
		return ruleBackupSeqNo;
	}

	public void setRuleBackupSeqNo(int ruleBackupSeqNo) {
		this.ruleBackupSeqNo = ruleBackupSeqNo;
	}

	public int getRuleDataSeqNo() {
		return ruleDataSeqNo;
	}

	public void setRuleDataSeqNo(int ruleDataSeqNo) {
		this.ruleDataSeqNo = ruleDataSeqNo;
	}
}
