/*
 * Serializable bean holding one account's attributes: its id, org id, number and long number,
 * several boolean flags, currency information and a set of flex field names. Numeric fields start
 * at 0 and flags start false except isEnable, which starts true. longNumber starts as an empty
 * string, number and acctCurrency start as null, and both sets start as empty HashSets. Getters
 * return the stored sets themselves, and setters store the given references.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class AccountView implements Serializable{

    private static final long serialVersionUID = -7042970829350393415L;
    /**
     * Primitive, so an unset id reads as 0 rather than null.
     */
    private long id=0;
    private boolean iscash = false;
    private boolean isbank = false;
    private boolean iscashequivalent = false;
    private boolean isqty = false;
    private boolean accheck = false;
    private boolean isleft =false;
    private boolean issunyi = false;    
    /**
     * Exposed through isBudgetType and setBudgetType, so under JavaBeans naming its property is
     * budgetType. The other flags use isIs-style getters, giving properties such as iscash.
     */
    private boolean isBudgetType = false;    
    //核算币别视图新增（表中显示为文本，这里需要机构核算币别基础资料ID）
    private String acctCurrency;
    /**
     * Holds currency ids as Long while acctCurrency keeps a text form. Nothing in this class keeps
     * the two consistent.
     */
    private Set<Long> acctCurrencySet = new HashSet<>();
    
    //科目核算币别事项
    private long acctTableId = 0;

    /**
     * Under JavaBeans naming, this getter exposes a property called isleft.
     */
    public boolean isIsleft() {
        return isleft;
    }

    public void setIsleft(boolean isleft) {
        this.isleft = isleft;
    }

    /**
     * Declared among the methods, but like the other fields it is set before any constructor body
     * runs.
     */
    private long orgid = 0;    
    private String number;
    //业务核算项集合
    private Set<String> asstactitemFlexFields = new HashSet<>();
    /**
     * Starts as an empty string, while number has no initializer and starts as null.
     */
    private String longNumber="";

    /**
     * The only flag that defaults to true, so a new view counts as enabled until setEnable(false)
     * is called.
     */
    private boolean isEnable = true;

    @SuppressWarnings("javadoc")
    public boolean isEnable() {
        return isEnable;
    }

    @SuppressWarnings("javadoc")
    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    @SuppressWarnings("javadoc")
    public boolean isIsqty() {
        return isqty;
    }

    @SuppressWarnings("javadoc")
    public void setIsqty(boolean isqty) {
        this.isqty = isqty;
    }

    @SuppressWarnings("javadoc")
    public boolean isIscash() {
        return iscash;
    }

    @SuppressWarnings("javadoc")
    public void setIscash(boolean iscash) {
        this.iscash = iscash;
    }

    @SuppressWarnings("javadoc")
    public boolean isIsbank() {
        return isbank;
    }

    @SuppressWarnings("javadoc")
    public void setIsbank(boolean isbank) {
        this.isbank = isbank;
    }

    @SuppressWarnings("javadoc")
    public boolean isIscashequivalent() {
        return iscashequivalent;
    }

    @SuppressWarnings("javadoc")
    public void setIscashequivalent(boolean iscashequivalent) {
        this.iscashequivalent = iscashequivalent;
    }

    @SuppressWarnings("javadoc")
    public long getOrgid() {
        return orgid;
    }

    @SuppressWarnings("javadoc")
    public void setOrgid(long orgid) {
        this.orgid = orgid;
    }

    @SuppressWarnings("javadoc")
    public String getNumber() {
        return number;
    }

    @SuppressWarnings("javadoc")
    public void setNumber(String number) {
        this.number = number;
    }

    @SuppressWarnings("javadoc")
    public long getId() {
        return id;
    }

    @SuppressWarnings("javadoc")
    public void setId(long id) {
        this.id = id;
    }

    @SuppressWarnings("javadoc")
    public boolean isAccheck() {
        return accheck;
    }

    @SuppressWarnings("javadoc")
    public void setAccheck(boolean accheck) {
        this.accheck = accheck;
    }

    @SuppressWarnings("javadoc")
    public String getAcctCurrency() {
        return acctCurrency;
    }

    @SuppressWarnings("javadoc")
    public void setAcctCurrency(String acctCurrency) {
        this.acctCurrency = acctCurrency;
    }

    @SuppressWarnings("javadoc")
    public Set<Long> getAcctCurrencySet() {
        // Returns the live set, so adding ids to it changes this view directly.
        return acctCurrencySet;
    }

    @SuppressWarnings("javadoc")
    public void setAcctCurrencySet(Set<Long> acctCurrencySet) {
        // Replaces the set reference, and passing null makes later calls to getAcctCurrencySet
        // return null.
        this.acctCurrencySet = acctCurrencySet;
    }

    @SuppressWarnings("javadoc")
    public long getAcctTableId() {
        return acctTableId;
    }

    @SuppressWarnings("javadoc")
    public void setAcctTableId(long acctTableId) {
        this.acctTableId = acctTableId;
    }

    @SuppressWarnings("javadoc")
    public String getLongNumber() {
        return longNumber;
    }

    @SuppressWarnings("javadoc")
    public void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    @SuppressWarnings("javadoc")
    public Set<String> getAsstactitemFlexFields() {
        // Returns the live set, so callers can add flex field names in place.
        return asstactitemFlexFields;
    }

    @SuppressWarnings("javadoc")
    public void setAsstactitemFlexFields(Set<String> asstactitemFlexFields) {
        this.asstactitemFlexFields = asstactitemFlexFields;
    }

    public boolean isIssunyi() {
        return issunyi;
    }

    public void setIssunyi(boolean issunyi) {
        this.issunyi = issunyi;
    }

    public boolean isBudgetType() {
        return isBudgetType;
    }

    public void setBudgetType(boolean isBudgetType) {
        this.isBudgetType = isBudgetType;
    }

    
}
