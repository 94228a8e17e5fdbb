/*
 * Ties one source bill id of any Object type, and a boxed Long historical business voucher id that
 * can be null, to its task context.
 */
package kd.fi.ai.builder;

/**
 * 核算单据上下文
 *
 */
public interface ISingleBillContext {

    ISingleTaskContext getTaskContext();

    void setTaskContext(ISingleTaskContext taskContext);

    Object  getSrcBillId();

    void setSrcBillId(Object srcBillId);

    Long getHistBizVchId();

    void setHistBizVchId(Long histBizVchId);
}
