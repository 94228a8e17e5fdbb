/*
 * Holds four independent on/off switches for merging entries: by explanation, debit/credit,
 * exchange rate and unit price. All are off by default, and toString turns the enabled ones into a
 * localized summary.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;

public class VchTplEntryMergeOption implements Serializable {
    private static final long serialVersionUID = -6443894727247904968L;
    private boolean descriptionMerge = false;
    private boolean dcMerge = false;
    private boolean exchangeRateMerge = false;
    private boolean priceMerge = false;

    @SimplePropertyAttribute
    public boolean isDescriptionMerge() {
        return this.descriptionMerge;
    }

    public void setDescriptionMerge(boolean descriptionMerge) {
        this.descriptionMerge = descriptionMerge;
    }

    @SimplePropertyAttribute
    public boolean isDcMerge() {
        return this.dcMerge;
    }

    public void setDcMerge(boolean dcMerge) {
        this.dcMerge = dcMerge;
    }

    @SimplePropertyAttribute
    public boolean isExchangeRateMerge() {
        return this.exchangeRateMerge;
    }

    public void setExchangeRateMerge(boolean exchangeRateMerge) {
        this.exchangeRateMerge = exchangeRateMerge;
    }
	@SimplePropertyAttribute
	public boolean isPriceMerge() {
		return priceMerge;
	}

	public void setPriceMerge(boolean priceMerge) {
		this.priceMerge = priceMerge;
	}

    @Override
    public String toString() {
        // Each enabled flag formats its localized template with the text built so far as the %s
        // argument. Labels therefore pile up in fixed order: explanation, debit/credit, rate,
        // price. With the default texts, descriptionMerge and exchangeRateMerge set give "摘要;汇率;",
        // and with no flag set the result is empty. Templates are loaded by key from the
        // fi-ai-common resource group, so a translation without %s would drop the earlier labels.
        String str = "";
        if (this.descriptionMerge) {
            str = String.format(ResManager.loadKDString("%s摘要;", "VchTplEntryMergeOption_0",  "fi-ai-common"),
                new Object[] {str});
        }
        if (this.dcMerge) {
            str = String.format(ResManager.loadKDString("%s借贷;", "VchTplEntryMergeOption_1", "fi-ai-common"),
                new Object[] {str});
        }
        if (this.exchangeRateMerge) {
            str = String.format(ResManager.loadKDString("%s汇率;", "VchTplEntryMergeOption_2", "fi-ai-common"),
                new Object[] {str});
        }
        if (this.priceMerge) {
            str = String.format(ResManager.loadKDString("%s单价;", "VchTplEntryMergeOption_3", "fi-ai-common"),
                    new Object[] {str});
        }
        return str;
    }
}
