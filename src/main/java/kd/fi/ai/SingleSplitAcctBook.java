/*
 * Narrows an account book to one operation and one voucher template. Books with the same base
 * fields but a different oper or template id therefore act as separate keys in hash-based
 * collections. Both constructors copy the base fields from an existing AcctBook.
 */
package kd.fi.ai;

/**
 * 单账簿拆分：按账簿、操作和凭证模板区分
 */
public class SingleSplitAcctBook extends AcctBook {

    /**
     * Starts as an empty string rather than null, because hashCode and equals call methods on it.
     */
    private String oper = "";

    /**
     * 凭证模板ID，用于核算账簿-模板分组
     */
    private Long vchtemplateId = 0L;

    /**
     * Only vchtemplateId takes part in equals and hashCode; this template object does not.
     */
    private VCHTemplate vchtemplate;

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public SingleSplitAcctBook(AcctBook ab, String oper) {
        super(ab.getAcctOrgID(), ab.getBookTypeID(), ab.getBookID(), ab.getBizOrgID(), ab.getBizOrgField());
        this.oper = oper;
    }

    public SingleSplitAcctBook(AcctBook ab, String oper, Long vchtemplateId, VCHTemplate vchtemplate) {
        super(ab.getAcctOrgID(), ab.getBookTypeID(), ab.getBookID(), ab.getBizOrgID(), ab.getBizOrgField());
        this.oper = oper;
        this.vchtemplateId = vchtemplateId;
        this.vchtemplate = vchtemplate;
    }

    @Override
    public int hashCode() {
        return super.hashCode() + this.oper.hashCode() + this.vchtemplateId.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // The cast runs only after super.equals has returned true.
        boolean result = super.equals(other);
        if (result) {
            SingleSplitAcctBook otherBook = (SingleSplitAcctBook) other;
            result = otherBook.oper.equals(this.oper) && otherBook.vchtemplateId.equals(this.vchtemplateId);
        }
        return result;
    }

    @Override
    public String toString() {
        return super.toString() + this.oper + this.vchtemplateId;
    }

    public Long getVchtemplateId() {
        return vchtemplateId;
    }

    public void setVchtemplateId(Long vchtemplateId) {
        this.vchtemplateId = vchtemplateId;
    }

    /**
     * Built from book type, accounting org and oper, leaving out the template id. Books that
     * differ only by template therefore give the same string.
     */
    public String toQuickGroupString() {
        return super.getBookTypeID() + super.getAcctOrgID() + this.oper;
    }

    public VCHTemplate getVchtemplate() {
        return vchtemplate;
    }

    public void setVchtemplate(VCHTemplate vchtemplate) {
        this.vchtemplate = vchtemplate;
    }
}
