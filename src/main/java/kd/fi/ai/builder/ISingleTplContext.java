/*
 * Carries one template's build inputs: the run context, the account book, the source bill, the
 * voucher template and the plugin proxy, plus an entry limit.
 */
package kd.fi.ai.builder;

import kd.fi.ai.VCHTemplate;
import kd.fi.ai.builder.plugin.BuildVchPlugProxy;

/**
 * 模板上下文
 *
 */
public interface ISingleTplContext {

    IBuildVchContext getBuildVchContext();

    void setBuildVchContext(IBuildVchContext buildVchContext);

    AcctBookInfo getBook();

    void setBook(AcctBookInfo acctBookInfo);

    SourceBillInfo getSourceBill();

    void setSourceBill(SourceBillInfo sourceBill);

    VCHTemplate getVchTemplate();

    void setVchTemplate(VCHTemplate vchTemplate);

    BuildVchPlugProxy getPlugProxy();

    void setPlugProxy(BuildVchPlugProxy plugProxy);

    /**
     * Boxed Integer, so an unset limit can be null rather than zero.
     */
    Integer getEntryMax();

    void setEntryMax(Integer entryMax);
}
