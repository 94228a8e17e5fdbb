/*
 * Holds the organization, book date and account table used to group and match records, plus four
 * extra matching fields set through setters. equals and hashCode use only the first three. Two
 * instances that differ only in bill type, main entry, purpose or line type are therefore equal
 * and collide as map keys.
 */
package kd.fi.v2.fah.storage.impl;

import java.util.Date;

/**
 * 补充库字段，用于分组，结构匹配等
 **/
public class SupplementaryField {

  private Long orgId;

  private Date bookDate;

  private Long accountTableId;

  /**
   * 科目匹配时补充字段
   */
  protected String currentBillType;
  /**
   * Like currentBillType, these are left out of equals and hashCode.
   */
  protected Long mainEntryId;
  protected Long acctPurposeId;
  protected Long evtLineTypeId;

  public SupplementaryField() {
  }

  /**
   * Sets only the three fields that decide equality; the matching fields stay null.
   */
  public SupplementaryField(Long orgId, Date bookDate, Long accountTableId) {
    this.orgId = orgId;
    this.bookDate = bookDate;
    this.accountTableId = accountTableId;
  }

  public Long getOrgId() {
    return orgId;
  }

  public void setOrgId(Long orgId) {
    this.orgId = orgId;
  }

  public Date getBookDate() {
    return bookDate;
  }

  public void setBookDate(Date bookDate) {
    this.bookDate = bookDate;
  }

  public Long getAccountTableId() {
    return accountTableId;
  }

  public void setAccountTableId(Long accountTableId) {
    this.accountTableId = accountTableId;
  }

  @Override
  public boolean equals(Object obj) {
    // A null argument fails this check and returns false.
    if (!(obj instanceof SupplementaryField)) {
      return false;
    }
    SupplementaryField b = (SupplementaryField) obj;
    // Treats two nulls as equal and a null against a value as unequal; the same pattern repeats
    // for bookDate and accountTableId.
    if (orgId == null) {
      if (b.getOrgId() != null) {
        return false;
      }
    } else if (b.getOrgId() == null || !orgId.equals(b.getOrgId())) {
      return false;
    }
    if (bookDate == null) {
      if (b.getBookDate() != null) {
        return false;
      }
    } else if (b.getBookDate() == null || !bookDate.equals(b.getBookDate())) {
      return false;
    }
    if (accountTableId == null) {
      if (b.getAccountTableId() != null) {
        return false;
      }
    } else if (b.getAccountTableId() == null || !accountTableId.equals(b.getAccountTableId())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Null fields are skipped rather than adding a term. For example, only orgId 5 set gives 31 *
    // 1 + 5 = 36.
    int result = 1;
    if (null != this.orgId) {
      result = 31 * result + orgId.hashCode();
    }
    if (null != this.bookDate) {
      result = 31 * result + bookDate.hashCode();
    }
    if (null != this.accountTableId) {
      result = 31 * result + accountTableId.hashCode();
    }
    return result;
  }

  public Long getMainEntryId() {
    return mainEntryId;
  }

  public void setMainEntryId(Long mainEntryId) {
    this.mainEntryId = mainEntryId;
  }

  public Long getAcctPurposeId() {
    return acctPurposeId;
  }

  public void setAcctPurposeId(Long acctPurposeId) {
    this.acctPurposeId = acctPurposeId;
  }

  public Long getEvtLineTypeId() {
    return evtLineTypeId;
  }

  public void setEvtLineTypeId(Long evtLineTypeId) {
    this.evtLineTypeId = evtLineTypeId;
  }

  public String getCurrentBillType() {
    return currentBillType;
  }

  public void setCurrentBillType(String currentBillType) {
    this.currentBillType = currentBillType;
  }
}
