package kd.fi.ai.builder;

import java.util.List;

import kd.fi.ai.VCHTemplate;

/**
 * 执行进度报告 抽象 用于进度报告（目前为自身消息）
 *
 */
public interface IBuildVchProgresser {

    /**
     * @return the transId
     */
    String getTransId();


    /**
     * @param transId the transId to set
     */
    void setTransId(String transId);

    /**
     * @return the iscancel
     */
    boolean isCancel();

    /**
     * @param iscancel the iscancel to set
     */
    void setCancel(boolean iscancel);

    /**
     * 创建凭证进度信息
     */
    BuildVchProgressInfo getProgressInfo();

    /**
     * Task ids for one book. getTaskIds returns them without a book filter.
     */
    List<String> getBookTaskIds(AcctBookInfo book);

    List<String> getTaskIds();

    void addTaskInfo(SingleTaskInfo taskInfo);

    /**
     * Removal needs both the book id and the task id.
     */
    void removeTask(long bookId, String taskId);

    List<SingleTaskInfo> getTaskInfos();

    SingleTaskInfo getCurrTaskInfo();

    /**
     * Bill ids are Object here, while AddBizVoucherIds takes Long ids.
     */
    void AddBillIds(AcctBookInfo book, SourceBillInfo sourceBill, VCHTemplate template, List<Object> srcbillids);

    void AddBizVoucherIds(AcctBookInfo book, SourceBillInfo sourceBill, List<Long> bizvoucherids);

    /**
     * 结束初始化
     */
    void EndInitialize();

    /**
     * BeginTask takes a task id, but FinishTask takes none.
     */
    void BeginTask(String taskId);

    void FinishTask();

    boolean isBookCompleted();

    /**
     * 转入序号指定的进度值 进行消息上报
     */
    void Forward(int message, String entityName);

    /**
     * 根据业务单据id，完成业务单据，进行消息上报
     *
     * @param pkid
     */
    void FinishSingleBill(Object pkid);

    /**
     * 根据业务凭证id，完成业务凭证 生成，进行消息上报
     *
     * @param pk
     */
    void FinishSingleBizVch(long pk);
}
