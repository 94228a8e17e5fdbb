/*
 * Holds the fields shared by bill-data task inputs: request id, batch sequence number, source ids,
 * preview flag, a from-cache flag and a batch class. Concrete subclasses still supply the task
 * group kind and root task kind required by the interface. The copy constructor fills the object
 * from any other input through copyFromTaskInputParam.
 */
package kd.fi.v2.fah.task.params.input;

import java.util.Collection;

@Deprecated
public abstract class AbstractProcessBillDataTaskInputParam implements IProcessBillDataTaskInputParam {
    protected long requestId;
    protected int batchSeqNo;
    protected Collection<Long> srcIds;
    protected boolean idFromCache;
    protected boolean isPreviewMode;
    protected Class srcBatchClassType;
    /**
     * Starts the request id at -1 and the batch number at 0. srcIds and srcBatchClassType stay
     * null until set.
     */
    public AbstractProcessBillDataTaskInputParam() {
        this.requestId = -1;
        this.batchSeqNo = 0;
        isPreviewMode = false;
        idFromCache = false;
    }

    /**
     * This constructor and the ones below set only the values they receive. Flags not passed keep
     * Java's default false, and srcIds stays null where it is not passed.
     */
    public AbstractProcessBillDataTaskInputParam(long requestId, int batchSeqNo,
                                                 Collection<Long> srcIds) {
        this.requestId = requestId;
        this.batchSeqNo = batchSeqNo;
        this.srcIds = srcIds;
    }

    public AbstractProcessBillDataTaskInputParam(long requestId, int batchSeqNo) {
        this.requestId = requestId;
        this.batchSeqNo = batchSeqNo;
    }

    public AbstractProcessBillDataTaskInputParam(long requestId, int batchSeqNo, Collection<Long> srcIds, boolean isPreviewMode) {
        this.requestId = requestId;
        this.batchSeqNo = batchSeqNo;
        this.srcIds = srcIds;
        this.isPreviewMode = isPreviewMode;
    }

    public AbstractProcessBillDataTaskInputParam(IProcessBillDataTaskInputParam srcParam) {
        copyFromTaskInputParam(srcParam);
    }

    /**
     * Copies four values. idFromCache and srcBatchClassType are left as they were. The source-id
     * collection is stored as whatever reference getSrcIds returns, so both params share it if
     * that getter returns its own field.
     */
    public void copyFromTaskInputParam(IProcessBillDataTaskInputParam srcParam) {
        this.requestId  = srcParam.getRequestId();
        this.batchSeqNo = srcParam.getBatchSeqNo();
        this.isPreviewMode = srcParam.isPreviewMode();
        this.srcIds = srcParam.getSrcIds();
    }


    @Override
    public String toString() {
        // Calls the subclass's getTaskGrpType(). The preview, cache and class fields are not
        // printed.
        return "BaseProcessBillDataTaskInputParam{" +
                "requestId=" + requestId +
                ", batchSeqNo=" + batchSeqNo +
                ", taskType=" + getTaskGrpType() +
                ", srcIds=" + srcIds +
                '}';
    }

    /**
     * The primitive field is boxed to satisfy the interface's Long return type, so the result is
     * never null.
     */
    @Override
    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public int getBatchSeqNo() {
        return batchSeqNo;
    }

    @Override
    public void setBatchSeqNo(int batchSeqNo) {
        this.batchSeqNo = batchSeqNo;
    }


    @Override
    public Collection<Long> getSrcIds() {
        return srcIds;
    }

    @Override
    public void setSrcIds(Collection<Long> srcIds) {
        this.srcIds = srcIds;
    }

    @Override
    public boolean isPreviewMode() {
        return isPreviewMode;
    }

    @Override
    public void setPreviewMode(boolean previewMode) {
        isPreviewMode = previewMode;
    }

    public boolean isIdFromCache() {
        return idFromCache;
    }

    public void setIdFromCache(boolean idFromCache) {
        this.idFromCache = idFromCache;
    }

    public Class getSrcBatchClassType() {
        return srcBatchClassType;
    }

    public void setSrcBatchClassType(Class srcBatchClassType) {
        this.srcBatchClassType = srcBatchClassType;
    }
}
