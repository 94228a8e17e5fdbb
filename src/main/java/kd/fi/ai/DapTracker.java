/*
 * Serializable record that pairs bill identifiers (type, source bill id, custom key) with voucher
 * identifiers (template id, voucher id, org, book type, period), plus operation strings and a list
 * of per-entry pairings. The header fields are boxed or String and stay null until set. The
 * entries list is created once per instance and is filled by callers, because no method here adds
 * to it.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DapTracker implements Serializable {
	private static final long serialVersionUID = -2321470239140682990L;
	private String billtype;
	private Long sourcebillid;
	private Date createdate;
	private String vchtemplateid;
	private Long voucherid;
	private Long orgid;
	private Long booktypeid;
	private Long periodid;
	private String oper;
	private String customkey;
	private String reoper;

	public String getBilltype() {
		return billtype;
	}

	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}

	public Long getSourcebillid() {
		return sourcebillid;
	}

	public void setSourcebillid(Long sourcebillid) {
		this.sourcebillid = sourcebillid;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public String getVchtemplateid() {
		return vchtemplateid;
	}

	public void setVchtemplateid(String vchtemplateid) {
		this.vchtemplateid = vchtemplateid;
	}

	public Long getVoucherid() {
		return voucherid;
	}

	public void setVoucherid(Long voucherid) {
		this.voucherid = voucherid;
	}

	public Long getOrgid() {
		return orgid;
	}

	public void setOrgid(Long orgid) {
		this.orgid = orgid;
	}

	public Long getBooktypeid() {
		return booktypeid;
	}

	public void setBooktypeid(Long booktypeid) {
		this.booktypeid = booktypeid;
	}

	public Long getPeriodid() {
		return periodid;
	}

	public void setPeriodid(Long periodid) {
		this.periodid = periodid;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	public String getCustomkey() {
		return customkey;
	}

	public void setCustomkey(String customkey) {
		this.customkey = customkey;
	}

	public String getReoper() {
		return reoper;
	}

	public void setReoper(String reoper) {
		this.reoper = reoper;
	}

	/**
	 * Public and final but not read-only: the reference cannot be replaced, yet callers add
	 * DapTrackerEntry items to it directly; ArrayList and DapTrackerEntry are both Serializable,
	 * so the entries are serialized with the tracker.
	 */
	public final List<DapTrackerEntry> entries = new ArrayList<>();

}
