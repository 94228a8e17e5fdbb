/*
 * Collects the results of voucher building as error or success records, each tied to a book, a
 * source bill and a bill id. Success records also carry the business voucher and entry ids, the
 * voucher number and the task id. BeginTask receives an ISingleTaskContext while FinishTask takes
 * no arguments; MergeTaskReport joins reports for a list of task ids using a DapTracker map keyed
 * by Long.
 */
package kd.fi.ai.builder;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import kd.fi.ai.DapTracker;

/**
 * 凭证生成器/构建器 报告
 *
 */
public interface IBuildVchReporter {

    /**
     * Takes the error text ready-made in errContent; the overload below takes a Supplier<String>
     * instead, so that message is only built if the implementation calls get.
     */
    public void AddErrorReport(AcctBookInfo book, SourceBillInfo sourceBill,
                               Object billId, String errLocation,String bizVchEntryNumInfo,
                               VoucherCheckItem checkIitem,
                               VoucherErrLevel errLevel, String errContent, String errField, String remark);

    /**
     * 错误处理报告
     */
    public void AddErrorReport(AcctBookInfo book, SourceBillInfo sourcebill, Object billId,
                               String errField, String billEntryNo,
                               VoucherCheckItem checkItem, VoucherErrLevel errLevel,
                               Supplier<String> msgGetter,
                               String errReason, String remark);

    /**
     * 成功处理报告
     */
    public void AddSuccessReport(AcctBookInfo book, SourceBillInfo sourceBill,
                                 Object billId,String billNo,String billEntryNo, 
                                 long bizVoucherId, long bizVoucherEntryId,
                                 String srcIdentify, String voucherNo, String taskId, String remark);

    /**
     * 开始任务
     *
     * @param singleTaskContext
     */
    void BeginTask(ISingleTaskContext singleTaskContext);

    /**
     * 结束任务
     */
    void FinishTask();

    /**
     * 合并任务报告
     */
    public void MergeTaskReport(List<String> taskIds,
            Map<Long, DapTracker> billTracecache);
    
    public void SaveReoprt(String AccountBIllInfo);

}
