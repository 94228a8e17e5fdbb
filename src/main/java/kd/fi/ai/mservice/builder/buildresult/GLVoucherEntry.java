/*
 * Holds one entry line of a general-ledger voucher as a plain mutable bean that implements
 * IVoucherEntry. The class annotation binds it to table T_GL_VOUCHERENTRY under route key gl. Each
 * getter carrying SimplePropertyAttribute names the column its value maps to. Getters without that
 * annotation, such as getTmpGuid, getSourceBillNo, isCashAcct and getTplEntrySeq, map to no
 * column. Setters only store their argument and do no validation, defaulting or cross-field
 * checks, so the caller must fill the debit, credit, currency and rate fields so that they agree
 * with each other.
 */
package kd.fi.ai.mservice.builder.buildresult;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.fi.ai.ComAssistResultDataCol;

/**
 * Column names come from the alias on each annotated getter, not from the Java field names. For
 * example, dcDirectory is read through the alias FENTRYDC and unitId through FMEASUREUNITID.
 */
@DataEntityTypeAttribute(tableName = "T_GL_VOUCHERENTRY",dbRouteKey="gl")
public class GLVoucherEntry implements IVoucherEntry{
	
	/**
	 * Has no column mapping, so this temporary identifier lives only in memory alongside the
	 * entry.
	 */
	private String tmpGuid;
	/**
	 * Primary key of the row, under alias FEntryId. Because it is a primitive, it reads 0 until
	 * setEntryId is called.
	 */
	private  long entryId;
	 
	/**
	 * Maps to FId, which the IVoucherEntry contract describes as the id of the owning voucher, so
	 * it ties this row to its header.
	 */
	private  long id;
	private  long accountId;
	private  int dcDirectory;
	private  long oriCurrencyId;
	/**
	 * This field and the other BigDecimal amounts start as null, unlike supcfamount, which starts
	 * at zero. Callers that do arithmetic on them must set them or null-check them first.
	 */
	private  BigDecimal localExchangeRate;
	private  long unitId;
	private  long assgrpId;
	private  BigDecimal oriDebit;
	private  BigDecimal oriCredit;
	private  BigDecimal localDebit;
	private  BigDecimal localCredit;
	private  BigDecimal qty;
	private  BigDecimal price;
	
	private  int seq;
	private  String description;
	/**
	 * 是否可对冲
	 */
	private  boolean canChargeAgainst;

	private  long maincfitemID;
	private  BigDecimal maincfamount;
	private  long maincfassgrp;
	private  String businessNum;
	private Date expireDate;	
	private String sourceBillNo;
	private boolean isCashAcct;
	/**
	 * 凭证模板分录号
	 */
	private int tplEntrySeq;
	/**
	 * 扩展字段值
	 */
	private  Map<String, Object> expandFieldValue = new HashMap<String, Object>(16);

	/**
	 * Read through getComAssist as a complex property rather than as a single scalar column.
	 */
	private ComAssistResultDataCol comAssist;
	
	/**
	 * 附表现金流量项目
	 */
	private  long supcfitemID;
	/**
	 * 附表现金流量金额
	 */
	private  BigDecimal supcfamount = new BigDecimal("0");
	
	/**
	 * 组织id
	 */
	private long forgid;
	
	/**
	 * 期间id
	 */
	private long fperiodid;
	
	@Override
	@SimplePropertyAttribute(alias = "FEntryId",dbType=Types.BIGINT,isPrimaryKey=true)
	public long getEntryId() {
		return entryId;
	}
	@Override
	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}
	
	@Override
	@SimplePropertyAttribute(alias = "FAccountId",dbType=Types.BIGINT)
	public long getAccountId() {
		return accountId;
	}
	@Override
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}
	@Override
	@SimplePropertyAttribute(alias = "FCurrencyId",dbType=Types.BIGINT)
	public long getOriCurrencyId() {
		return oriCurrencyId;
	}
	@Override
	public void setOriCurrencyId(long oriCurrencyId) {
		this.oriCurrencyId = oriCurrencyId;
	}
	@Override
	@SimplePropertyAttribute(alias = "FLocalExchangeRate",dbType=Types.DECIMAL)
	public BigDecimal getLocalExchangeRate() {
		return localExchangeRate;
	}
	@Override
	public void setLocalExchangeRate(BigDecimal localExchangeRate) {
		this.localExchangeRate = localExchangeRate;
	}
	@Override
	@SimplePropertyAttribute(alias = "FMEASUREUNITID",dbType=Types.BIGINT)
	public long getUnitId() {
		return unitId;
	}
	@Override
	public void setUnitId(long unitId) {
		this.unitId = unitId;
	}
	@Override
	@SimplePropertyAttribute(alias = "FASSGRPID",dbType=Types.BIGINT)
	public long getAssgrpId() {
		return assgrpId;
	}
	@Override
	public void setAssgrpId(long assgrpId) {
		this.assgrpId = assgrpId;
	}
	@Override
	@SimplePropertyAttribute(alias = "FORIGINALDEBIT",dbType=Types.DECIMAL)
	public BigDecimal getOriDebit() {
		return oriDebit;
	}
	@Override
	public void setOriDebit(BigDecimal oriDebit) {
		this.oriDebit = oriDebit;
	}
	@Override
	@SimplePropertyAttribute(alias = "FORIGINALCREDIT",dbType=Types.DECIMAL)
	public BigDecimal getOriCredit() {
		return oriCredit;
	}
	@Override
	public void setOriCredit(BigDecimal oriCredit) {
		this.oriCredit = oriCredit;
	}
	@Override
	@SimplePropertyAttribute(alias = "FLOCALDEBIT",dbType=Types.DECIMAL)
	public BigDecimal getLocalDebit() {
		return localDebit;
	}
	@Override
	public void setLocalDebit(BigDecimal localDebit) {
		this.localDebit = localDebit;
	}
	@Override
	@SimplePropertyAttribute(alias = "FLOCALCREDIT",dbType=Types.DECIMAL)
	public BigDecimal getLocalCredit() {
		return localCredit;
	}
	@Override
	public void setLocalCredit(BigDecimal localCredit) {
		this.localCredit = localCredit;
	}
	@Override
	@SimplePropertyAttribute(alias = "FQUANTITY",dbType=Types.DECIMAL)
	public BigDecimal getQty() {
		return qty;
	}
	@Override
	public void setQty(BigDecimal qty) {
		this.qty = qty;
	}
	@Override
	@SimplePropertyAttribute(alias = "FPRICE",dbType=Types.DECIMAL)
	public BigDecimal getPrice() {
		return price;
	}
	@Override
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	
	@Override
	@SimplePropertyAttribute(alias = "FSEQ",dbType=Types.INTEGER)
	public int getSeq() {
		return seq;
	}
	@Override
	public void setSeq(int seq) {
		this.seq = seq;
	}
	
	@Override
	@SimplePropertyAttribute(alias = "FDESCRIPTION",dbType=Types.NVARCHAR)
	public String getDescription() {
		return description;
	}
	@Override
	public void setDescription(String description) {
		this.description = description;
	}
	@Override
	@SimplePropertyAttribute(alias = "FENTRYDC",dbType=Types.NVARCHAR)
	public int getDcDirectory() {
		return dcDirectory;
	}
	@Override
	public void setDcDirectory(int dcDirectory) {
		this.dcDirectory = dcDirectory;
	}
	/**
	 * Has no column annotation. The value can only be written through setIgnoreDcDirectory, which
	 * is the one setter for canChargeAgainst.
	 */
	@Override
	public boolean isCanChargeAgainst() {
		return canChargeAgainst;
	}
	public void setIgnoreDcDirectory(boolean canChargeAgainst) {
		this.canChargeAgainst = canChargeAgainst;
	}
	/**
	 * Returns 0 on every call. This class has no rate-type field and no matching setter.
	 */
	@Override
	public long getRateType() {
		return 0;
	}
	@Override
    @SimplePropertyAttribute(alias = "fmaincfitemid",dbType=Types.BIGINT)
	public long getMaincfitemID() {
		return maincfitemID;
	}
	@Override
	public void setMaincfitemID(long maincfitemID) {
		this.maincfitemID = maincfitemID;
	}
	@Override
	@SimplePropertyAttribute(alias = "fmaincfamount",dbType=Types.DECIMAL)
	public BigDecimal getMaincfamount() {
		return maincfamount;
	}
	@Override
	public void setMaincfamount(BigDecimal maincfamount) {
		this.maincfamount = maincfamount;
	}
	
	/**
	 * Not declared in IVoucherEntry, so code that holds only the interface cannot reach this
	 * value, although it still maps to fmaincfassgrpid.
	 */
	@SimplePropertyAttribute(alias = "fmaincfassgrpid",dbType=Types.BIGINT)
	public long getMaincfassgrp() {
		return maincfassgrp;
	}
	public void setMaincfassgrp(long maincfassgrp) {
		this.maincfassgrp = maincfassgrp;
	}
	@Override
	@SimplePropertyAttribute(alias = "fbusinessNum",dbType=Types.NVARCHAR)
	public String getBusinessNum() {
		return businessNum;
	}
	@Override
	public void setBusinessNum(String businessNum) {
		this.businessNum = businessNum;
	}
	
	@Override
	@SimplePropertyAttribute(alias = "FId",dbType=Types.BIGINT)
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
	@SimplePropertyAttribute(alias = "fexpiredate",dbType=Types.DATE)
	public Date getExpireDate() {
		return expireDate;
	}
	@Override
	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}
	
	
	/**
	 * Returns the map held by this entry, so puts made by the caller on the result change this
	 * entry.
	 */
	@Override
	public Map<String, Object> getExpandFieldValue() {
		return expandFieldValue;
	}
	/**
	 * Replaces the whole map. If null is passed here, the String/Object overload below then throws
	 * NullPointerException.
	 */
	public void setExpandFieldValue(Map<String, Object> expandFieldValue) {
		this.expandFieldValue = expandFieldValue;
	}
	
	
	
	/**
	 * Adds or overwrites a single key in the current map. If fieldName repeats, only the last
	 * value is kept.
	 */
	@Override
	public void setExpandFieldValue(String fieldName, Object value) {
		expandFieldValue.put(fieldName,value);
		
	}
	
	/**
	 * Returns true on every call, with no field or setter behind it, so every entry exposes fisdap
	 * as set.
	 */
	@SimplePropertyAttribute(alias = "fisdap",dbType=Types.CHAR)
	public boolean isDap() {
		return true;
	}
	/**
	 * Has no column annotation and is outside IVoucherEntry, so the value travels only in memory
	 * with this concrete class.
	 */
	public String getSourceBillNo() {
		return sourceBillNo;
	}
	public void setSourceBillNo(String sourceBillNo) {
		this.sourceBillNo = sourceBillNo;
	}
	
	@Override
	public int getTplEntrySeq() {
		return tplEntrySeq;
	}
	@Override
	public void setTplEntrySeq(int tplEntrySeq) {
		this.tplEntrySeq = tplEntrySeq;
	}
	
	
	
	/**
	 * Also unannotated and absent from IVoucherEntry; the matching setter is named setCashAcct.
	 */
	public boolean isCashAcct() {
		return isCashAcct;
	}

	public void setCashAcct(boolean isCashAcct) {
		this.isCashAcct = isCashAcct;
	}
	
	
	@Override
	@SimplePropertyAttribute(alias = "fsuppcfitemid",dbType=Types.BIGINT)
	public long getSupcfitemID() {
		return supcfitemID;
	}

	@Override
	public void setSupcfitemID(long supcfitemID) {
		this.supcfitemID = supcfitemID;
	}

	/**
	 * Starts at zero rather than null, so reading it before setSupcfamount yields 0.
	 */
	@Override
	@SimplePropertyAttribute(alias = "fsuppcfamount",dbType=Types.DECIMAL)
	public BigDecimal getSupcfamount() {
		return supcfamount;
	}

	@Override
	public void setSupcfamount(BigDecimal supcfamount) {
		this.supcfamount = supcfamount;
	}
	/**
	 * The organization and period ids exist only on this class, not on IVoucherEntry, and map to
	 * ForgId and FperiodId.
	 */
	@SimplePropertyAttribute(alias = "ForgId",dbType=Types.BIGINT)
	public long getForgid() {
		return forgid;
	}
	public void setForgid(long forgid) {
		this.forgid = forgid;
	}
	@SimplePropertyAttribute(alias = "FperiodId",dbType=Types.BIGINT)
	public long getFperiodid() {
		return fperiodid;
	}
	public void setFperiodid(long fperiodid) {
		this.fperiodid = fperiodid;
	}

	/**
	 * An empty ComplexPropertyAttribute marks this value as a nested object rather than a plain
	 * column value.
	 */
	@Override
	@ComplexPropertyAttribute()
	public ComAssistResultDataCol getComAssist() {
		return comAssist;
	}

	@Override
	public void setComAssist(ComAssistResultDataCol comAssist) {
		this.comAssist = comAssist;
	}
}
