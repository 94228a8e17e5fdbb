/*
 * Serializable holder that links a source bill to the voucher and business voucher built from it.
 * It also carries the template used, bill type, org, book type, period, bill number, creation
 * time, and opr and reoper. It has only getters and setters, and every field starts null.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.Date;

/**
 * 业务凭证中间对象
 */
public class MidleBizVoucher implements Serializable {
    /**
     * A fixed id keeps stored serialized copies readable as long as the field layout stays
     * compatible. Renaming or retyping fields breaks deserialization of copies made earlier.
     */
    private static final long serialVersionUID = -1045890816981659937L;
    /**
     * 来源单据id
     */
    private Long sourcebillid;

    /**
     * 凭证id
     */
    private Long voucherid;

    /**
     * 业务凭证标识
     */
    private Long bizvoucherid;

    /**
     * 使用的会计凭证模板
     */
    private String vchtemplateid;

    /**
     * 单据type
     */
    private String billtype;

    /** 创建时间 **/
    private Date createTime;

    /** 组织id **/
    private Long orgId;

    /** 核算账簿类型id **/
    private Long bookTypeId;

    /** 会计期间 **/
    private Long periodId;

    /** 业务单据编号 **/
    private String sourcebillno;

    /**
     * opr and reoper have plain accessors only; nothing in this class reads or checks them.
     */
    private String opr;

    private String reoper;


    /** 创建时间 **/
    public Date getCreateTime() {
        return createTime;
    }

    /** 创建时间 **/
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /** 组织id **/
    public Long getOrgId() {
        return orgId;
    }

    /** 组织id **/
    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    /** 核算账簿类型id **/
    public Long getBookTypeId() {
        return bookTypeId;
    }

    /** 核算账簿类型id **/
    public void setBookTypeId(Long bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    /** 会计期间 **/
    public Long getPeriodId() {
        return periodId;
    }

    /** 会计期间 **/
    public void setPeriodId(Long periodId) {
        this.periodId = periodId;
    }

    /** 业务单据编号 **/
    public String getSourcebillno() {
        return sourcebillno;
    }

    /** 业务单据编号 **/
    public void setSourcebillno(String sourcebillno) {
        this.sourcebillno = sourcebillno;
    }

    public String getOpr() {
        return opr;
    }

    public void setOpr(String opr) {
        this.opr = opr;
    }

    public String getReoper() {
        return reoper;
    }

    public void setReoper(String reoper) {
        this.reoper = reoper;
    }

    /** 使用的会计凭证模板 **/
    public String getVchtemplateid() {
        return vchtemplateid;
    }

    /** 使用的会计凭证模板 **/
    public void setVchtemplateid(String vchtemplateid) {
        this.vchtemplateid = vchtemplateid;
    }

    /** 单据type **/
    public String getBilltype() {
        return billtype;
    }

    /** 单据type **/
    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    /**
     * Static, so it is not a bean property of instances; it only exposes the constant above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /** 凭证id **/
    public Long getVoucherid() {
        return voucherid;
    }

    /** 凭证id **/
    public void setVoucherid(Long voucherid) {
        this.voucherid = voucherid;
    }

    /** 业务凭证标识 **/
    public Long getBizvoucherid() {
        return bizvoucherid;
    }

    /** 业务凭证标识 **/
    public void setBizvoucherid(Long bizvoucherid) {
        this.bizvoucherid = bizvoucherid;
    }

    /** 来源单据id **/
    public Long getSourcebillid() {
        return sourcebillid;
    }

    /** 来源单据id **/
    public void setSourcebillid(Long sourcebillid) {
        this.sourcebillid = sourcebillid;
    }
}
