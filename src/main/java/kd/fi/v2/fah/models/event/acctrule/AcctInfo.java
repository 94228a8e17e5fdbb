/*
 * Holds one entry template within an accounting rule group: ids tying it to its group, rule, rule
 * header and event line rule, a seq that serves as its storage key, and one Long per voucher or
 * entry field such as organization, book, dates, amount, currency, account and cash-flow items,
 * plus a direction string and three boolean switches. Apart from getItemKey every method is a
 * plain getter or setter, so the class checks nothing and any Long, Integer or String field may be
 * null.
 */
package kd.fi.v2.fah.models.event.acctrule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import kd.fi.v2.fah.serializer.LongJsonDeserializer;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 会计规则组下面的单个分录模板
 */
public class AcctInfo implements IDataItemKey<Integer>, Serializable {

    /**
     * 会计规则组id
     */
    @JSONField(ordinal = 110, deserializeUsing = LongJsonDeserializer.class)
    protected Long acctGroupId;

    /**
     * 分录规则模板组（会计规则）ID
     */
    @JSONField(ordinal = 130, deserializeUsing = LongJsonDeserializer.class)
    protected Long acctRuleId;

    /**
     * 会计规则单据头ID
     */
    @JSONField(ordinal = 131, deserializeUsing = LongJsonDeserializer.class)
    protected Long id;

    /**
     * 会计事件明细规则编码id
     */
    @JSONField(ordinal = 132, deserializeUsing = LongJsonDeserializer.class)
    protected Long eventLineRuleId;

    /**
     * Sequence within the rule group, returned by getItemKey; it has no JSONField annotation, so
     * fastjson reads it with default Integer handling instead of LongJsonDeserializer and gives it
     * no explicit ordinal.
     */
    protected Integer seq;

    /**
     * 是否设置凭证分录其他字段
     */
    protected boolean isSetOtherField = false;
    /**
     * 核算组织
     */
    @JSONField(ordinal = 111, deserializeUsing = LongJsonDeserializer.class)
    protected Long acctOrg;

    /**
     * 核算账簿
     */
    @JSONField(ordinal = 112, deserializeUsing = LongJsonDeserializer.class)
    protected Long acctBook;

    /**
     * 会计日期
     */
    @JSONField(ordinal = 113, deserializeUsing = LongJsonDeserializer.class)
    protected Long acctDate;


    /**
     * 会计期间
     */
    @JSONField(ordinal = 114, deserializeUsing = LongJsonDeserializer.class)
    protected Long acctPeriod;

    /**
     * 凭证类型
     */
    @JSONField(ordinal = 115, deserializeUsing = LongJsonDeserializer.class)
    protected Long voucherType;

    /**
     * 制单人
     */
    @JSONField(ordinal = 116, deserializeUsing = LongJsonDeserializer.class)
    protected Long creator;
    /**
     * 业务日期
     */
    @JSONField(ordinal = 117, deserializeUsing = LongJsonDeserializer.class)
    protected Long bizDate;


    /**
     * 附件
     */
    @JSONField(ordinal = 118, deserializeUsing = LongJsonDeserializer.class)
    protected Long attachment;

    /**
     * 分录合并规则
     */
    @JSONField(ordinal = 119, deserializeUsing = LongJsonDeserializer.class)
    protected Long groupmergerule;

    /**
     * 参考信息
     */
    @JSONField(ordinal = 201, deserializeUsing = LongJsonDeserializer.class)
    protected Long referenceInformation;

    /**
     * 借贷方向
     */
    protected String acctDirection;

    /**
     * 会计金额
     */
    @JSONField(ordinal = 120, deserializeUsing = LongJsonDeserializer.class)
    protected Long amount;

    /**
     * 币别
     */
    @JSONField(ordinal = 140, deserializeUsing = LongJsonDeserializer.class)
    protected Long currency;

    /**
     * 汇率
     */
    @JSONField(ordinal = 141, deserializeUsing = LongJsonDeserializer.class)
    protected Long exchangeRate;

    /**
     * 科目
     */
    @JSONField(ordinal = 121, deserializeUsing = LongJsonDeserializer.class)
    protected Long account;

    /**
     * 核算维度
     */
    @JSONField(ordinal = 122, deserializeUsing = LongJsonDeserializer.class)
    protected Long assGrp;

    /**
     * 摘要
     */
    @JSONField(ordinal = 123, deserializeUsing = LongJsonDeserializer.class)
    protected Long summary;

    /**
     * 现金流量项目
     */
    @JSONField(ordinal = 124, deserializeUsing = LongJsonDeserializer.class)
    protected Long cashFlowItem;

    /**
     * 补充资金来源
     */
    @JSONField(ordinal = 154, deserializeUsing = LongJsonDeserializer.class)
    protected Long cashFlowsupItem;

    /**
     * 流量项目核算维度
     */
    @JSONField(ordinal = 155, deserializeUsing = LongJsonDeserializer.class)
    protected Long cashFlowItemAssgrp;

    /**
     * 基础数量
     */
    @JSONField(ordinal = 125, deserializeUsing = LongJsonDeserializer.class)
    protected Long quantity;

    /**
     * 计量单位
     */
    @JSONField(ordinal = 126, deserializeUsing = LongJsonDeserializer.class)
    protected Long measurement;

    /**
     * 单价
     */
    @JSONField(ordinal = 127, deserializeUsing = LongJsonDeserializer.class)
    protected Long unitprice;

    /**
     * 业务流水号
     */
    @JSONField(ordinal = 128, deserializeUsing = LongJsonDeserializer.class)
    protected Long biznumber;

    /**
     * 保质期
     */
    @JSONField(ordinal = 129, deserializeUsing = LongJsonDeserializer.class)
    protected Long expiredate;

    /**
     * 是否需要聚合值
     * 分录合并规则组合选项是合并的话，该分录是否有需要聚合的值
     */
    protected boolean isneedmerge;


    /**
     * 金额是否反向
     */
    protected boolean amountreverse;

    /**
     * The is-prefixed boolean getter and the setSetOtherField setter make the bean property name
     * setOtherField, so JSON written through these accessors uses that key rather than
     * isSetOtherField.
     */
    public boolean isSetOtherField() {
        return isSetOtherField;
    }

    /**
     * Starts false from the field initializer; isneedmerge and amountreverse also start false,
     * since Java defaults booleans to false.
     */
    public void setSetOtherField(boolean setOtherField) {
        isSetOtherField = setOtherField;
    }

    /**
     * A null value means unset; the getter returns the wrapper as is, so unboxing it to long
     * throws NullPointerException when it was never set.
     */
    public Long getEventLineRuleId() {
        return eventLineRuleId;
    }

    public void setEventLineRuleId(Long eventLineRuleId) {
        this.eventLineRuleId = eventLineRuleId;
    }

    /**
     * Group id is written first among the annotated fields, since its ordinal 110 is the lowest;
     * fastjson orders output by ordinal, not declaration, so acctOrg (111) follows it and
     * acctRuleId (130) comes well after.
     */
    public Long getAcctGroupId() {
        return acctGroupId;
    }

    public void setAcctGroupId(Long acctGroupId) {
        this.acctGroupId = acctGroupId;
    }

    public Long getAcctRuleId() {
        return acctRuleId;
    }

    public void setAcctRuleId(Long acctRuleId) {
        this.acctRuleId = acctRuleId;
    }

    public Long getAcctOrg() {
        return acctOrg;
    }

    public void setAcctOrg(Long acctOrg) {
        this.acctOrg = acctOrg;
    }

    public Long getAcctBook() {
        return acctBook;
    }

    public void setAcctBook(Long acctBook) {
        this.acctBook = acctBook;
    }

    /**
     * Date fields acctDate and bizDate are Longs like the rest and pass through
     * LongJsonDeserializer, so no date type is used here.
     */
    public Long getAcctDate() {
        return acctDate;
    }

    public void setAcctDate(Long acctDate) {
        this.acctDate = acctDate;
    }

    public Long getAcctPeriod() {
        return acctPeriod;
    }

    public void setAcctPeriod(Long acctPeriod) {
        this.acctPeriod = acctPeriod;
    }

    public Long getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(Long voucherType) {
        this.voucherType = voucherType;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Long getBizDate() {
        return bizDate;
    }

    public void setBizDate(Long bizDate) {
        this.bizDate = bizDate;
    }

    public Long getAttachment() {
        return attachment;
    }

    public void setAttachment(Long attachment) {
        this.attachment = attachment;
    }

    /**
     * Free text with no JSONField settings; nothing here restricts it to particular values.
     */
    public String getAcctDirection() {
        return acctDirection;
    }

    public void setAcctDirection(String acctDirection) {
        this.acctDirection = acctDirection;
    }

    /**
     * Amount is stored as a Long and passes through LongJsonDeserializer on input, like account,
     * currency and the other entry fields.
     */
    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    /**
     * Currency (140) and exchangeRate (141) are declared before account (121) but serialized after
     * every field numbered 120 to 132, while cashFlowsupItem (154) and cashFlowItemAssgrp (155)
     * come after them.
     */
    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    public Long getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(Long exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public Long getAccount() {
        return account;
    }

    public void setAccount(Long account) {
        this.account = account;
    }

    public Long getAssGrp() {
        return assGrp;
    }

    public void setAssGrp(Long assGrp) {
        this.assGrp = assGrp;
    }

    public Long getSummary() {
        return summary;
    }

    public void setSummary(Long summary) {
        this.summary = summary;
    }

    public Long getCashFlowItem() {
        return cashFlowItem;
    }

    public void setCashFlowItem(Long cashFlowItem) {
        this.cashFlowItem = cashFlowItem;
    }

    public Long getCashFlowsupItem() {
        return cashFlowsupItem;
    }

    public void setCashFlowsupItem(Long cashFlowsupItem) {
        this.cashFlowsupItem = cashFlowsupItem;
    }

    public Long getCashFlowItemAssgrp() {
        return cashFlowItemAssgrp;
    }

    public void setCashFlowItemAssgrp(Long cashFlowItemAssgrp) {
        this.cashFlowItemAssgrp = cashFlowItemAssgrp;
    }


    public Long getQuantity() {
        return quantity;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public Long getMeasurement() {
        return measurement;
    }

    public void setMeasurement(Long measurement) {
        this.measurement = measurement;
    }

    public Long getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(Long unitprice) {
        this.unitprice = unitprice;
    }

    public Long getBiznumber() {
        return biznumber;
    }

    public void setBiznumber(Long biznumber) {
        this.biznumber = biznumber;
    }

    public Long getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(Long expiredate) {
        this.expiredate = expiredate;
    }

    /**
     * Keyed by seq, not by id or acctRuleId, so in a keyed storage two templates with the same seq
     * share one key and a template with no seq has a null key.
     */
    @Override
    public Integer getItemKey() {
        return this.seq;
    }

    /**
     * Integer, unlike the Long ids, matching the IDataItemKey<Integer> type parameter.
     */
    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    /**
     * Rule header id; it is not the storage key, which comes from seq.
     */
    public Long getId() {
        return id;
    }

    /**
     * Accepts null; no check ties this id to acctRuleId or acctGroupId.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getGroupmergerule() {
        return groupmergerule;
    }

    public void setGroupmergerule(Long groupmergerule) {
        this.groupmergerule = groupmergerule;
    }

    /**
     * A get-prefixed boolean getter gives the bean property name isneedmerge; the field stays
     * false until setIsneedmerge runs.
     */
    public boolean getIsneedmerge() {
        return isneedmerge;
    }

    public void setIsneedmerge(boolean isneedmerge) {
        this.isneedmerge = isneedmerge;
    }

    /**
     * Its ordinal 201 is the highest, so this field is written last among the annotated ones even
     * though it is declared before acctDirection and amount.
     */
    public Long getReferenceInformation() {
        return referenceInformation;
    }

    public void setReferenceInformation(Long referenceInformation) {
        this.referenceInformation = referenceInformation;
    }

    /**
     * Same naming as getIsneedmerge: the property is amountreverse and it stays false until set.
     */
    public boolean getAmountreverse() {
        return amountreverse;
    }

    public void setAmountreverse(boolean amountreverse) {
        this.amountreverse = amountreverse;
    }
}
