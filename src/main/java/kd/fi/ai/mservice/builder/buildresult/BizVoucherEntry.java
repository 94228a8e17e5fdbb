/*
 * Holds one voucher entry built from business data and maps it onto table T_AI_BizVoucherEntry on
 * the gl route, with FEntryId as the primary key. Getters carrying SimplePropertyAttribute bind
 * fields to columns. Getters without it, such as those for mainOrgCurrencyId, rateType, oriAmount,
 * localAmount, the autoCal flags, tplEntryId and acctItemsContext, hold working values only.
 * getGroupRegion packs eleven of these fields into a BizVchEntryGroupKey. Entries whose keys match
 * can then be handled as one group. setDescription and setBusinessNum cap their text at 255
 * characters before storing it.
 */
package kd.fi.ai.mservice.builder.buildresult;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.flex.FlexEntireData;
import kd.fi.ai.BizAssitEntry;
import kd.fi.ai.ComAssistResultDataCol;

//业务组建凭证分录
@DataEntityTypeAttribute(tableName = "T_AI_BizVoucherEntry", dbRouteKey = "gl")
public class BizVoucherEntry implements IVoucherEntry {

    /**
     * Starts as a non-null string, so getTmpGuid never returns null before setTmpGuid is called
     * unless null is passed in.
     */
    private String tmpGuid = "";
    /**
     * entryId backs the primary-key column FEntryId, while id backs FId. profit is a primitive
     * long but is exposed as Long, so getProfit boxes it and setProfit(null) throws
     * NullPointerException when unboxing.
     */
    private long entryId,id, bookId, periodId, profit;
    // 核算账簿取凭证模板的币别时，暂存账簿核算币，不用入库
    private long accountId, assgrpId, oriCurrencyId, mainOrgCurrencyId, rateType=0L, unitId;
    /**
     * Each of these starts as null, and its getter returns null until a setter runs. Only the two
     * cash-flow amounts further down start at zero.
     */
    private BigDecimal localExchangeRate, reportExchangeRate, oriAmount, localAmount, oriDebit,
            oriCredit, localDebit, localCredit, reportDebit, reportCredit, qty, price;
    private String description, tplEntryId,acctItemsContext;
    /**
     * dcDirectory is an int, but its getter declares a VARCHAR column (FENTRYDC). tplEntrySeq has
     * no column binding.
     */
    private int dcDirectory, seq, tplEntrySeq;
    /**
     * canChargeAgainst has no setter of its own. Only setIgnoreDcDirectory writes it.
     */
    private boolean automatic, canChargeAgainst;
    /**
     * The boxed Booleans allow a third state, null, distinct from true and false. autoCalRate and
     * autoCalOriAmount go into the group key as they are, null included.
     */
    private Boolean autoCalRate, autoCalLocalAmount, autoCalOriAmount;
    /**
     * Boxed so that a missing source-bill entry stays null rather than becoming 0.
     */
    private Long sourceBillEntryID;
    private long maincfitemID;// 现金流量项目ID
    /**
     * Starts at zero, so getMaincfamount returns a usable value even when no cash-flow amount is
     * assigned.
     */
    private BigDecimal maincfamount = new BigDecimal("0");// 现金流量金额
    private long maincfassgrp;
    private FlexEntireData mainGrpFlexData;
    private boolean needMerge;
    private boolean autoBal;
    private boolean isCashAcct;
    private ComAssistResultDataCol comAssist;
    private long comassist1;
    private long comassist2;
    private long supcfitemID;
    /**
     * Same zero default as maincfamount, for the supplementary cash-flow amount.
     */
    private BigDecimal supcfamount = new BigDecimal("0");

    @Override
    @SimplePropertyAttribute(alias = "fsupcfitemid", dbType = Types.BIGINT)
    public long getSupcfitemID() {
        return supcfitemID;
    }
    @Override
    public void setSupcfitemID(long supcfitemID) {
        this.supcfitemID = supcfitemID;
    }
    @Override
    @SimplePropertyAttribute(alias = "fsupfamount", dbType = Types.DECIMAL)
    public BigDecimal getSupcfamount() {
        return supcfamount;
    }
    @Override
    public void setSupcfamount(BigDecimal supcfamount) {
        this.supcfamount = supcfamount;
    }
    /**
     * Filled one pair at a time by setExpandFieldValue. The getter hands out this same map object.
     */
    private Map<String, Object> expandFieldValue = new HashMap<>();
    /**
     * transient keeps this map out of Java serialization. It has no setter, so callers fill it
     * through the map returned by getFlexData.
     */
    private transient Map<String, Object> flexData = new HashMap<>();
    private BizAssitEntry bizAssitEntry;
    private Date expireDate;
    private String businessnum;
    /**
     * No column binding, so this value lives only in memory.
     */
    private String uniqueKey;
    public String getUniqueKey() {
        return uniqueKey;
    }
    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    @Override
    @SimplePropertyAttribute(alias = "FEntryId", dbType = Types.BIGINT, isPrimaryKey = true)
    public long getEntryId() {
        return entryId;
    }

    @Override
    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }

    @SimplePropertyAttribute(alias = "FBookId", dbType = Types.BIGINT)
    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    @SimplePropertyAttribute(alias = "FPeriodId", dbType = Types.BIGINT)
    public long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(long periodId) {this.periodId = periodId;}

    @Override
    @SimplePropertyAttribute(alias = "FAccountId", dbType = Types.BIGINT)
    public long getAccountId() {
        return accountId;
    }

    @Override
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    @Override
    @SimplePropertyAttribute(alias = "FOriCurrencyId", dbType = Types.BIGINT)
    public long getOriCurrencyId() {
        return oriCurrencyId;
    }

    @Override
    public void setOriCurrencyId(long oriCurrencyId) {
        this.oriCurrencyId = oriCurrencyId;
    }

    /**
     * Has no column annotation; per the field comment it only holds the book's currency during
     * building.
     */
    public long getMainOrgCurrencyId() {
        return mainOrgCurrencyId;
    }

    public void setMainOrgCurrencyId(long mainOrgCurrencyId) {
        this.mainOrgCurrencyId = mainOrgCurrencyId;
    }

    @Override
    public long getRateType() {
        return rateType;
    }

    public void setRateType(long rateType) {
        this.rateType = rateType;
    }

    @Override
    @SimplePropertyAttribute(alias = "FLocalExchangeRate", dbType = Types.DECIMAL)
    public BigDecimal getLocalExchangeRate() {
        return localExchangeRate;
    }

    @Override
    public void setLocalExchangeRate(BigDecimal localExchangeRate) {
        this.localExchangeRate = localExchangeRate;
    }

    @SimplePropertyAttribute(alias = "FReportExchangeRate", dbType = Types.DECIMAL)
    public BigDecimal getReportExchangeRate() {
        return reportExchangeRate;
    }

    public void setReportExchangeRate(BigDecimal reportExchangeRate) {
        this.reportExchangeRate = reportExchangeRate;
    }

    @Override
    @SimplePropertyAttribute(alias = "FMeasureUnitId", dbType = Types.BIGINT)
    public long getUnitId() {
        return unitId;
    }

    @Override
    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    @Override
    @SimplePropertyAttribute(alias = "FASSGRPID", dbType = Types.BIGINT)
    public long getAssgrpId() {
        return assgrpId;
    }

    @Override
    public void setAssgrpId(long assgrpId) {
        this.assgrpId = assgrpId;
    }

    /**
     * Not mapped to a column. It feeds the group key in getGroupRegion.
     */
    public String getAcctItemsContext() {
        return acctItemsContext;
    }

    public void setAcctItemsContext(String acctItemsContext) {
        this.acctItemsContext = acctItemsContext;
    }

    @Override
    @SimplePropertyAttribute(alias = "FOriDebit", dbType = Types.DECIMAL)
    public BigDecimal getOriDebit() {
        return oriDebit;
    }

    @Override
    public void setOriDebit(BigDecimal oriDebit) {
        this.oriDebit = oriDebit;
    }

    @Override
    @SimplePropertyAttribute(alias = "FOriCredit", dbType = Types.DECIMAL)
    public BigDecimal getOriCredit() {
        return oriCredit;
    }

    @Override
    public void setOriCredit(BigDecimal oriCredit) {
        this.oriCredit = oriCredit;
    }

    @Override
    @SimplePropertyAttribute(alias = "FLOCALDEBIT", dbType = Types.DECIMAL)
    public BigDecimal getLocalDebit() {
        return localDebit;
    }

    @Override
    public void setLocalDebit(BigDecimal localDebit) {
        this.localDebit = localDebit;
    }

    @Override
    @SimplePropertyAttribute(alias = "FLOCALCREDIT", dbType = Types.DECIMAL)
    public BigDecimal getLocalCredit() {
        return localCredit;
    }

    @Override
    public void setLocalCredit(BigDecimal localCredit) {
        this.localCredit = localCredit;
    }

    @SimplePropertyAttribute(alias = "FREPORTDEBIT", dbType = Types.DECIMAL)
    public BigDecimal getReportDebit() {
        return reportDebit;
    }

    public void setReportDebit(BigDecimal reportDebit) {
        this.reportDebit = reportDebit;
    }

    @SimplePropertyAttribute(alias = "FREPORTCREDIT", dbType = Types.DECIMAL)
    public BigDecimal getReportCredit() {
        return reportCredit;
    }

    public void setReportCredit(BigDecimal reportCredit) {
        this.reportCredit = reportCredit;
    }

    @Override
    @SimplePropertyAttribute(alias = "FQUANTITY", dbType = Types.DECIMAL)
    public BigDecimal getQty() {
        return qty;
    }

    @Override
    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    @Override
    @SimplePropertyAttribute(alias = "FPRICE", dbType = Types.DECIMAL)
    public BigDecimal getPrice() {
        return price;
    }

    @Override
    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    @Override
    @SimplePropertyAttribute(alias = "FSEQ", dbType = Types.INTEGER)
    public int getSeq() {
        return seq;
    }

    @Override
    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    @SimplePropertyAttribute(alias = "FDESCRIPTION", dbType = Types.NVARCHAR)
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        // Texts longer than 255 characters are cut to their first 252 and suffixed with "...",
        // giving exactly 255. For example, 300 characters become 252 + 3. A 255-character text is
        // kept unchanged, and null is stored as null.
        if (description != null && description.length() > 255) {
            this.description = description.substring(0, 252) + "...";
        } else {
            this.description = description;
        }
    }

    @Override
    @SimplePropertyAttribute(alias = "fbusinessnum", dbType = Types.NVARCHAR)
    public String getBusinessNum() {
        return businessnum;
    }

    @Override
    public void setBusinessNum(String businessnum) {
        // Same 255-character cap as setDescription. A 256-character number is stored as its first
        // 252 characters plus "...".
        if ((businessnum != null) && (businessnum.length() > 255)) {
            this.businessnum = (businessnum.substring(0, 252) + "...");
        } else {
            this.businessnum = businessnum;
        }
    }

    /**
     * The boolean is declared against a CHAR column.
     */
    @SimplePropertyAttribute(alias = "FAutomatic", dbType = Types.CHAR)
    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    /**
     * Not mapped to a column. It is the first field of the group key.
     */
    public String getTplEntryId() {
        return tplEntryId;
    }

    public void setTplEntryId(String tplEntryId) {
        this.tplEntryId = tplEntryId;
    }

    @Override
    public int getTplEntrySeq() {
        return tplEntrySeq;
    }

    @Override
    public void setTplEntrySeq(int tplEntrySeq) {
        this.tplEntrySeq = tplEntrySeq;
    }

    @Override
    @SimplePropertyAttribute(alias = "FENTRYDC", dbType = Types.VARCHAR)
    public int getDcDirectory() {
        return dcDirectory;
    }

    @Override
    public void setDcDirectory(int dcDirectory) {
        this.dcDirectory = dcDirectory;
    }

    @Override
    public boolean isCanChargeAgainst() {
        return canChargeAgainst;
    }

    /**
     * The name differs from the field it writes. The value set here is what isCanChargeAgainst
     * returns.
     */
    public void setIgnoreDcDirectory(boolean canChargeAgainst) {
        this.canChargeAgainst = canChargeAgainst;
    }

    /**
     * oriAmount and localAmount have no column binding. The stored amounts are the separate debit
     * and credit fields.
     */
    public BigDecimal getOriAmount() {
        return oriAmount;
    }

    public void setOriAmount(BigDecimal oriAmount) {
        this.oriAmount = oriAmount;
    }

    public BigDecimal getLocalAmount() {
        return localAmount;
    }

    public void setLocalAmount(BigDecimal localAmount) {
        this.localAmount = localAmount;
    }

    public Boolean getAutoCalRate() {
        return autoCalRate;
    }

    public void setAutoCalRate(Boolean autoCalRate) {
        this.autoCalRate = autoCalRate;
    }

    public Boolean getAutoCalOriAmount() {
        return autoCalOriAmount;
    }

    public void setAutoCalOriAmount(Boolean autoCalOriAmount) {
        this.autoCalOriAmount = autoCalOriAmount;
    }

    public Boolean getAutoCalLocalAmount() {
        return autoCalLocalAmount;
    }

    public void setAutoCalLocalAmount(Boolean autoCalLocalAmount) {
        this.autoCalLocalAmount = autoCalLocalAmount;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getProfit() {
        return profit;
    }

    /**
     * The argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setProfit(Long profit) {
        this.profit = profit;
    }

    /**
     * @return 凭证分录组合键对象
     */
    public BizVchEntryGroupKey getGroupRegion() {
        // A new key is built on every call from the current field values. Amounts, quantity,
        // price, assgrpId, seq, the cash-flow fields and the comassist fields are left out. So two
        // entries that differ only in those fields give keys built from identical inputs.
        // description goes in after the 255-character cap from setDescription.
        BizVchEntryGroupKey region = new BizVchEntryGroupKey(
                tplEntryId,
                accountId,
                acctItemsContext,
                oriCurrencyId,
                dcDirectory,
                localExchangeRate,
                reportExchangeRate,
                description,
                autoCalRate,
                autoCalOriAmount,
                profit);
        return region;
    }

    /**
     * May return null, since the field is a boxed Long with no default.
     */
    @SimplePropertyAttribute(alias = "FSOURCEBILLENTRYID", dbType = Types.BIGINT)
    public Long getSourceBillEntryID() {
        return sourceBillEntryID;
    }

    public void setSourceBillEntryID(Long srcEntryId) {
        this.sourceBillEntryID = srcEntryId;
    }

    @Override
    @SimplePropertyAttribute(alias = "fmaincfitemid", dbType = Types.BIGINT)
    public long getMaincfitemID() {
        return maincfitemID;
    }

    @Override
    public void setMaincfitemID(long cashFlowID) {
        this.maincfitemID = cashFlowID;
    }

    @Override
    @SimplePropertyAttribute(alias = "fmaincfamount", dbType = Types.DECIMAL)
    public BigDecimal getMaincfamount() {
        return maincfamount;
    }

    @Override
    public void setMaincfamount(BigDecimal cashflowAmount) {
        this.maincfamount = cashflowAmount;
    }

    /**
     * Binds the main cash-flow assist group to fmaincfassgrpid. It is not declared by the
     * interface.
     */
    @SimplePropertyAttribute(alias = "fmaincfassgrpid", dbType = Types.BIGINT)
    public long getMaincfassgrp() {
        return maincfassgrp;
    }

    public void setMaincfassgrp(long maincfassgrp) {
        this.maincfassgrp = maincfassgrp;
    }

    /**
     * needMerge, isCashAcct and autoBal are in-memory flags with no column binding, and each
     * starts false.
     */
    public boolean isNeedMerge() {
        return needMerge;
    }

    public void setNeedMerge(boolean needMerge) {
        this.needMerge = needMerge;
    }

    public boolean isCashAcct() {
        return isCashAcct;
    }

    /**
     * The setter drops the "is" prefix of its field, while the getter keeps it as isCashAcct.
     */
    public void setCashAcct(boolean isCashAcct) {
        this.isCashAcct = isCashAcct;
    }

    public boolean isAutoBal() {
        return autoBal;
    }

    public void setAutoBal(boolean autoBal) {
        this.autoBal = autoBal;
    }


    @Override
    @SimplePropertyAttribute(alias = "FId", dbType = Types.BIGINT)
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getTmpGuid() {
        return tmpGuid;
    }

    @Override
    public void setTmpGuid(String tmpGuid) {
        this.tmpGuid = tmpGuid;
    }

    @Override
    @SimplePropertyAttribute(alias = "fexpiredate", dbType = Types.DATE)
    public Date getExpireDate() {
        return expireDate;
    }

    @Override
    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Returns the live transient map itself, so a caller's changes show up here.
     */
    public Map<String, Object> getFlexData() {
        return flexData;
    }

    @Override
    public Map<String, Object> getExpandFieldValue() {
        // Returns the internal map itself rather than a copy.
        return expandFieldValue;
    }

    @Override
    public void setExpandFieldValue(String fieldName, Object value) {
        // HashMap.put replaces any earlier value stored under the same field name. A null name is
        // accepted as a key.
        this.expandFieldValue.put(fieldName, value);
    }
    /**
     * JsonIgnore keeps this value out of Jackson serialization of the entry.
     */
    @JsonIgnore
    public FlexEntireData getMainGrpFlexData() {
        return mainGrpFlexData;
    }

    public void setMainGrpFlexData(FlexEntireData mainGrpFlexData) {
        this.mainGrpFlexData = mainGrpFlexData;
    }
    /**
     * Also excluded from Jackson output, like getMainGrpFlexData.
     */
    @JsonIgnore
    public FlexEntireData getGrpFlexData() {
        return grpFlexData;
    }

    public void setGrpFlexData(FlexEntireData grpFlexData) {
        this.grpFlexData = grpFlexData;
    }
    /**
     * Declared after its accessors. Java field order does not affect them, and it starts null.
     */
    private FlexEntireData grpFlexData;
    /**
     * The business assist entry has no column binding and is held only in memory.
     */
    public void setBizAssitEntry(BizAssitEntry bizAssitEntry) {
        this.bizAssitEntry = bizAssitEntry;
    }
    public BizAssitEntry getBizAssitEntry() {
        return bizAssitEntry;
    }

    @Override
    public ComAssistResultDataCol getComAssist() {
        return comAssist;
    }

    @Override
    public void setComAssist(ComAssistResultDataCol comAssist) {
        this.comAssist = comAssist;
    }

    /**
     * Binds the first common-assist id to fcomassist1id. It starts at 0.
     */
    @SimplePropertyAttribute(alias = "fcomassist1id", dbType = Types.BIGINT)
    public long getComassist1() {
        return comassist1;
    }

    public void setComassist1(long comassist1) {
        this.comassist1 = comassist1;
    }

    @SimplePropertyAttribute(alias = "fcomassist2id", dbType = Types.BIGINT)
    public long getComassist2() {
        return comassist2;
    }

    public void setComassist2(long comassist2) {
        this.comassist2 = comassist2;
    }
}
