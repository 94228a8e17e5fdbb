// Stand-in for the vendor module's class kd.fi.bd.util.pipe.datablock.SimpleAsyncStreamDataBlock, written from this
// project's calls: the data with its group, paging and flush marks, and the code of its last stage.
package kd.fi.bd.util.pipe.datablock;

import java.util.concurrent.atomic.AtomicInteger;

import kd.fi.bd.indexing.constant.CDCStageEnum;

public class SimpleAsyncStreamDataBlock<E> implements IAsyncStreamDataBlock<E> {

    protected final Object groupId;
    protected final E data;
    protected final int requiredNewPage;
    protected final int requiredFlush;
    protected final boolean last;
    protected final AtomicInteger stage_Code = new AtomicInteger(CDCStageEnum.Waiting_Start.getValue());

    public SimpleAsyncStreamDataBlock(Object groupId, E data, int requiredNewPage, int requiredFlush, boolean last) {
        this.groupId = groupId;
        this.data = data;
        this.requiredNewPage = requiredNewPage;
        this.requiredFlush = requiredFlush;
        this.last = last;
    }

    public SimpleAsyncStreamDataBlock(Object groupId, E data, boolean last) {
        this(groupId, data, 0, 0, last);
    }

    public SimpleAsyncStreamDataBlock(Object groupId, E data) {
        this(groupId, data, false);
    }

    public SimpleAsyncStreamDataBlock(E data) {
        this(null, data);
    }

    @Override
    public E getData() {
        return data;
    }

    @Override
    public void onStageCompleted(CDCStageEnum completedStageCode, boolean success) {
        stage_Code.set(completedStageCode.getValue());
    }
}
