/*
 * Collects the flags and running amounts that voucher save and audit checks read and write. Ten
 * boolean switches default to false, and two BigDecimal arrays hold totals that start at zero. The
 * getters return the live arrays, so callers that update an element change this object's state
 * directly, while the setters replace the arrays wholesale.
 */
package kd.fi.ai;

import java.math.BigDecimal;

/**
 * 凭证保存，审核时所需参数
 *
 */
public class BizVoucherValidatorParam {
    private boolean includeBWAccount = false;
    private boolean mainCF = false;
    private boolean suppCF = false;
    private boolean isHashCash = false;
    private boolean isHasPL = false;
    private boolean isNotC_NotPL = false;
    private boolean isNeedDesign = false;
    private boolean plMainCf = false;
    private boolean isProfitVch = false;
    private boolean checkOriAmount= false;

    /**
     * A 2 by 3 grid of zeros, so getAmounts()[1][2] is the last cell. A larger index throws
     * ArrayIndexOutOfBoundsException unless setAmounts installs a bigger array.
     */
    private BigDecimal[][] amounts = { { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO },
            { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO } };
    /**
     * Five zero totals at indices 0 to 4. BigDecimal is immutable, so adding to a total means
     * storing the new value back into its slot, e.g. cashAmt[0] = cashAmt[0].add(x).
     */
    private BigDecimal[] cashAmt = { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
            BigDecimal.ZERO };

    public boolean isIncludeBWAccount() {
        return includeBWAccount;
    }

    public void setIncludeBWAccount(boolean includeBWAccount) {
        this.includeBWAccount = includeBWAccount;
    }

    public boolean isMainCF() {
        return mainCF;
    }

    public void setMainCF(boolean mainCF) {
        this.mainCF = mainCF;
    }

    public boolean isSuppCF() {
        return suppCF;
    }

    public void setSuppCF(boolean suppCF) {
        this.suppCF = suppCF;
    }

    public boolean isHashCash() {
        return isHashCash;
    }

    public void setHashCash(boolean isHashCash) {
        this.isHashCash = isHashCash;
    }

    public boolean isHasPL() {
        return isHasPL;
    }

    public void setHasPL(boolean isHasPL) {
        this.isHasPL = isHasPL;
    }

    public boolean isNotC_NotPL() {
        return isNotC_NotPL;
    }

    public void setNotC_NotPL(boolean isNotC_NotPL) {
        this.isNotC_NotPL = isNotC_NotPL;
    }

    public boolean isNeedDesign() {
        return isNeedDesign;
    }

    public void setNeedDesign(boolean isNeedDesign) {
        this.isNeedDesign = isNeedDesign;
    }

    public boolean isPlMainCf() {
        return plMainCf;
    }

    public void setPlMainCf(boolean plMainCf) {
        this.plMainCf = plMainCf;
    }

    public boolean isProfitVch() {
        return isProfitVch;
    }

    public void setProfitVch(boolean isProfitVch) {
        this.isProfitVch = isProfitVch;
    }

    // 检查原币金额
    public boolean isCheckOriAmount() {
        return checkOriAmount;
    }

    public void setCheckOriAmount(boolean checkOriAmount) {
        this.checkOriAmount = checkOriAmount;
    }

    public BigDecimal[][] getAmounts() {
        return amounts;
    }

    public void setAmounts(BigDecimal[][] amounts) {
        this.amounts = amounts;
    }

    public BigDecimal[] getCashAmt() {
        return cashAmt;
    }

    public void setCashAmt(BigDecimal[] cashAmt) {
        this.cashAmt = cashAmt;
    }

}
