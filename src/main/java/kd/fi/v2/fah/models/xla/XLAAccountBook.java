/*
 * Serializable holder for an account book's ids: the book itself plus the organization, currency,
 * book type, account table, period type, rate table and current period it uses. Every field starts
 * at 0L, so the one-argument constructor yields a book whose other ids read 0 rather than null.
 * The full constructor can still store null for any of them.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;

public class XLAAccountBook implements Serializable {
	private static final long serialVersionUID = -4671785995354399688L;
	private Long id = 0L;
	private Long orgId = 0L; // 账簿对应的业务核算组织id
	private Long currencyId = 0L; // 账簿对应的币别id
	private Long bookTypeId = 0L; // 账簿类型id
	private Long accountTableId = 0L; // 科目表id
	private Long periodTypeId = 0L; // 账簿使用的会计期间类型(即各组织使用的会计期间类型）
	private Long rateTableId = 0L; // 账簿使用的汇率表（即各组织使用的汇率表)
	private Long currPeriodId = 0L; // 当前作帐期间id

	/**
	 * Only the id is set; the seven related ids stay at their 0L defaults.
	 */
	public XLAAccountBook(Long id) {
		this.id = id;
	}

	/**
	 * Arguments are stored as given, so a null argument replaces the 0L default.
	 */
	public XLAAccountBook(Long id, Long orgId, Long currencyId, Long bookTypeId, Long accountTableId,
			Long periodTypeId, Long rateTableId, Long currPeriodId) {
		this.id = id;
		this.orgId = orgId;
		this.currencyId = currencyId;
		this.bookTypeId = bookTypeId;
		this.accountTableId = accountTableId;
		this.periodTypeId = periodTypeId;
		this.rateTableId = rateTableId;
		this.currPeriodId = currPeriodId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public Long getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(Long currencyId) {
		this.currencyId = currencyId;
	}

	public Long getBookTypeId() {
		return bookTypeId;
	}

	public void setBookTypeId(Long bookTypeId) {
		this.bookTypeId = bookTypeId;
	}

	public Long getAccountTableId() {
		return accountTableId;
	}

	public void setAccountTableId(Long accountTableId) {
		this.accountTableId = accountTableId;
	}

	public Long getPeriodTypeId() {
		return periodTypeId;
	}

	public void setPeriodTypeId(Long periodTypeId) {
		this.periodTypeId = periodTypeId;
	}

	public Long getRateTableId() {
		return rateTableId;
	}

	public void setRateTableId(Long rateTableId) {
		this.rateTableId = rateTableId;
	}

	public Long getCurrPeriodId() {
		return currPeriodId;
	}

	public void setCurrPeriodId(Long currPeriodId) {
		this.currPeriodId = currPeriodId;
	}
}
