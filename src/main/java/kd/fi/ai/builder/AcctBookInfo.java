/*
 * Holds the settings of one accounting book that voucher building needs: organization ids, the
 * chosen period and its date range, currencies, source bills to run, the build mode,
 * difference-adjustment bounds and entry-merge options. Most members only get and set values. Two
 * members do lazy work. getBookInfo builds a minimal gl_accountbook object from bookId,
 * periodTypeId and currentPeriodId on its first call, so those values must be set before that
 * call, or setBookinfo supplies the object instead. getCashinitperiod queries the book's
 * cash-initialization period on first use, and isNeed_del_cashFlowItem compares that period with
 * selectPeriodId.
 */
package kd.fi.ai.builder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AcctBookInfo implements Serializable {
	private static final long serialVersionUID = 6572243257198066602L;
	private long bizOrgId;
	private long bookId;
	private long bookTypeId;
	private String bookName;
	private long accountTableId;
	private long acctOrgId;
	private long selectPeriodId; // 取值期间，与下面两个日期一致。
	private Date selectDateStart; // 起始日期
	private Date selectDateEnd; // 截止日期
	private long acctPolicyCyId;
	private long cyId; // 核算账簿本位币
	private long cyReportId; // 报告货币id
	private boolean enable;
	private boolean isBudget;

	private long currentPeriodId; // 业务日期所在的会计期间
	private long periodTypeId; // 会计期间类型
	private Long exchangeTableID;

	/**
	 * The getter returns this live map, so callers can add entries to it; the setter replaces the
	 * whole map.
	 */
	private Map<String, SourceBillInfo> sourceBills = new HashMap<>(); // 要运行的来源单据标识及ID
	private boolean coverGLVoucher = false;
	private BuildVoucherType buildVoucherType;

	/**
	 * 999999L marks that the value has not been loaded yet; getCashinitperiod replaces it with the
	 * queried period id.
	 */
	private Long cashinitperiod = 999999L;
	/**
	 * Written only in the comparison branch of isNeed_del_cashFlowItem. The early true return
	 * leaves this field unchanged.
	 */
	private boolean need_del_cashFlowItem = false;

	private String diffAdjustType = "";
	private long diffAccountID = 0L;
	private BigDecimal diffFrom = new BigDecimal(Integer.toString(-10)); // 小于-10不能调差
	private BigDecimal diffTo = new BigDecimal(Integer.toString(10)); // 大于10不能调差

	/**
	 * Transient, so it is null again after deserialization, and getBookInfo then rebuilds it from
	 * the stored ids.
	 */
	private transient DynamicObject bookInfo = null; // 账簿对象

	private boolean unionIgnoreExp = false;
	private boolean unionIgnoreRate = false;
	private boolean unionIgnorePrice = false;
	private String explanationUnionType = "2";
	private String constExplanation = "";
	private boolean mergeEntryRow = true;

	private Date currentPeriodEndDate;
	private Date currentPeriodBeginDate;

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public long getBookTypeId() {
		return bookTypeId;
	}

	public void setBookTypeId(long bookTypeId) {
		this.bookTypeId = bookTypeId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public long getAccountTableId() {
		return accountTableId;
	}

	public void setAccountTableId(long accountTableId) {
		this.accountTableId = accountTableId;
	}

	public long getAcctOrgId() {
		return acctOrgId;
	}

	public void setAcctOrgId(long acctOrgId) {
		this.acctOrgId = acctOrgId;
	}

	public long getSelectPeriodId() {
		return selectPeriodId;
	}

	public void setSelectPeriodId(long selectPeriodId) {
		this.selectPeriodId = selectPeriodId;
	}

	public Date getSelectDateStart() {
		return selectDateStart;
	}

	public void setSelectDateStart(Date selectDateStart) {
		this.selectDateStart = selectDateStart;
	}

	public Date getSelectDateEnd() {
		return selectDateEnd;
	}

	public void setSelectDateEnd(Date selectDateEnd) {
		this.selectDateEnd = selectDateEnd;
	}

	public long getAcctPolicyCyId() {
		return acctPolicyCyId;
	}

	public void setAcctPolicyCyId(long acctPolicyCyId) {
		this.acctPolicyCyId = acctPolicyCyId;
	}

	public long getCyId() {
		return cyId;
	}

	public void setCyId(long cyId) {
		this.cyId = cyId;
	}

	public long getCyReportId() {
		return cyReportId;
	}

	public void setCyReportId(long cyReportId) {
		this.cyReportId = cyReportId;
	}

	public Map<String, SourceBillInfo> getSourceBills() {
		return sourceBills;
	}

	public void setSourceBills(Map<String, SourceBillInfo> sourceBills) {
		this.sourceBills = sourceBills;
	}

	public boolean isCoverGLVoucher() {
		return coverGLVoucher;
	}

	public void setCoverGLVoucher(boolean coverGLVoucher) {
		this.coverGLVoucher = coverGLVoucher;
	}

	public BuildVoucherType getBuildVoucherType() {
		return buildVoucherType;
	}

	public void setBuildVoucherType(BuildVoucherType buildVoucherType) {
		this.buildVoucherType = buildVoucherType;
	}

	public String getDiffAdjustType() {
		return diffAdjustType;
	}

	public void setDiffAdjustType(String diffAdjustType) {
		this.diffAdjustType = diffAdjustType;
	}

	public long getDiffAccountID() {
		return diffAccountID;
	}

	public void setDiffAccountID(long diffAccount) {
		this.diffAccountID = diffAccount;
	}

	public BigDecimal getDiffFrom() {
		return diffFrom;
	}

	public void setDiffFrom(BigDecimal diffFrom) {
		this.diffFrom = diffFrom;
	}

	public BigDecimal getDiffTo() {
		return diffTo;
	}

	public void setDiffTo(BigDecimal diffTo) {
		this.diffTo = diffTo;
	}

	public boolean isUnionIgnoreExp() {
		return unionIgnoreExp;
	}

	public void setUnionIgnoreExp(boolean unionExp) {
		this.unionIgnoreExp = unionExp;
	}

	public boolean isUnionIgnoreRate() {
		return unionIgnoreRate;
	}

	public void setUnionIgnoreRate(boolean unionRate) {
		this.unionIgnoreRate = unionRate;
	}

	public boolean isUnionIgnorePrice() {
		return unionIgnorePrice;
	}

	public void setUnionIgnorePrice(boolean unionPrice) {
		this.unionIgnorePrice = unionPrice;
	}

	public String getExplanationUnionType() {
		return explanationUnionType;
	}

	public void setExplanationUnionType(String explanationUnionType) {
		this.explanationUnionType = explanationUnionType;
	}

	public String getConstExplanation() {
		return constExplanation;
	}

	public void setConstExplanation(String constExplanation) {
		this.constExplanation = constExplanation;
	}

	public boolean isMergeEntryRow() {
		return mergeEntryRow;
	}

	public void setMergeEntryRow(boolean mergeEntryRow) {
		this.mergeEntryRow = mergeEntryRow;
	}

	public long getBizOrgId() {
		return bizOrgId;
	}

	public void setBizOrgId(long bizOrgId) {
		this.bizOrgId = bizOrgId;
	}

	public DynamicObject getBookInfo() {
		// The object is built once and cached. Later changes to bookId, periodTypeId or the
		// current period do not reach it unless setBookinfo replaces it. Only id, periodtype and
		// curperiod are filled in.
		if (bookInfo == null) {
			ORM orm = ORM.create();
			bookInfo = orm.newDynamicObject("gl_accountbook");
			bookInfo.set("id", this.bookId);
			DynamicObject periodtype = orm.newDynamicObject("bd_period_type");
			periodtype.set("id", this.periodTypeId);
			bookInfo.set("periodtype", periodtype);
			DynamicObject curperiod = orm.newDynamicObject("bd_period");
			curperiod.set("id", this.currentPeriodId);
			bookInfo.set("curperiod", curperiod);
		}

		return bookInfo;
	}

	public long getCurrentPeriodId() {
		return currentPeriodId;
	}

	public void setCurrentPeriod(DynamicObject currentPeriod) {
		// currentPeriod must be non-null. The id and both dates come from the same period object,
		// so the three fields stay consistent.
		this.currentPeriodId = currentPeriod.getLong("id");
		this.currentPeriodEndDate = currentPeriod.getDate("endDate");
		this.currentPeriodBeginDate = currentPeriod.getDate("begindate");
	}

	public long getPeriodTypeId() {
		return periodTypeId;
	}

	public void setPeriodTypeId(long periodTypeId) {
		this.periodTypeId = periodTypeId;
	}

	public Long getExchangeTableID() {
		return exchangeTableID;
	}

	public void setExchangeTableID(Long exchangeTableID) {
		this.exchangeTableID = exchangeTableID;
	}

	public Date getCurrentPeriodEndDate() {
		return currentPeriodEndDate;
	}

	public Date getCurrentPeriodBeginDate() {
		return currentPeriodBeginDate;
	}

	public void setCurrentPeriodBeginDate(Date beginDate) {
		this.currentPeriodBeginDate = beginDate;
	}

	public void setCurrentPeriodEndDate(Date enddate) {
		this.currentPeriodEndDate = enddate;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setBookinfo(DynamicObject bookInfo) {
		this.bookInfo = bookInfo;
	}

	public boolean isBudget() {
		return isBudget;
	}

	public void setBudget(boolean isBudget) {
		this.isBudget = isBudget;
	}

	public Long getCashinitperiod() {
		// The query runs only while the 999999L marker is held. With bookId 0 the method returns
		// null without querying and keeps the marker, so a later call made after setBookId still
		// queries. If no row is found, the marker stays, is returned, and the next call queries
		// again.
		if (cashinitperiod == 999999L) {
			if (bookId == 0L) {
				return null;
			}
			DynamicObject queryOne = QueryServiceHelper.queryOne("gl_accountbook", "cashinitperiod,cashinitperiod.id",
					new QFilter("id", "=", bookId).toArray());
			if (queryOne != null) {
				long cpId = queryOne.getLong("cashinitperiod.id");
				cashinitperiod = cpId;
			}
		}
		return cashinitperiod;
	}

	// 当期末期初标志为否或开始编号号期间大于选定期间时，删除现金流量表项目。
	public boolean isNeed_del_cashFlowItem() {
		// An unknown period (null or still the marker) always needs deletion.
		if (getCashinitperiod() == null || getCashinitperiod() == 999999L) {
			return true;
		}
		// Example: with cashinitperiod 5 and selectPeriodId 3, 5 > 3 gives true. With
		// selectPeriodId 7 the result is false. A period id of 0 always gives true.
		if (getCashinitperiod() == 0L || getCashinitperiod() > selectPeriodId) {
			need_del_cashFlowItem = true;
		} else {
			need_del_cashFlowItem = false;
		}

		return need_del_cashFlowItem;
	}
}
