/*
 * Runs a custom pipe from FahAsyncPipePoolMgr end to end: blocks queued in one call reach the
 * consumer in order, close stops the pipe, a closed pipe refuses blocks, and registration rejects
 * an empty name.
 */
package kd.fi.v2.fah.utils.pipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.threads.ThreadPools;

class FahAsyncPipePoolMgrTest {

    /**
     * The manager asks this factory for its thread pools, which passes the first two entries of
     * sizes to a cached pool of that name.
     */
    private final FahAsyncPipePoolMgr mgr = new FahAsyncPipePoolMgr((name, sizes) -> ThreadPools.newCachedThreadPool(name, sizes[0], sizes[1]));

    @Test
    void consumerReadsEveryBlockInOrderAndClosedPipeRefusesBlocks() {
        List<String> read = Collections.synchronizedList(new ArrayList<>());
        // The consumer records each block's data, so the order of read is the order of
        // consumption.
        RegisteredPipeInfo<String> info = mgr.registerCustomPipeInstance("test", 1, 10, (consumer, block) -> read.add(block.getData()));
        info.startPipe();
        FahAsyncStreamPipe<String> pipe = info.getPipe();
        pipe.putToQueue(Arrays.asList("a", "b", "c", "d"), true);
        // The check on read runs straight after close, so it expects close to return only once all
        // four blocks are consumed.
        pipe.close();

        assertEquals(Arrays.asList("a", "b", "c", "d"), read);
        assertFalse(pipe.isRunning());
        // A put on the closed pipe gives null instead of taking the block.
        assertNull(pipe.putToQueue("e", false));
        assertThrows(IllegalArgumentException.class, () -> mgr.registerCustomPipeInstance("", 1, 10, (consumer, block) -> { }));
    }
}
