/*
 * Holds the settings for one entry line of a voucher template: accounts, assistant items,
 * debit/credit direction, currency and rate settings, amounts, explanation, business number,
 * quantity, unit and price, plus merge, balance, reversal and enable flags. Each value is a
 * getter/setter pair. Getters marked SimplePropertyAttribute hold scalar values and those marked
 * ComplexPropertyAttribute hold nested objects for the platform's data-entity layer. Most nested
 * objects start as new instances; id, vchEntryTypeName, expireDate and extVchTplEntryFieldJson
 * start null. The constructor turns the data scope into a condition expression, and isBlank judges
 * whether the required settings are filled.
 */
package kd.fi.ai;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ext.fi.ai.builder.plugin.field.VchTplField;

public class VchTplEntry implements Serializable {

	private static final long serialVersionUID = 3438907030793921529L;

	/**
	 * Primary key of the entry; its getter is the only one here marked isPrimaryKey. It is null
	 * until setId is called.
	 */
	private String id;

	/**
	 * 分录序号
	 */
	private int seq = 0;

	/**
	 * 条件分录类型id
	 */
	private long vchEntryTypeId = 0L;

	/**
	 * 条件分录类型名称
	 */
	private LocaleString vchEntryTypeName;

	/**
	 * 会计科目
	 */
	private VchTplAccts acctsSet = new VchTplAccts();

	/**
	 * 辅助项
	 */
	private VchTplAsst asst = new VchTplAsst();

	/**
	 * 借贷方向
	 */
	private VchTplDcs dcs = new VchTplDcs();

	/**
	 * 币别设置
	 */
	private String oriCurrencySet = "";
	/**
	 * 本币汇率
	 */
	private String rateSet = "";

	/**
	 * 新汇率
	 */
	private String rateNew = "";
	/**
	 * 汇率说明
	 */
	private String rateDesc = "";

	/**
	 * 原币金额
	 */
	private LocaleString oriAmountDesc = new LocaleString();
	/**
	 * Each amount-like item is kept as a pair: a LocaleString description and a String setting.
	 * isBlank looks only at the original and local amount settings, never at the descriptions.
	 */
	private String oriAmountSet = "";

	/**
	 * 本币金额
	 */
	private LocaleString localAmountDesc = new LocaleString();
	private String localAmountSet = "";

	/**
	 * 摘要
	 */
	private LocaleString explanationDesc = new LocaleString();
	private String explanationSet = "";

	/**
	 * 业务号
	 */
	private LocaleString businessNumDesc = new LocaleString();
	private String businessNumSet = "";

	/**
	 * 数据源条件
	 */
	private VchTplExpression dataScope;

	/**
	 * 是否需要合并
	 */
	private boolean needMerge = false;

	/**
	 * 是否平衡分录
	 */
	private boolean autoBal = false;

	/**
	 * 是否允许反冲
	 */
	private boolean canChargeAgainst = false;
	/** 数量 **/
	private LocaleString quantityDesc = new LocaleString();
	private String quantitySet = "";
	/** 单位 **/
	private VchTplMeasureUnit measureunit = new VchTplMeasureUnit();
	/** 单价 **/
	private LocaleString priceDesc = new LocaleString();
	private String priceSet = "";
	/** 有效期 **/
	private VchExpireDate expireDate;

	/**
	 * Unlike most nested properties, expireDate has no initializer, so this returns null until
	 * setExpireDate is called.
	 */
	@ComplexPropertyAttribute
	public VchExpireDate getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(VchExpireDate expireDate) {
		this.expireDate = expireDate;
	}

	@ComplexPropertyAttribute
	public VchTplMeasureUnit getMeasureunit() {
		return measureunit;
	}

	public void setMeasureunit(VchTplMeasureUnit measureunit) {
		this.measureunit = measureunit;
	}

	@SimplePropertyAttribute
	public LocaleString getQuantityDesc() {
		return quantityDesc;
	}

	public void setQuantityDesc(LocaleString quantityDesc) {
		this.quantityDesc = quantityDesc;
	}

	@SimplePropertyAttribute
	public String getQuantitySet() {
		return quantitySet;
	}

	public void setQuantitySet(String quantitySet) {
		this.quantitySet = quantitySet;
	}

	@SimplePropertyAttribute
	public LocaleString getPriceDesc() {
		return priceDesc;
	}

	public void setPriceDesc(LocaleString priceDesc) {
		this.priceDesc = priceDesc;
	}

	@SimplePropertyAttribute
	public String getPriceSet() {
		return priceSet;
	}

	public void setPriceSet(String priceSet) {
		this.priceSet = priceSet;
	}

	/**
	 * 主维度辅助项项目映射关系
	 */
	private VchTplMainAsst mainAsst = new VchTplMainAsst();

	/**
	 * 扩展字段（分录）
	 */
	private List<VchTplField> extVchTplEntryField = new ArrayList<>();
	/**
	 * String form of extVchTplEntryField. Only this JSON form carries a property annotation, and
	 * nothing in this class derives one from the other.
	 */
	private String extVchTplEntryFieldJson;
	private String belongSource = "";
	private String belongSources = "";

	@SimplePropertyAttribute
	public String getBelongSource() {
		// A stored literal text "null" reads back as empty: "null" gives "" while "abc" is
		// returned unchanged. An actual null reference is not equal to "null", so it is returned
		// as null.
		return Objects.equals(belongSource, "null") ? "" : belongSource;
	}

	public void setBelongSource(String belongSource) {
		this.belongSource = belongSource;
	}

	@SimplePropertyAttribute
	public String getBelongSources() {
		// Same rule as getBelongSource: only the literal text "null" is mapped to an empty string.
		return Objects.equals(belongSources, "null") ? "" : belongSources;
	}

	public void setBelongSources(String belongSources) {
		this.belongSources = belongSources;
	}

	/**
	 * 是否启用
	 */
	private Boolean isuse = true;

	/**
	 * 常用辅助项
	 */
	private VchTplComAssist comassist = new VchTplComAssist();
	/**
	 * 现金流量
	 */
	private VchTplCashflow cashflow = new VchTplCashflow();

	/**
	 * 自动计算标记
	 */
	public static final String AutoCal = "@autoCal";
	/**
	 * 系统本位币从内置变量中取
	 */
	public static final String BookCurrencyId = "@bookCurrencyID";

	/**
	 * VchTplExpression defaults to the Formula type, so the data scope of every new entry is
	 * switched to Condition here.
	 */
	public VchTplEntry() {
		this.dataScope = new VchTplExpression();
		this.dataScope.setExprType(ExpressionType.Condition);
	}

	@ComplexPropertyAttribute
	public VchTplMainAsst getMainAsst() {
		return mainAsst;
	}

	public void setMainAsst(VchTplMainAsst mainAsst) {
		this.mainAsst = mainAsst;
	}

	@SimplePropertyAttribute(isPrimaryKey = true)
	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@SimplePropertyAttribute
	public int getSeq() {
		return this.seq;
	}

	/**
	 * Entry sequence, 0 by default; nothing here checks that sequences are unique or ordered.
	 */
	public void setSeq(int seq) {
		this.seq = seq;
	}

	@SimplePropertyAttribute
	public long getVchEntryTypeId() {
		return this.vchEntryTypeId;
	}

	public void setVchEntryTypeId(long vchEntryTypeId) {
		this.vchEntryTypeId = vchEntryTypeId;
	}

	@SimplePropertyAttribute
	public String getRateNew() {
		return rateNew;
	}

	public void setRateNew(String rateNew) {
		this.rateNew = rateNew;
	}

	@SimplePropertyAttribute
	public String getRateDesc() {
		return rateDesc;
	}

	public void setRateDesc(String rateDesc) {
		this.rateDesc = rateDesc;
	}

	@SimplePropertyAttribute
	public LocaleString getVchEntryTypeName() {
		return this.vchEntryTypeName;
	}

	public void setVchEntryTypeName(LocaleString vchEntryTypeName) {
		this.vchEntryTypeName = vchEntryTypeName;
	}

	@ComplexPropertyAttribute
	public VchTplAccts getAcctsSet() {
		return this.acctsSet;
	}

	public void setAcctsSet(VchTplAccts accts) {
		this.acctsSet = accts;
	}

	@SimplePropertyAttribute
	public String getOriCurrencySet() {
		return this.oriCurrencySet;
	}

	public void setOriCurrencySet(String oriCurrencySet) {
		this.oriCurrencySet = oriCurrencySet;
	}

	@SimplePropertyAttribute
	public String getRateSet() {
		return this.rateSet;
	}

	public void setRateSet(String rateSet) {
		this.rateSet = rateSet;
	}

	@SimplePropertyAttribute
	public LocaleString getOriAmountDesc() {
		return this.oriAmountDesc;
	}

	public void setOriAmountDesc(LocaleString oriAmountDesc) {
		this.oriAmountDesc = oriAmountDesc;
	}

	@SimplePropertyAttribute
	public String getOriAmountSet() {
		return this.oriAmountSet;
	}

	public void setOriAmountSet(String oriAmountSet) {
		this.oriAmountSet = oriAmountSet;
	}

	@SimplePropertyAttribute
	public LocaleString getLocalAmountDesc() {
		return this.localAmountDesc;
	}

	public void setLocalAmountDesc(LocaleString localAmountDesc) {
		this.localAmountDesc = localAmountDesc;
	}

	@SimplePropertyAttribute
	public String getLocalAmountSet() {
		return this.localAmountSet;
	}

	public void setLocalAmountSet(String localAmountSet) {
		this.localAmountSet = localAmountSet;
	}

	@SimplePropertyAttribute
	public LocaleString getExplanationDesc() {
		return this.explanationDesc;
	}

	public void setExplanationDesc(LocaleString expanationDesc) {
		this.explanationDesc = expanationDesc;
	}

	@SimplePropertyAttribute
	public String getExplanationSet() {
		return this.explanationSet;
	}

	public void setExplanationSet(String explanationSet) {
		this.explanationSet = explanationSet;
	}

	@SimplePropertyAttribute
	public LocaleString getBusinessNumDesc() {
		return this.businessNumDesc;
	}

	public void setBusinessNumDesc(LocaleString businessNumDesc) {
		this.businessNumDesc = businessNumDesc;
	}

	@SimplePropertyAttribute
	public String getBusinessNumSet() {
		return this.businessNumSet;
	}

	public void setBusinessNumSet(String businessNumSet) {
		this.businessNumSet = businessNumSet;
	}

	@ComplexPropertyAttribute
	public VchTplExpression getDataScope() {
		return this.dataScope;
	}

	/**
	 * Replaces the expression object as given, without changing its type. An expression passed in
	 * keeps its own type, even Formula.
	 */
	public void setDataScope(VchTplExpression dataScope) {
		this.dataScope = dataScope;
	}

	@SimplePropertyAttribute
	public boolean isNeedMerge() {
		return this.needMerge;
	}

	public void setNeedMerge(boolean needMerge) {
		this.needMerge = needMerge;
	}

	@SimplePropertyAttribute
	public boolean isAutoBal() {
		return this.autoBal;
	}

	public void setAutoBal(boolean autoBal) {
		this.autoBal = autoBal;
	}

	@SimplePropertyAttribute
	public boolean isCanChargeAgainst() {
		return this.canChargeAgainst;
	}

	public void setCanChargeAgainst(boolean canChargeAgainst) {
		this.canChargeAgainst = canChargeAgainst;
	}

	/**
	 * 分录是否没有填写
	 */
	@JsonIgnore
	public boolean isBlank() {
		// Returns true as soon as any required setting is missing: dcs has zero items, or the
		// currency, original amount or local amount setting is blank by StringUtils.isBlank. For
		// example, an entry with dcs items, currency and original amount set but localAmountSet
		// blank counts as blank. Accounts, rate, explanation and data scope are not checked.
		// JsonIgnore keeps this derived flag out of Jackson output.
		boolean isBlank = false;
		if (this.dcs.getItems().size() == 0 || StringUtils.isBlank(this.oriCurrencySet)
				|| StringUtils.isBlank(this.oriAmountSet) || StringUtils.isBlank(this.localAmountSet)) {
			isBlank = true;
		}
		return isBlank;
	}

	@ComplexPropertyAttribute
	public VchTplDcs getDcs() {
		return this.dcs;
	}

	public void setDcs(VchTplDcs dcs) {
		this.dcs = dcs;
	}

	@ComplexPropertyAttribute
	public VchTplCashflow getCashflow() {
		return this.cashflow;
	}

	public void setCashflow(VchTplCashflow cashflow) {
		this.cashflow = cashflow;
	}

	@ComplexPropertyAttribute
	public VchTplAsst getAsst() {
		return asst;
	}

	public void setAsst(VchTplAsst asst) {
		this.asst = asst;
	}

	/**
	 * Returns the stored list itself, so changes made through it change the entry. Unlike its
	 * neighbors, this getter carries no property annotation.
	 */
	public List<VchTplField> getExtVchTplEntryField() {
		return extVchTplEntryField;
	}

	public void setExtVchTplEntryField(List<VchTplField> extVchTplEntryField) {
		this.extVchTplEntryField = extVchTplEntryField;
	}

	@SimplePropertyAttribute
	public String getExtVchTplEntryFieldJson() {
		return extVchTplEntryFieldJson;
	}

	public void setExtVchTplEntryFieldJson(String extVchTplEntryFieldJson) {
		this.extVchTplEntryFieldJson = extVchTplEntryFieldJson;
	}

	/**
	 * Boxed Boolean with default true. After setIsuse(null) this returns null, so unboxing it into
	 * a boolean would throw.
	 */
	@SimplePropertyAttribute
	public Boolean getIsuse() {
		return isuse;
	}

	public void setIsuse(Boolean isuse) {
		this.isuse = isuse;
	}

	@ComplexPropertyAttribute
	public VchTplComAssist getComassist() {
		return comassist;
	}

	public void setComassist(VchTplComAssist comassist) {
		this.comassist = comassist;
	}

}
