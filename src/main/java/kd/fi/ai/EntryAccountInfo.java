/*
 * Builds a per-account snapshot of an account record (flags, dates, direction, dc, account type,
 * currency set, and required or detail assist items) from the bd_accountview entity. Instances
 * come only from load, which stores each one in ThreadCache under a key built from the account id,
 * so later calls on the same thread can get the stored object back without reloading it. load
 * reads the selected fields once, maps them through mostly private setters, and walks the
 * checkitementry and currencyentry rows into two maps and a set. The getters return the internal
 * collections, not copies, so every holder of an instance shares that state.
 */
package kd.fi.ai;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class EntryAccountInfo {
    /**
     * Comma-separated property list passed as the selector to loadSingleFromCache; it limits which
     * account fields and entry rows are fetched.
     */
    private static final String ACCT_SELECTOR = "id,isleaf,masterid,isassist,bw,number,dc,accrualdirection,acctcurrency,isqty,pltype,iscash,isbank,iscashequivalent"
            + ",acnotice,accheck,startdate,enddate,accounttable"
            + ",checkitementry.asstactitem,checkitementry.isrequire,checkitementry.isdetail"
            + ",currencyentry.currency,accounttype.accounttype";

    /**
     * Kept as Object, though load always passes a Long.
     */
    private Object pk;
    private long masterId;
    private String number;

    private boolean leaf;
    private boolean assist;
    private boolean cash;
    private boolean qty;
    private boolean bw;
    private boolean pl;
    private boolean acnotice;
    private boolean accheck;
    private String accrualdirection;
    private String acctcurrency;
    private Date startDate;
    private Date endDate;
    private long accountTable;
    private String dc;
    private String accountType;

    /**
     * Distinct currency ids taken from the currencyentry rows.
     */
    private Set<Long> currencyPkList = new HashSet<>();

    /**
     * Maps a flex field to an item name for rows flagged isrequire; a later row with the same flex
     * field replaces the earlier name.
     */
    private Map<String, String> requiredFlexs = new HashMap<>();
    /**
     * Filled the same way from rows flagged isdetail; a row flagged both ways is added to both
     * maps.
     */
    private Map<String, String> detailFlexs = new HashMap<String, String>();

    /**
     * Private, so load is the only way to get an instance.
     */
    private EntryAccountInfo(Object pk) {
        super();
        this.pk = pk;
    }

    public Object getPk() {
        return pk;
    }

    public String getNumber() {
        return number;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public boolean isAssist() {
        return assist;
    }

    public boolean isCash() {
        return cash;
    }

    public boolean isQty() {
        return qty;
    }

    public boolean isPl() {
        return pl;
    }

    public boolean isBw() {
        return bw;
    }

    public boolean isAcnotice() {
        return acnotice;
    }

    public String getAccrualdirection() {
        return accrualdirection;
    }

    public String getAcctcurrency() {
        return acctcurrency;
    }

    /**
     * Returns the live set, not a copy, so adding to it changes this instance for every later
     * caller that holds it.
     */
    public Set<Long> getCurrencyPkList() {
        return currencyPkList;
    }

    public Map<String, String> getRequiredFlexs() {
        return requiredFlexs;
    }

    private void setPl(boolean pl) {
        this.pl = pl;
    }

    private void setBw(boolean bw) {
        this.bw = bw;
    }

    private void setAcnotice(boolean acnotice) {
        this.acnotice = acnotice;
    }

    private void setAccrualdirection(String accrualdirection) {
        this.accrualdirection = accrualdirection;
    }

    private void setNumber(String number) {
        this.number = number;
    }

    private void setLeaf(boolean isleaf) {
        this.leaf = isleaf;
    }

    private void setAssist(boolean isassist) {
        this.assist = isassist;
    }

    private void setCash(boolean iscash) {
        this.cash = iscash;
    }

    private void setQty(boolean isqty) {
        this.qty = isqty;
    }

    private void setAcctcurrency(String acctcurrency) {
        this.acctcurrency = acctcurrency;
    }

    private void addRequiredFlex(String flexField, String flexName) {
        this.requiredFlexs.put(flexField, flexName);
    }

    private void addCurrencyPk(Long currencyPk) {
        this.currencyPkList.add(currencyPk);
    }

    public Map<String, String> getDetailFlexs() {
        return detailFlexs;
    }

    private void addDetailFlex(String flexField, String flexName) {
        this.detailFlexs.put(flexField, flexName);
    }

    public boolean isAccheck() {
        return accheck;
    }

    public void setAccheck(boolean accheck) {
        this.accheck = accheck;
    }

    public long getMasterId() {
        return masterId;
    }

    public void setMasterId(long masterId) {
        this.masterId = masterId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public long getAccountTable() {
        return accountTable;
    }

    public void setAccountTable(long accountTable) {
        this.accountTable = accountTable;
    }

    public String getDc() {
        return dc;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }


    /**
     * The cache key is the prefix plus the id as a string, for example id 1001 gives
     * "ACCOUNT_INFO_1001"; the supplier builds and fills a new instance only when the key misses.
     */
    public static  EntryAccountInfo load(Long accountPk) {
        return (EntryAccountInfo) ThreadCache.get("ACCOUNT_INFO_" + accountPk, ()->{
            EntryAccountInfo acc = new EntryAccountInfo(accountPk);
            DynamicObject acct = BusinessDataServiceHelper.loadSingleFromCache(accountPk, "bd_accountview", ACCT_SELECTOR);
            acc.setStartDate(acct.getDate("startdate"));
            acc.setEndDate(acct.getDate("enddate"));
            acc.setAccountTable(acct.getLong("accounttable_id"));
            acc.setNumber(acct.getString("number"));
            acc.setLeaf(acct.getBoolean("isleaf"));
            acc.setAssist(acct.getBoolean("isassist"));
            acc.setQty(acct.getBoolean("isqty"));
            // Cash is true when any one of the bank, cash or cash-equivalent flags is set; for
            // example, isbank true with the other two false still counts.
            acc.setCash(acct.getBoolean("isbank") || acct.getBoolean("iscash") || acct.getBoolean("iscashequivalent"));
            acc.setBw(acct.getBoolean("bw"));
            acc.setAcnotice(acct.getBoolean("acnotice"));
            acc.setAccrualdirection(acct.getString("accrualdirection"));
            acc.setAcctcurrency(acct.getString("acctcurrency"));
            acc.setAccheck(acct.getBoolean("accheck"));
            acc.setMasterId(acct.getLong("masterid"));
            // P&L is true for any pltype other than the string "0", null included, because
            // "0".equals(null) is false.
            acc.setPl(!"0".equals(acct.getString("pltype")));
            acc.setDc(acct.getString("dc"));
            acc.setAccountType(acct.getString("accounttype.accounttype"));

            // Each check item row may add to the required map, the detail map, both or neither,
            // keyed by the item's flex field.
            DynamicObjectCollection asstColl = acct.getDynamicObjectCollection("checkitementry");
            for (DynamicObject obj : asstColl) {
                if (obj.getBoolean("isrequire")) {
                    acc.addRequiredFlex(obj.getString("asstactitem.flexfield"), obj.getString("asstactitem.name"));
                }
                if (obj.getBoolean("isdetail")) {
                    acc.addDetailFlex(obj.getString("asstactitem.flexfield"), obj.getString("asstactitem.name"));
                }
            }
            DynamicObjectCollection cyColl = acct.getDynamicObjectCollection("currencyentry");
            for (DynamicObject obj : cyColl) {
                // Each currency row adds its id, and repeated ids collapse in the set.
                acc.addCurrencyPk(obj.getLong("currency.id"));
            }
            return acc;
        });
     }

}
