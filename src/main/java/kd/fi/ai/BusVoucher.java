/*
 * Records the link between a source bill and the general-ledger voucher generated from it: row id,
 * voucher number, source bill type and id, generated voucher id and status. The three ids start at
 * 0 rather than null, while the number, source bill type and status start as null.
 */
package kd.fi.ai;

public class BusVoucher {
	
	private Long id = 0l;
	/**凭证编号*/
    private String number;
    /**单据类型*/
    private String sourcebill;
    /**单据ID*/
    private Long sourcebillid = 0l;
    /**生成的凭证ID*/
    private Long glvoucherid = 0l;
    
    /**状态*/
    private String status;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSourcebill() {
		return sourcebill;
	}

	public void setSourcebill(String sourcebill) {
		this.sourcebill = sourcebill;
	}

	public Long getSourcebillid() {
		return sourcebillid;
	}

	public void setSourcebillid(Long sourcebillid) {
		this.sourcebillid = sourcebillid;
	}

	public Long getGlvoucherid() {
		return glvoucherid;
	}

	public void setGlvoucherid(Long glvoucherid) {
		this.glvoucherid = glvoucherid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
