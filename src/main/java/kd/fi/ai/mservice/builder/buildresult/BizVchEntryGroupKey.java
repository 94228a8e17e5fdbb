/*
 * Serves as a value key for grouping voucher entries, so that entries with matching fields land in
 * the same map or set bucket. Two keys are equal when all eleven fields match: template entry,
 * account, acctItemsContext, original currency, dcDirectory, both exchange rates, description, the
 * two auto-calculation flags and profit. The constructor stores every field and then computes the
 * hash once, and hashCode only returns that stored value. equals walks the fields in the same
 * order as the hash, with a null matching only a null. Exchange rates are matched by numeric value
 * rather than by scale, in both equals and the hash.
 */
package kd.fi.ai.mservice.builder.buildresult;

import java.math.BigDecimal;

/**
 * 凭证分录分组字段,TplEntryId/AccountId/acctItems/oriCurrencyId/DCDirectory相同的合并
 */
public class BizVchEntryGroupKey {
	private String tplEntryId;
    private Long accountId;
    private String acctItemsContext;
    private Long oriCurrencyId;
    private Integer dcDirectory;
    private BigDecimal localExchangeRate;
    private BigDecimal reportExchangeRate;
    //摘要
    private String description;

    //是否税率自动计算
    private Boolean autoCalRate;

    //是否辅助账页签原币自动计算
    private Boolean autoCalOriAmount;

    //是否合并收益
    private long profit;

    /**
     * Cached hash, filled by calcHashCode at the end of the constructor from the values passed in.
     */
    private int hashcode = 0;

    /**
     * Takes every grouping field at once; profit is a primitive long and so cannot be null, while
     * each boxed field may be null.
     */
    public BizVchEntryGroupKey(String tplEntryId, Long accountId, String acctItemsContext, Long oriCurrencyId, Integer dcDirectory,
    		BigDecimal localExchangeRate, BigDecimal reportExchangeRate, String description,
    		Boolean autoCalRate, Boolean autoCalOriAmount, long profit) {
        this.tplEntryId = tplEntryId;
        this.accountId = accountId;
        this.acctItemsContext = acctItemsContext;
        this.oriCurrencyId = oriCurrencyId;
        this.dcDirectory = dcDirectory;
        this.localExchangeRate = localExchangeRate;
        this.reportExchangeRate = reportExchangeRate;
        this.description = description;
        this.autoCalRate = autoCalRate;
        this.autoCalOriAmount = autoCalOriAmount;
        this.profit = profit;
        // Must come after all the assignments above, because calcHashCode reads every field; moved
        // earlier, it would hash nulls and zero instead of the real values.
        this.hashcode = calcHashCode();
    }

    /**
     * Uses a 31-based fold: each field adds its own hash to 31 times the running result, and a
     * null counts as 0, so the same values in a different field order give a different result.
     */
    private int calcHashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (tplEntryId == null ? 0 : tplEntryId.hashCode());
        result = prime * result + (this.accountId == null ? 0 : this.accountId.hashCode());
        result = prime * result + (this.acctItemsContext == null ? 0 : this.acctItemsContext.hashCode());
        result = prime * result + (this.oriCurrencyId == null ? 0 : this.oriCurrencyId.hashCode());
        result = prime * result + (this.dcDirectory == null ? 0 : this.dcDirectory.hashCode());
        // stripTrailingZeros lets rates of equal value but different scale hash alike, which keeps
        // the hash consistent with equals, since equals uses compareTo: 1.50 and 1.5 both become
        // 1.5 with scale 1, so they get the same hash and compare equal.
        result = prime * result + (this.localExchangeRate == null ? 0 : this.localExchangeRate.stripTrailingZeros().hashCode());
        result = prime * result + (this.reportExchangeRate == null ? 0 : this.reportExchangeRate.stripTrailingZeros().hashCode());
        result = prime * result + (this.description == null ? 0 : this.description.hashCode());
        result = prime * result + (this.autoCalRate == null ? 0 : this.autoCalRate.hashCode());
        result = prime * result + (this.autoCalOriAmount == null ? 0 : this.autoCalOriAmount.hashCode());
        // A zero profit adds 0, which is also what Long.valueOf(0).hashCode() gives.
        result = prime * result + (profit == 0 ? 0 : Long.valueOf(profit).hashCode());
        return result;
    }

    @Override
    public int hashCode() {
        return this.hashcode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof BizVchEntryGroupKey)) {
            return false;
        }
        BizVchEntryGroupKey b = (BizVchEntryGroupKey) obj;

        if (this.tplEntryId == null) {
            if (b.getTplEntryId() != null) {
                return false;
            }
        } else if (!this.tplEntryId.equals(b.getTplEntryId())) {
            return false;
        }
        if (this.accountId == null) {
            if (b.getAccountId() != null) {
                return false;
            }
        } else if (!this.accountId.equals(b.getAccountId())) {
            return false;
        }
        if (this.acctItemsContext == null) {
            if (b.getAcctItemsContext() != null) {
                return false;
            }
        } else if (!this.acctItemsContext.equals(b.getAcctItemsContext())) {
            return false;
        }
        if (this.oriCurrencyId == null) {
            if (b.getOriCurrencyId() != null) {
                return false;
            }
        } else if (!this.oriCurrencyId.equals(b.getOriCurrencyId())) {
            return false;
        }
        if (this.dcDirectory == null) {
            if (b.getDcDirectory() != null) {
                return false;
            }
        } else if (!this.dcDirectory.equals(b.getDcDirectory())) {
            return false;
        }
        if (this.localExchangeRate == null) {
            if (b.getLocalExchangeRate() != null) {
                return false;
            }
        } else if (b.getLocalExchangeRate() == null || this.localExchangeRate.compareTo(b.getLocalExchangeRate()) != 0) {
            return false;
        }
        if (this.reportExchangeRate == null) {
            if (b.getReportExchangeRate() != null) {
                return false;
            }
        } else if (b.getReportExchangeRate() == null || this.reportExchangeRate.compareTo(b.getReportExchangeRate()) != 0) {
            return false;
        }
        if (this.description == null) {
            if (b.getDescription() != null) {
                return false;
            }
        } else if (!this.description.equals(b.getDescription())) {
            return false;
        }
        if (this.autoCalRate == null) {
            if (b.getAutoCalRate() != null) {
                return false;
            }
        } else if (!this.autoCalRate.equals(b.getAutoCalRate())) {
            return false;
        }
        if (this.autoCalOriAmount == null) {
            if (b.getAutoCalOriAmount() != null) {
                return false;
            }
        } else if (!this.autoCalOriAmount.equals(b.getAutoCalOriAmount())) {
            return false;
        }
        // With profit 0 the other key must also hold 0; otherwise the two values must be equal, so
        // either way profits compare as plain numbers.
        if (profit == 0) {
            if (b.getProfit() != null && b.getProfit() != 0) {
                return false;
            }
        } else {
            if (this.profit != b.getProfit()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("TplEntryId=").append(this.tplEntryId == null ? "" : this.tplEntryId).append(';');
        sBuilder.append("AccountId=").append(this.accountId == null ? "" : this.accountId.toString()).append(';');
        sBuilder.append("AcctItems=").append(this.acctItemsContext == null ? "" : this.acctItemsContext).append(';');
        sBuilder.append("OriCurrencyId=").append(this.oriCurrencyId == null ? "" : this.oriCurrencyId.toString()).append(';');
        sBuilder.append("DCDirectory=").append(this.dcDirectory == null ? "" : this.dcDirectory.toString()).append(';');
        sBuilder.append("LocalExchangeRate=").append(this.localExchangeRate == null ? "" : this.localExchangeRate.toString()).append(';');
        sBuilder.append("ReportExchangeRate=").append(this.reportExchangeRate == null ? "" : this.reportExchangeRate.toString()).append(';');
        sBuilder.append("Description=").append(this.description == null ? "" : this.description).append(';');
        sBuilder.append("AutoCalRate=").append(this.autoCalRate == null ? "" : this.autoCalRate.toString()).append(';');
        sBuilder.append("AutoCalOriAmount=").append(this.autoCalOriAmount == null ? "" : this.autoCalOriAmount.toString()).append(';');
        // profit is primitive, so it always prints a number, 0 included, never empty text.
        sBuilder.append("Profit=").append(this.profit).append(';');
        return sBuilder.toString();
    }

    public String getTplEntryId() {
        return tplEntryId;
    }

    public void setTplEntryId(String tplEntryId) {
        this.tplEntryId = tplEntryId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAcctItemsContext() {
        return acctItemsContext;
    }

    public void setAcctItemsContext(String acctItemsContext) {
        this.acctItemsContext = acctItemsContext;
    }

    public Long getOriCurrencyId() {
        return oriCurrencyId;
    }

    public void setOriCurrencyId(Long oriCurrencyId) {
        this.oriCurrencyId = oriCurrencyId;
    }

    public Integer getDcDirectory() {
        return dcDirectory;
    }

    public void setDcDirectory(Integer dcDirectory) {
        this.dcDirectory = dcDirectory;
    }

    public BigDecimal getLocalExchangeRate() {
        return localExchangeRate;
    }

    public void setLocalExchangeRate(BigDecimal localExchangeRate) {
        this.localExchangeRate = localExchangeRate;
    }

    public BigDecimal getReportExchangeRate() {
        return reportExchangeRate;
    }

    public void setReportExchangeRate(BigDecimal reportExchangeRate) {
        this.reportExchangeRate = reportExchangeRate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    /**
     * Boxes the primitive profit, so the result is never null.
     */
    public Long getProfit() {
        return profit;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setProfit(Long profit) {
        this.profit = profit;
    }
}
