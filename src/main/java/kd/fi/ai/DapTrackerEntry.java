/*
 * Serializable pair of a bill entry id and a voucher entry id, kept in DapTracker.entries; both
 * are boxed Longs and stay null until set.
 */
package kd.fi.ai;

import java.io.Serializable;

public class DapTrackerEntry implements Serializable {
	private static final long serialVersionUID = 1018360982953816065L;
	private Long billentryid;
	private Long voucherentryid;

	public Long getBillentryid() {
		return billentryid;
	}

	public void setBillentryid(Long billentryid) {
		this.billentryid = billentryid;
	}

	public Long getVoucherentryid() {
		return voucherentryid;
	}

	public void setVoucherentryid(Long voucherentryid) {
		this.voucherentryid = voucherentryid;
	}
}
