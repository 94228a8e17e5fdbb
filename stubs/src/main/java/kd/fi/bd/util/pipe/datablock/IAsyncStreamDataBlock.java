// Stand-in for the vendor module's interface kd.fi.bd.util.pipe.datablock.IAsyncStreamDataBlock, written from this
// project's calls: a block of data handed through an asynchronous pipe, told when a stage of its work completes.
package kd.fi.bd.util.pipe.datablock;

import kd.fi.bd.indexing.constant.CDCStageEnum;

public interface IAsyncStreamDataBlock<E> {

    E getData();

    void onStageCompleted(CDCStageEnum completedStageCode, boolean success);
}
